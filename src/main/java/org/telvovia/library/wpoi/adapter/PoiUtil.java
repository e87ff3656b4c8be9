/*
 * Helpers the adapter classes use on raw HSSF sheets: picking or removing merged regions against a
 * PoiRange, copying one row's cells inside a column window to another row with a column shift, and
 * strict parsing of date strings. Picking tests only a region's top-left cell, while removal tests
 * any overlap, so the two can select different regions for the same range.
 */
package org.telvovia.library.wpoi.adapter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.util.Region;
import org.telvovia.library.wpoi.exception.PoiException;

/**
 * アダプタークラスが共通で利用するユーティリティ。
 * 
 */
public final class PoiUtil {

    /** 日付文字列として解析可能な書式（先頭から順に試す） */
    private static final String[] DATE_PATTERNS = {"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    /**
     * 左上のセルが範囲内にある結合範囲を取得する。
     * @param anHssfSheet 対象シート
     * @param aPoiRange 範囲
     * @return 結合範囲の配列
     */
    public static Region[] getMargedRegions(HSSFSheet anHssfSheet, PoiRange aPoiRange) {

        List regions = new ArrayList();

        // With no merged regions the loop does not run and an empty array is returned.
        for (int i = 0; i <= anHssfSheet.getNumMergedRegions() - 1; i++) {
            Region region = anHssfSheet.getMergedRegionAt(i);
            // 右端が範囲外にはみ出す結合範囲も対象とするため、左上のセルのみで判定する
            if (aPoiRange.getRowFrom() <= region.getRowFrom() && region.getRowFrom() <= aPoiRange.getRowTo()
                    && aPoiRange.getColFrom() <= region.getColumnFrom() && region.getColumnFrom() <= aPoiRange.getColTo()) {
                // Example: region (2,1)-(3,4) against range (0,0)-(5,2) is added, since (2,1) lies
                // inside even though column 4 does not.
                regions.add(region);
            }
        }

        return (Region[]) regions.toArray(new Region[regions.size()]);

    }

    /**
     * 範囲と重なる結合範囲をすべて解除する。
     * @param anHssfSheet 対象シート
     * @param aPoiRange 範囲
     */
    public static void clearMargedRegions(HSSFSheet anHssfSheet, PoiRange aPoiRange) {

        // 削除するとインデックスが詰まるので、末尾から走査する
        for (int i = anHssfSheet.getNumMergedRegions() - 1; i >= 0; i--) {
            Region region = anHssfSheet.getMergedRegionAt(i);
            // Closed intervals overlap when each start is at most the other's end; rows 3-4
            // against rows 4-6 give 3<=6 and 4<=4, so a shared edge row counts.
            if (region.getRowFrom() <= aPoiRange.getRowTo() && aPoiRange.getRowFrom() <= region.getRowTo()
                    && region.getColumnFrom() <= aPoiRange.getColTo() && aPoiRange.getColFrom() <= region.getColumnTo()) {
                anHssfSheet.removeMergedRegion(i);
            }
        }

    }

    /**
     * 行のうち範囲のカラム（列）内にある各セルの値・スタイルを、別の行のカラム（列）位置に移動量を加えた位置へコピーし、行の高さもコピーする。<br>
     * 範囲のカラム（列）外のセルはコピーしない。コピー元の行がnullの場合は何もしない。
     * @param aRowFrom コピー元の行
     * @param aRowTo コピー先の行
     * @param aPoiRange コピー範囲（カラム（列）の開始・終了位置のみ参照する）
     * @param shortShiftCol カラム（列）の移動量
     */
    public static void copyRow(HSSFRow aRowFrom, HSSFRow aRowTo, PoiRange aPoiRange, short shortShiftCol) {

        // A null source leaves the target untouched, including its height.
        if (aRowFrom == null) {
            return;
        }

        // Height is copied before the column filter, so it changes even when no source cell falls
        // inside the window.
        aRowTo.setHeight(aRowFrom.getHeight());

        for (Iterator it = aRowFrom.cellIterator(); it.hasNext();) {
            HSSFCell cellFrom = (HSSFCell) it.next();
            if (cellFrom.getCellNum() < aPoiRange.getColFrom() || aPoiRange.getColTo() < cellFrom.getCellNum()) {
                continue;
            }
            // Target column is the source column plus the shift: cell 1 with shift 2 lands in
            // column 3.
            short colTo = (short) (cellFrom.getCellNum() + shortShiftCol);
            // An existing target cell is reused; target cells that receive no copy keep their
            // content.
            HSSFCell cellTo = aRowTo.getCell(colTo);
            if (cellTo == null) {
                cellTo = aRowTo.createCell(colTo);
            }
            // The source's style is assigned as is, so both cells show the same workbook style.
            cellTo.setCellStyle(cellFrom.getCellStyle());

            switch (cellFrom.getCellType()) {
            case HSSFCell.CELL_TYPE_STRING:
                cellTo.setCellValue(cellFrom.getRichStringCellValue());
                break;
            case HSSFCell.CELL_TYPE_NUMERIC:
                cellTo.setCellValue(cellFrom.getNumericCellValue());
                break;
            case HSSFCell.CELL_TYPE_BOOLEAN:
                cellTo.setCellValue(cellFrom.getBooleanCellValue());
                break;
            // Formula text is copied unchanged, so its references still name the same cells as in
            // the source.
            case HSSFCell.CELL_TYPE_FORMULA:
                cellTo.setCellFormula(cellFrom.getCellFormula());
                break;
            case HSSFCell.CELL_TYPE_ERROR:
                cellTo.setCellErrorValue(cellFrom.getErrorCellValue());
                break;
            // Blank cells and any type not listed above end up blank.
            default:
                cellTo.setCellType(HSSFCell.CELL_TYPE_BLANK);
                break;
            }
        }

    }

    /**
     * 文字列を日付に変換する。<br>
     * 書式は「yyyy/MM/dd HH:mm:ss」または「yyyy/MM/dd」で、存在しない日時（13月など）は受け付けない。
     * @param aDateString 日付文字列
     * @return 日付
     * @throws PoiException 日付として解析できない場合
     */
    public static Date parseDate(String aDateString) throws PoiException {

        // Patterns are tried in DATE_PATTERNS order and the first that consumes the whole string
        // wins; a date-only text fails the time pattern and then matches the date-only one.
        for (int i = 0; i <= DATE_PATTERNS.length - 1; i++) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERNS[i]);
            // Non-lenient parsing rejects values such as month 13 instead of rolling them into the
            // next year.
            format.setLenient(false);
            // With a ParsePosition, parse returns null on failure rather than throwing, and the
            // position shows how far it read; a date followed by x stops before x and is refused.
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(aDateString, position);
            // 文字列の末尾まで解析できた場合のみ有効
            if (date != null && position.getIndex() == aDateString.length()) {
                return date;
            }
        }

        throw new PoiException("日付として解析できない文字列[" + aDateString + "]が指定されました");

    }

}
