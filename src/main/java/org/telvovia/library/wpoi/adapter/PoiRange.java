package org.telvovia.library.wpoi.adapter;

/**
 * セルの矩形範囲。行・カラム（列）とも開始・終了位置を含む。
 * 
 */
public final class PoiRange {

    /** 開始行インデックス */
    private int rowFrom;
    /** 開始カラム（列）インデックス */
    private short colFrom;
    /** 終了行インデックス */
    private int rowTo;
    /** 終了カラム（列）インデックス */
    private short colTo;

    /**
     * 左上と右下の位置を指定して {@link PoiRange} のインスタンスを生成する。
     * @param aRowFrom 開始行インデックス
     * @param aColFrom 開始カラム（列）インデックス
     * @param aRowTo 終了行インデックス
     * @param aColTo 終了カラム（列）インデックス
     */
    public PoiRange(int aRowFrom, short aColFrom, int aRowTo, short aColTo) {

        this.rowFrom = aRowFrom;
        this.colFrom = aColFrom;
        this.rowTo = aRowTo;
        this.colTo = aColTo;

    }

    /**
     * 指定された範囲と同じ位置を持つ {@link PoiRange} のインスタンスを生成する。
     * @param aPoiRange 複製元の範囲
     */
    public PoiRange(PoiRange aPoiRange) {

        this(aPoiRange.rowFrom, aPoiRange.colFrom, aPoiRange.rowTo, aPoiRange.colTo);

    }

    /**
     * 開始行インデックスを取得する。
     * @return 開始行インデックス
     */
    public int getRowFrom() {

        return this.rowFrom;

    }

    /**
     * 開始カラム（列）インデックスを取得する。
     * @return 開始カラム（列）インデックス
     */
    public short getColFrom() {

        return this.colFrom;

    }

    /**
     * 終了行インデックスを取得する。
     * @return 終了行インデックス
     */
    public int getRowTo() {

        return this.rowTo;

    }

    /**
     * 終了行インデックスを設定する。
     * @param aRowTo 終了行インデックス
     */
    public void setRowTo(int aRowTo) {

        this.rowTo = aRowTo;

    }

    /**
     * 終了カラム（列）インデックスを取得する。
     * @return 終了カラム（列）インデックス
     */
    public short getColTo() {

        return this.colTo;

    }

    /**
     * 範囲の開始・終了位置をともに指定量だけ移動する。
     * @param intRows 行の移動量
     * @param shortCols カラム（列）の移動量
     */
    public void shift(int intRows, short shortCols) {

        this.rowFrom += intRows;
        this.rowTo += intRows;
        this.colFrom += shortCols;
        this.colTo += shortCols;

    }

    /**
     * 文字列表現に変換する。
     * @return 文字列表現（開始位置-終了位置）
     */
    public String toString() {

        return "(" + this.rowFrom + "," + this.colFrom + ")-(" + this.rowTo + "," + this.colTo + ")";

    }

}
