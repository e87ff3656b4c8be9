package org.telvovia.library.wpoi.adapter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

/**
 * {@link org.apache.poi.hssf.usermodel.HSSFRow} 用アダプタークラス。
 * 
 */
public final class PoiRow {

    /** この行を保持しているワークブック */
    private PoiWorkbook pWorkbook;
    /** この行を保持しているシート */
    private PoiSheet pSheet;
    /** Apacheが提供している行 */
    private HSSFRow hssfRow;

    /**
     * 親要素を設定して {@link PoiRow} のインスタンスを生成する。
     * @param aPoiWorkbook 親要素となるワークブック
     * @param aPoiSheet 親要素となるシート
     * @param anHssfRow Apacheが提供している行
     */
    protected PoiRow(PoiWorkbook aPoiWorkbook, PoiSheet aPoiSheet, HSSFRow anHssfRow) {

        this.pWorkbook = aPoiWorkbook;
        this.pSheet = aPoiSheet;
        this.hssfRow = anHssfRow;

    }

    /**
     * 行インデックスを取得する。
     * @return 行インデックス
     */
    public int getRowNum() {

        return this.hssfRow.getRowNum();

    }

    /**
     * この行における最終カラム（列）番号を取得する。<br>
     * セルが存在しない行では-1を返却する。
     * @return この行における最終カラム（列）番号
     */
    public short getLastColNum() {

        return this.hssfRow.getLastCellNum();

    }

    /**
     * セルを取得する。
     * @param shortCol カラム（列）インデックス
     * @param fourceInstance <code>true</code> 戻り値のインスタンスを強制的に生成する / <code>false</code> 戻り値のインスタンスを生成しない（Apacheが提供するインスタンスが無ければnullを返却する）
     * @return セル
     */
    public PoiCell getPoiCell(short shortCol, boolean fourceInstance) {

        HSSFCell hssfCell = this.hssfRow.getCell(shortCol);

        if (hssfCell == null) {
            if (!fourceInstance) {
                // 強制インスタンス生成無効ならnullを返却
                return null;
            }
            // 強制インスタンス生成が有効ならシート上にセルを生成
            hssfCell = this.hssfRow.createCell(shortCol);
        }

        return new PoiCell(this.pWorkbook, this.pSheet, this, hssfCell);

    }

    /**
     * セルを取得する。<br>Apacheが提供するセルのインスタンスが無ければnullを返却する。
     * @param shortCol カラム（列）インデックス
     * @return セル
     */
    public PoiCell getPoiCell(short shortCol) {

        return this.getPoiCell(shortCol, false);

    }

}
