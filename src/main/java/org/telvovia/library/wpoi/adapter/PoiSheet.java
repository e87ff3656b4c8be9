/*
 * Wraps an HSSFSheet so callers work with PoiRow and PoiCell wrappers, print settings, the sheet
 * name, and row copy, insert and delete operations that keep merged regions in step. No row or
 * cell wrappers are cached: each get call builds a new wrapper over the current HSSF row or cell,
 * passing along the parent PoiWorkbook and this sheet, so all real state lives in the POI objects.
 * The sheet's name is not stored; it is found by scanning the workbook's sheets for one equal to
 * hssfSheet. Reads pass false to the get methods so missing rows are not created, while forced
 * calls create them.
 */
package org.telvovia.library.wpoi.adapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.util.Region;
import org.telvovia.library.wpoi.exception.PoiException;
import org.telvovia.library.wpoi.util.PoiPrintConfig;

/**
 * {@link org.apache.poi.hssf.usermodel.HSSFSheet} 用アダプタークラス。
 * 
 */
public final class PoiSheet {

    private Log log = LogFactory.getLog(this.getClass());

    /** このシートを保持しているワークブック */
    private PoiWorkbook pWorkbook;
    /** Apacheが提供しているシート */
    private HSSFSheet hssfSheet;

    /**
     * デフォルトコンストラクタ。
     */
    private PoiSheet() {

    }

    /**
     * 親要素を設定して {@link PoiSheet} のインスタンスを生成する。
     * @param aPoiWorkbook 親要素となるワークブック
     * @param anHssfSheet Apacheが提供しているシート
     */
    protected PoiSheet(PoiWorkbook aPoiWorkbook, HSSFSheet anHssfSheet) {

        // Both fields must be set before the trace log below, because getSheetName reads pWorkbook
        // to find this sheet's index.
        this.pWorkbook = aPoiWorkbook;
        this.hssfSheet = anHssfSheet;
        // 最終行の次に空行を生成
        this.hssfSheet.createRow(anHssfSheet.getLastRowNum() + 1);
        // By this point the constructor has already appended an empty row one past the current
        // last row. For example, if the last row is 4, row 5 is created and getLastRowNum then
        // returns 5.
        this.log.trace("******** シートインスタンスを生成しました[" + this.getSheetName() + "]");

    }

    /**
     * {@link HSSFSheet} のインスタンスを取得する。
     * @return {@link HSSFSheet} のインスタンス
     */
    protected HSSFSheet getHssfSheet() {

        return this.hssfSheet;

    }

