package org.telvovia.library.wpoi.adapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.telvovia.library.wpoi.exception.PoiException;

/**
 * {@link org.apache.poi.hssf.usermodel.HSSFCell} 用アダプタークラス。
 * 
 */
public final class PoiCell {

    private Log log = LogFactory.getLog(this.getClass());

    /** このセルを保持しているワークブック */
    private PoiWorkbook pWorkbook;
    /** このセルを保持しているシート */
    private PoiSheet pSheet;
    /** このセルを保持している行 */
    private PoiRow pRow;
    /** Apacheが提供しているセル */
    private HSSFCell hssfCell;

    /**
     * デフォルトコンストラクタ。
     */
    private PoiCell() {

    }

    /**
     * 親要素を設定して {@link PoiCell} のインスタンスを生成する。
     * @param aPoiWorkbook 親要素となるワークブック
     * @param aPoiSheet 親要素となるシート
     * @param aPoiRow 親要素となる行
     * @param aHssfCell Apacheが提供しているセル
     */
    protected PoiCell(PoiWorkbook aPoiWorkbook, PoiSheet aPoiSheet, PoiRow aPoiRow, HSSFCell aHssfCell) {

        this.pWorkbook = aPoiWorkbook;
        this.pSheet = aPoiSheet;
        this.pRow = aPoiRow;
        this.hssfCell = aHssfCell;

    }

    /**
     * {@link HSSFCell} のインスタンスを取得する。
     * @return {@link HSSFCell} のインスタンス
     */
    protected HSSFCell getHssfCell() {

        return this.hssfCell;

    }

    /**
     * セルの行位置を取得する。
     * @return セルの行位置
     * @throws PoiException POI例外
     */
    public int getRowNum() throws PoiException {

        // A wrapper without an underlying cell reports -1, the same as a cell that is not found on
        // the sheet.
        if (this.hssfCell == null) {
            // nullなら-1を返却
            return -1;
        }

        // 同じインスタンスであれば行位置を返却
        for (int i = 0; i <= this.pSheet.getLastRowNum(); i++) {
            for (short j = 0; j <= this.pSheet.getLastColNum(); j++) {
                // Each probe goes through getPoiCell without forced creation, so missing rows and
                // cells are skipped and the sheet is left as it was. The first match in row-major
                // order wins.
                PoiCell pCell = this.pSheet.getPoiCell(i, j, false);
                if (pCell != null && this.hssfCell.equals(pCell.getHssfCell())) {
                    return i;
                }
            }
        }

        // 同じインスタンスが見つからなければ-1を返却
        return -1;

    }

    /**
     * セルのカラム位置を取得する。
     * @return セルのカラム位置
     * @throws PoiException POI例外
     */
    public short getColNum() throws PoiException {

        if (this.hssfCell == null) {
            // nullなら-1を返却
            return -1;
        }

        // 同じインスタンスであればカラム位置を返却
        for (int i = 0; i <= this.pSheet.getLastRowNum(); i++) {
            for (short j = 0; j <= this.pSheet.getLastColNum(); j++) {
                // This is the same full scan as getRowNum, which creates no row or cell.
                PoiCell pCell = this.pSheet.getPoiCell(i, j, false);
                if (pCell != null && this.hssfCell.equals(pCell.getHssfCell())) {
                    return j;
                }
            }
        }

        // 同じインスタンスが見つからなければ-1を返却
        return -1;

    }

