package org.telvovia.library.wpoi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.telvovia.library.wpoi.adapter.PoiCell;
import org.telvovia.library.wpoi.adapter.PoiSheet;

/** Test helper: builds workbooks with HSSF and reads sheets back as row texts. */
public final class Books {

    private Books() {
    }

    /** A workbook with one sheet per argument; each row is its cells' texts, null leaves a cell out. */
    public static HSSFWorkbook book(String[][]... sheets) {
        HSSFWorkbook wb = new HSSFWorkbook();
        for (int s = 0; s < sheets.length; s++) {
            HSSFSheet sheet = wb.createSheet("s" + s);
            for (int r = 0; r < sheets[s].length; r++) {
                if (sheets[s][r] == null) {
                    continue;
                }
                HSSFRow row = sheet.createRow(r);
                for (short c = 0; c < sheets[s][r].length; c++) {
                    if (sheets[s][r][c] != null) {
                        row.createCell(c).setCellValue(sheets[s][r][c]);
                    }
                }
            }
        }
        return wb;
    }

    public static File write(HSSFWorkbook wb, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
        return file;
    }

    /** Each row's cell texts joined with "|", trailing empty cells and trailing empty rows dropped. */
    public static List<String> rows(PoiSheet sheet) {
        List<String> rows = new ArrayList<String>();
        for (int r = 0; r <= sheet.getLastRowNum(); r++) {
            StringBuilder text = new StringBuilder();
            for (short c = 0; c <= sheet.getLastColNum(); c++) {
                PoiCell cell = sheet.getPoiCell(r, c);
                text.append(c == 0 ? "" : "|").append(cell == null ? "" : cell.getForceStringValue());
            }
            rows.add(text.toString().replaceAll("\\|+$", ""));
        }
        while (!rows.isEmpty() && rows.get(rows.size() - 1).isEmpty()) {
            rows.remove(rows.size() - 1);
        }
        return rows;
    }

    /** The sheet's merged regions as sorted "rowFrom:colFrom-rowTo:colTo" texts. */
    public static List<String> merges(HSSFSheet sheet) {
        List<String> merges = new ArrayList<String>();
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            Region r = sheet.getMergedRegionAt(i);
            merges.add(r.getRowFrom() + ":" + r.getColumnFrom() + "-" + r.getRowTo() + ":" + r.getColumnTo());
        }
        Collections.sort(merges);
        return merges;
    }
}