    /**
     * プリント設定を適用する。
     * @param aPoiPrintConfig プリント設定
     */
    public void applyPrintConfig(PoiPrintConfig aPoiPrintConfig) {

        // Each margin in the config is divided by this value before it reaches POI. For example, a
        // top margin of 25 is passed as 10.0.
        double MARGIN_COEFFICIENT = 2.5;

        this.hssfSheet.setAutobreaks(aPoiPrintConfig.isAutobreaks());
        this.hssfSheet.setHorizontallyCenter(aPoiPrintConfig.isHorizontallyCenter());
        this.hssfSheet.setVerticallyCenter(aPoiPrintConfig.isVerticallyCenter());
        this.hssfSheet.setMargin(HSSFSheet.TopMargin, aPoiPrintConfig.getMarginOfTop() / MARGIN_COEFFICIENT);
        this.hssfSheet.setMargin(HSSFSheet.BottomMargin, aPoiPrintConfig.getMarginOfBottom() / MARGIN_COEFFICIENT);
        this.hssfSheet.setMargin(HSSFSheet.LeftMargin, aPoiPrintConfig.getMarginOfLeft() / MARGIN_COEFFICIENT);
        this.hssfSheet.setMargin(HSSFSheet.RightMargin, aPoiPrintConfig.getMarginOfRight() / MARGIN_COEFFICIENT);
        this.hssfSheet.getHeader().setLeft(aPoiPrintConfig.getHeaderLeftString());
        this.hssfSheet.getHeader().setCenter(aPoiPrintConfig.getHeaderCenterString());
        this.hssfSheet.getHeader().setRight(aPoiPrintConfig.getHeaderRightString());
        this.hssfSheet.getFooter().setLeft(aPoiPrintConfig.getFooterLeftString());
        this.hssfSheet.getFooter().setCenter(aPoiPrintConfig.getFooterCenterString());
        this.hssfSheet.getFooter().setRight(aPoiPrintConfig.getFooterRightString());
        this.hssfSheet.getPrintSetup().setHeaderMargin(aPoiPrintConfig.getMarginOfHeader() / MARGIN_COEFFICIENT);
        this.hssfSheet.getPrintSetup().setFooterMargin(aPoiPrintConfig.getMarginOfFooter() / MARGIN_COEFFICIENT);
        this.hssfSheet.getPrintSetup().setFitHeight(aPoiPrintConfig.getFitPageVerticalCount());
        this.hssfSheet.getPrintSetup().setFitWidth(aPoiPrintConfig.getFitPageHorizontalCount());
        this.hssfSheet.getPrintSetup().setLandscape(aPoiPrintConfig.isLandscape());
        this.hssfSheet.getPrintSetup().setScale(aPoiPrintConfig.getScale());
        this.hssfSheet.getPrintSetup().setCopies(aPoiPrintConfig.getCopies());
        this.hssfSheet.getPrintSetup().setDraft(aPoiPrintConfig.isDraft());
        this.hssfSheet.getPrintSetup().setHResolution(aPoiPrintConfig.getDpi());
        this.hssfSheet.getPrintSetup().setVResolution(aPoiPrintConfig.getDpi());
        this.hssfSheet.getPrintSetup().setLeftToRight(aPoiPrintConfig.isPrintTopToDown()); // 左右逆
        this.hssfSheet.getPrintSetup().setNoColor(aPoiPrintConfig.isMonoPrint());
        this.hssfSheet.getPrintSetup().setNotes(aPoiPrintConfig.isPrintComment());
        this.hssfSheet.getPrintSetup().setPageStart(aPoiPrintConfig.getStartPage());
        this.hssfSheet.getPrintSetup().setPaperSize(aPoiPrintConfig.getPaperSize());

    }

    /**
     * シート名称を設定する。<br> 本メソッドは同一名称の存在チェックを行わない。
     * @param aSheetName シート名称
     */
    public void setSheetName(String aSheetName) {

        // Finds this sheet's index by linear scan. If no sheet in the workbook equals hssfSheet,
        // nothing is renamed and no error is raised. The name is written with UTF-16 encoding.
        for (int i = 0; i < this.pWorkbook.getHssfWorkbook().getNumberOfSheets(); i++) {
            // シートのインデックス取得
            if (this.pWorkbook.getHssfWorkbook().getSheetAt(i).equals(this.hssfSheet)) {
                this.pWorkbook.getHssfWorkbook().setSheetName(i, aSheetName, HSSFCell.ENCODING_UTF_16);
                break;
            }

        }

    }

    /**
     * シート名称を取得する。
     * @return シート名称
     */
    public String getSheetName() {

        for (int i = 0; i < this.pWorkbook.getHssfWorkbook().getNumberOfSheets(); i++) {
            // シートのインデックス取得
            if (this.pWorkbook.getHssfWorkbook().getSheetAt(i).equals(this.hssfSheet)) {
                return this.pWorkbook.getHssfWorkbook().getSheetName(i);
            }

        }

        // Reached only when the workbook no longer holds this sheet.
        return null;

    }

    /**
     * このシートにおける最終行番号を取得する。<br>
     * 例えば先頭から3行目（index:2）が最終行だった場合、ここで返却するインデックスは2になる。
     * @return このシートにおける最終行番号
     */
    public int getLastRowNum() {

        return this.hssfSheet.getLastRowNum();

    }

    /**
     * このシートにおける最終カラム（列）番号を取得する。<br>
     * 例えば先頭から3カラム目（index:2）が最終カラムだった場合、ここで返却するインデックスは2になる。
     * @return このシートにおける最終カラム（列）番号
     */
    public short getLastColNum() {

        // 初期化
        short col = 0;

        // Takes the largest getLastCellNum over all rows, skipping rows that are null. Because col
        // starts at 0, a sheet with no cells returns 0. For example, rows whose last cell numbers
        // are 3 and 7 give 7.
        for (int i = 0; i <= this.getLastRowNum(); i++) {
            HSSFRow row = this.hssfSheet.getRow(i);
            if (row != null && col < row.getLastCellNum()) {
                col = row.getLastCellNum();
            }

        }

        return col;

    }