    /**
     * 値をセルにセットする。
     * @param aPoiValue セルにセットする値
     * @throws PoiException POI例外
     */
    public void setValue(PoiValue aPoiValue) throws PoiException {

        if (this.hssfCell == null) {
            // nullなら即リターン
            return;
        }

        // The encoding is set before any value so that string contents are stored as UTF-16.
        this.hssfCell.setEncoding(HSSFCell.ENCODING_UTF_16);

        // The null check comes first, so a null value of any declared type clears the cell to an
        // empty string. aPoiValue itself must not be null.
        if (aPoiValue.isNullValue()) {
            this.hssfCell.setCellValue("");
            this.log.trace("セル値設定          : null");
        } else if (aPoiValue.isBoolean()) {
            this.hssfCell.setCellValue(aPoiValue.getBooleanValue());
            this.log.trace("セル値設定(Boolean) : " + aPoiValue.getBooleanValue());
        } else if (aPoiValue.isDate()) {
            this.hssfCell.setCellValue(aPoiValue.getDateValue());
            this.log.trace("セル値設定(Date)    : " + aPoiValue.getDateValue());
        } else if (aPoiValue.isNumeric()) {
            this.hssfCell.setCellValue(aPoiValue.getNumericValue());
            this.log.trace("セル値設定(Numeric) : " + aPoiValue.getNumericValue());
        } else if (aPoiValue.isString()) {
            if (aPoiValue.isNumericalStringValue()) {
                // A string that Long.parseLong accepts, such as "007" or "-5", is written as the
                // number 7 or -5. "1.5" stays text.
                this.hssfCell.setCellValue(Long.parseLong(aPoiValue.getStringValue()));
                this.log.trace("セル値設定(String)  : " + aPoiValue.getStringValue() + " [数値としてセットされました]");
            } else {
                this.hssfCell.setCellValue(aPoiValue.getStringValue());
                this.log.trace("セル値設定(String)  : " + aPoiValue.getStringValue());
            }
        }

    }

    /**
     * 値を文字列として取得する。<br>
     * 実際の値が数値であったとしても文字列として取得する。<br>
     * 値が数式の場合は計算をせずに数式のまま取得する。
     * @return 値
     */
    public String getForceStringValue() {

        return getForceStringValue(false);

    }

    /**
     * 値を文字列として取得する。<br>
     * 実際の値が数値であったとしても文字列として取得する。<br>
     * 値が数式の場合は計算をし、計算結果を返却する。
     * @param forceCalc <code>true</code> 値が数式の場合は計算をし、計算結果を返却する / <code>false</code> 値が数式の場合は計算をせずに数式のまま取得する
     * @return 値
     */
    public String getForceStringValue(boolean forceCalc) {

        if (this.hssfCell == null) {
            // nullなら即リターン
            return "";
        }

        // With forceCalc, formula cells return their stored numeric result rendered as text; no
        // evaluation happens here. Error cells return their error code as decimal text.
        if (this.hssfCell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
            // 空白
            return "";

        } else if (this.hssfCell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
            // Boolean
            return String.valueOf(this.hssfCell.getBooleanCellValue());

        } else if (this.hssfCell.getCellType() == HSSFCell.CELL_TYPE_ERROR) {
            // エラー
            return Byte.toString(this.hssfCell.getErrorCellValue());

        } else if (!forceCalc && this.hssfCell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
            // 数式で計算無し
            return String.valueOf(this.hssfCell.getCellFormula());

        } else if (forceCalc && this.hssfCell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
            // 数式で計算あり
            return "NaN".equals(renderIntOrDblValue(this.hssfCell.getNumericCellValue())) ? "" : renderIntOrDblValue(this.hssfCell.getNumericCellValue());

        } else if (this.hssfCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            // 数値
            return "NaN".equals(renderIntOrDblValue(this.hssfCell.getNumericCellValue())) ? "" : renderIntOrDblValue(this.hssfCell.getNumericCellValue());

        } else if (this.hssfCell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
            // String
            return String.valueOf(this.hssfCell.getStringCellValue());

        }

        // Any cell type not matched above also yields an empty string.
        return "";

    }

    private String renderIntOrDblValue(double arg) {
        try {
            String dBuf = String.valueOf(arg);
            String iBuf = String.valueOf(new Double(arg).intValue());
            // Whole numbers print without a fraction: 3.0 gives "3" and 2.5 gives "2.5". Values
            // past the int range differ from their saturated intValue, so 3.0E9 stays "3.0E9". NaN
            // never equals its int form 0, so it comes back as "NaN", which callers turn into "".
            return (Double.parseDouble(dBuf) == Double.parseDouble(iBuf)) ? iBuf : dBuf;
        } catch (Exception e) {
            // Invalid事象による失敗時でもNummeric型なのでNaN
            return "NaN";
        }
    }

}