    /**
     * 行を取得する。
     * @param intRow 行インデックス
     * @param fourceInstance <code>true</code> 戻り値のインスタンスを強制的に生成する / <code>false</code> 戻り値のインスタンスを生成しない（Apacheが提供するインスタンスが無ければnullを返却する）
     * @return 行
     */
    public PoiRow getPoiRow(int intRow, boolean fourceInstance) {

        // A wrapper without an HSSF sheet yields no rows, even when creation is forced.
        if (this.hssfSheet == null) {
            return null;
        }

        // A missing row is created only when fourceInstance is true. Otherwise the sheet is left
        // untouched and null is returned.
        if (this.hssfSheet.getRow(intRow) == null) {
            // Apacheが提供する行のインスタンスが存在しない場合
            if (fourceInstance) {
                // 強制インスタンス生成が有効ならインスタンス生成
                return new PoiRow(this.pWorkbook, this, this.hssfSheet.createRow(intRow));
            }
            // 強制インスタンス生成無効ならnullを返却
            return null;

        }

        // Each call returns a new PoiRow over the same HSSFRow, so two calls never return the same
        // wrapper instance.
        return new PoiRow(this.pWorkbook, this, this.hssfSheet.getRow(intRow));

    }

    /**
     * 行を取得する。<br> 本メソッドと {@link #getPoiRow(int, boolean)} がnullを返却する際の違いは下記の通り。
     * <ul>
     * <li>{@link #getPoiRow(int)}はApacheが提供する行のインスタンスが無ければnullを返却する。
     * <li>{@link #getPoiRow(int, boolean)}はApacheが提供する行のインスタンスが無く、<b>かつ</b>強制インスタンス生成が無効な際にnullを返却する。
     * </ul>
     * @param intRow 行インデックス
     * @return 行
     */
    public PoiRow getPoiRow(int intRow) {

        // Delegates with creation off, so this overload never adds rows.
        return this.getPoiRow(intRow, false);

    }

    /**
     * セルを取得する。<br>強制インスタンス生成が無効の場合で行情報が存在しない場合はnullを返却する。
     * @param intRow 行インデックス
     * @param shortCol カラム（列）インデックス
     * @param fourceInstance <code>true</code> 戻り値のインスタンスを強制的に生成する（行・セルのインスタンスが自動生成される場合あり） / <code>false</code> 戻り値のインスタンスを生成しない（Apacheが提供するインスタンスが無ければnullを返却する）
     * @return セル
     */
    public PoiCell getPoiCell(int intRow, short shortCol, boolean fourceInstance) {

        PoiRow pRow;
        PoiCell pCell;

        // On the forced path, getPoiRow with true returns a row whenever hssfSheet is set. That is
        // why pRow is used here without a null check, unlike the unforced branch.
        if (fourceInstance) {
            pRow = this.getPoiRow(intRow, true);
            pCell = pRow.getPoiCell(shortCol, true);

        } else {
            pRow = this.getPoiRow(intRow, false);
            pCell = (pRow == null) ? null : pRow.getPoiCell(shortCol, false);

        }

        // 行・カラム情報が存在しない場合はnull (getPoiRowがnullを返却しているか、getPoiCellがnullを返却しているかのいずれか）
        return pCell;

    }

    /**
     * セルを取得する。
     * @param intRow 行インデックス
     * @param shortCol カラム（列）インデックス
     * @return セル
     */
    public PoiCell getPoiCell(int intRow, short shortCol) {

        // Delegates with creation off, so a missing row yields null rather than a new row.
        return this.getPoiCell(intRow, shortCol, false);

    }

    /**
     * 範囲をコピー＆ペーストする。<br>
     * 左上位置を指定して<u>ペースト</u>を行うので、コピー元の範囲がペースト先を包含しないことを確認する必要あり。
     * @param fromRange コピー範囲
     * @param intRowTo コピー先行インデックス
     * @param shortColTo コピー先カラム（列）インデックス
     * @throws PoiException POI例外
     */
    public void copyPaste(PoiRange fromRange, int intRowTo, short shortColTo) throws PoiException {

        // The source range's merged regions are read before the destination is cleared. This order
        // matters because the clear may touch regions that lie in both ranges.
        Region[] regionFrom = PoiUtil.getMargedRegions(this.hssfSheet, fromRange);

        PoiRange toRange = new PoiRange(fromRange);

        // シフト量設定
        int shiftRow = intRowTo - fromRange.getRowFrom();
        // The shift is the offset from the range's top-left corner to the target. For example, if
        // fromRange starts at row 2, column 1 and the target is row 10, column 4, then shiftRow is
        // 8 and shiftCol is 3. The column difference is cast back to short, the type POI uses for
        // column indexes.
        short shiftCol = (short) (shortColTo - fromRange.getColFrom());
        toRange.shift(shiftRow, shiftCol);

        // コピー先の範囲クリア
        PoiUtil.clearMargedRegions(this.hssfSheet, toRange);

        // 結合範囲を指定された範囲へシフトして設定
        for (int i = 0; i <= regionFrom.length - 1; i++) {
            // Each source region is re-added at the same offset. With the shift above, a region
            // covering rows 2–3 and columns 1–2 becomes rows 10–11 and columns 4–5.
            Region region = new Region();
            region.setRowFrom(regionFrom[i].getRowFrom() + shiftRow);
            region.setRowTo(regionFrom[i].getRowTo() + shiftRow);
            region.setColumnFrom((short) (regionFrom[i].getColumnFrom() + shiftCol));
            region.setColumnTo((short) (regionFrom[i].getColumnTo() + shiftCol));
            this.hssfSheet.addMergedRegion(region);

        }

        // セルに値およびスタイルを設定
        for (int i = fromRange.getRowFrom(); i <= fromRange.getRowTo(); i++) {
            // コピー元 & Pastge先行の取得
            HSSFRow rowFrom = this.hssfSheet.getRow(i);
            // The destination row is created if it is missing so copyRow always has a target. The
            // source row may still be null, because empty source rows are never created.
            HSSFRow rowTo = (this.hssfSheet.getRow(i + shiftRow) == null) ? this.hssfSheet.createRow(i + shiftRow) : this.hssfSheet.getRow(i + shiftRow);
            PoiUtil.copyRow(rowFrom, rowTo, fromRange, shiftCol);

        }

    }

    /**
     * 行を挿入する。<br>
     * 挿入先の行はnon-nullとなる。
     * @param intRow 挿入する行のインデックス
     */
    public void insertRow(int intRow) {

        // Moves every row from intRow through the last row down by one, passing true for both POI
        // row-height flags. The next line then creates a fresh row at intRow, which makes the
        // inserted row non-null as documented.
        this.hssfSheet.shiftRows(intRow, this.hssfSheet.getLastRowNum(), 1, true, true);
        this.hssfSheet.createRow(intRow);

    }

    /**
     * 行を削除する。<br>
     * 削除された行より以降の行は1つ上にシフトされる。
     * @param intRow 削除する行のインデックス
     */
    public void deleteRow(int intRow) {

        HSSFRow row;

        // 行を削除する
        row = this.hssfSheet.getRow(intRow);
        // A row index that was never created has nothing to remove, but the merged-region
        // adjustment and the row shift below still run.
        if (row != null) {
            this.hssfSheet.removeRow(row);
        }

        // 結合セルは削除行の自動マージが行われないので、結合範囲のサイズを再設定する。
        for (int i = this.hssfSheet.getNumMergedRegions() - 1; i >= 0; i--) {
            Region region = this.hssfSheet.getMergedRegionAt(i);

            // The scan runs from the last index down: removing index i renumbers only the regions
            // already seen, and a re-added region goes to the end, so each region is seen once.
            if (region.getRowFrom() == intRow && intRow == region.getRowTo()) {
                // 削除行の結合範囲だけが存在した場合は結合範囲を削除
                this.hssfSheet.removeMergedRegion(i);
            } else if (intRow >= region.getRowFrom() && region.getRowTo() >= intRow) {
                // 削除行が結合範囲に含まれていた場合は結合範囲を一度削除してサイズを再設定する
                this.hssfSheet.removeMergedRegion(i);
                // A region spanning the deleted row loses one row at its end. For example, a
                // region over rows 3–6 becomes rows 3–5 when row 4 is deleted. It is removed and
                // then re-added because its bounds are changed through the Region object.
                region.setRowTo(region.getRowTo() - 1);
                this.hssfSheet.addMergedRegion(region);
            }

        }

        // 行をシフト
        this.hssfSheet.shiftRows(intRow + 1, this.hssfSheet.getLastRowNum(), -1, true, true);

    }

}
