/*
 * Exercises the PoiSheet, PoiRow and PoiCell adapters on in-memory HSSF workbooks, checking each
 * effect against the raw HSSF objects or the row texts that Books.rows builds. The tests cover
 * reading every cell type as text, finding cells with and without forced creation, writing typed
 * PoiValues, renaming a sheet and inserting rows, deleting a row with merged regions around it,
 * copy-pasting a range, and applying a print configuration.
 */
package org.telvovia.library.wpoi.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.junit.Test;
import org.telvovia.library.wpoi.Books;
import org.telvovia.library.wpoi.util.PoiPrintConfig;
import org.telvovia.library.wpoi.util.PoiPrintStringBuilder;

public class PoiSheetTest {

    @Test
    public void readsEachCellTypeAsText() {
        HSSFWorkbook hssf = new HSSFWorkbook();
        HSSFRow row = hssf.createSheet("s").createRow(0);
        row.createCell((short) 0).setCellValue("text");
        row.createCell((short) 1).setCellValue(2.5);
        row.createCell((short) 2).setCellValue(3);
        row.createCell((short) 3).setCellValue(true);
        HSSFCell formula = row.createCell((short) 4);
        formula.setCellFormula("1+2");
        // Setting a value after the formula stores its cached result, which
        // getForceStringValue(true) is expected to return instead of the formula text.
        formula.setCellValue(3);
        row.createCell((short) 5).setCellErrorValue((byte) 7);
        row.createCell((short) 6);
        PoiSheet sheet = new PoiWorkbook(hssf).getPoiSheet(0);

        // Expected texts per column: whole numbers print without a decimal part, the formula
        // prints as its text, the error cell as its code, and the blank cell as empty.
        String[] expected = {"text", "2.5", "3", "true", "1+2", "7", ""};
        for (short c = 0; c < expected.length; c++) {
            assertEquals(expected[c], sheet.getPoiCell(0, c).getForceStringValue());
        }
        assertEquals("3", sheet.getPoiCell(0, (short) 4).getForceStringValue(true));
    }

    @Test
    public void findsRowsAndCellsCreatingThemOnlyWhenForced() throws Exception {
        HSSFWorkbook hssf = Books.book(new String[][] {{"a", "b"}});
        PoiSheet sheet = new PoiWorkbook(hssf).getPoiSheet(0);
        PoiRow row = sheet.getPoiRow(0);
        assertEquals(0, row.getRowNum());
        // Two cells in columns 0 and 1 give a last column number of 1.
        assertEquals(1, row.getLastColNum());
        assertEquals("b", row.getPoiCell((short) 1).getForceStringValue());
        assertNull(row.getPoiCell((short) 2));
        assertNull(sheet.getPoiRow(5));
        assertNull(sheet.getPoiCell(5, (short) 3));

        // With force set, both the missing row 5 and its cell 3 are expected to be created in the
        // underlying sheet.
        PoiCell created = sheet.getPoiCell(5, (short) 3, true);
        assertNotNull(hssf.getSheetAt(0).getRow(5).getCell((short) 3));
        assertEquals(5, created.getRowNum());
        assertEquals(3, created.getColNum());
    }

    @Test
    public void writesTypedValuesIntoCells() throws Exception {
        HSSFWorkbook hssf = new HSSFWorkbook();
        hssf.createSheet("s");
        PoiSheet sheet = new PoiWorkbook(hssf).getPoiSheet(0);
        Date date = new Date(1700000000000L);
        // The string "007" is expected to land as the number 7 in a numeric cell, and a null
        // string as an empty string.
        PoiValue[] values = {new PoiValue(true), new PoiValue(date), new PoiValue(2.5), new PoiValue("abc"), new PoiValue("007"), new PoiValue((String) null)};
        for (short c = 0; c < values.length; c++) {
            sheet.getPoiCell(0, c, true).setValue(values[c]);
        }

        HSSFRow row = hssf.getSheetAt(0).getRow(0);
        assertTrue(row.getCell((short) 0).getBooleanCellValue());
        // The date comparison allows up to one second of difference.
        assertEquals(date.getTime(), row.getCell((short) 1).getDateCellValue().getTime(), 1000);
        assertEquals(2.5, row.getCell((short) 2).getNumericCellValue(), 0);
        assertEquals("abc", row.getCell((short) 3).getStringCellValue());
        assertEquals(HSSFCell.CELL_TYPE_NUMERIC, row.getCell((short) 4).getCellType());
        assertEquals(7, row.getCell((short) 4).getNumericCellValue(), 0);
        assertEquals("", row.getCell((short) 5).getStringCellValue());
    }

    @Test
    public void renamesAndInsertsRows() {
        HSSFWorkbook hssf = Books.book(new String[][] {{"r0"}, {"r1"}});
        PoiSheet sheet = new PoiWorkbook(hssf).getPoiSheet(0);
        sheet.setSheetName("名前");
        assertEquals("名前", hssf.getSheetName(0));

        // Inserting at 1 pushes r1 down to row 2 and leaves row 1 empty.
        sheet.insertRow(1);
        assertEquals(Arrays.asList("r0", "", "r1"), Books.rows(sheet));

        hssf.removeSheetAt(0);
        // Once the sheet is removed from the HSSF workbook, renaming is expected to have no effect
        // and the name to read as null.
        sheet.setSheetName("gone");
        assertNull(sheet.getSheetName());
    }

    @Test
    public void deleteRowShiftsRowsAndAdjustsEachMergeOnce() {
        HSSFWorkbook hssf = Books.book(new String[][] {{"r0"}, {"r1"}, {"r2"}, {"r3"}, {"r4"}, {"r5"}, {"r6"}});
        HSSFSheet hssfSheet = hssf.getSheetAt(0);
        hssfSheet.addMergedRegion(new Region(0, (short) 0, 0, (short) 1));
        hssfSheet.addMergedRegion(new Region(2, (short) 0, 4, (short) 0));
        hssfSheet.addMergedRegion(new Region(3, (short) 1, 3, (short) 2));
        hssfSheet.addMergedRegion(new Region(5, (short) 1, 6, (short) 1));
        PoiSheet sheet = new PoiWorkbook(hssf).getPoiSheet(0);

        // Deleting row 3: 0:0-0:1 lies above and stays; 2:0-4:0 spans it and shrinks to 2:0-3:0;
        // 3:1-3:2 lies only in row 3 and disappears; 5:1-6:1 lies below and moves up to 4:1-5:1.
        sheet.deleteRow(3);
        assertEquals(Arrays.asList("r0", "r1", "r2", "r4", "r5", "r6"), Books.rows(sheet));
        assertEquals(Arrays.asList("0:0-0:1", "2:0-3:0", "4:1-5:1"), Books.merges(hssfSheet));
    }

    @Test
    public void copyPastesRangeValuesStylesAndMergesToAnotherColumn() throws Exception {
        HSSFWorkbook hssf = Books.book(new String[][] {{"r0", null, "out"}, {"r1"}});
        HSSFSheet hssfSheet = hssf.getSheetAt(0);
        HSSFFont bold = hssf.createFont();
        bold.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        HSSFCellStyle style = hssf.createCellStyle();
        style.setFont(bold);
        hssfSheet.getRow(1).getCell((short) 0).setCellStyle(style);
        hssfSheet.getRow(1).createCell((short) 1).setCellValue(11);
        hssfSheet.addMergedRegion(new Region(0, (short) 0, 0, (short) 1));
        PoiSheet sheet = new PoiWorkbook(hssf).getPoiSheet(0);

        // Range rows 0-1 and columns 0-1 go to row 8, column 2; "out" in column 2 lies outside the
        // range and is not copied, while the merge 0:0-0:1 reappears as 8:2-8:3.
        sheet.copyPaste(new PoiRange(0, (short) 0, 1, (short) 1), 8, (short) 2);
        assertEquals(Arrays.asList("r0||out", "r1|11", "", "", "", "", "", "", "||r0", "||r1|11"), Books.rows(sheet));
        HSSFCellStyle pasted = hssfSheet.getRow(9).getCell((short) 2).getCellStyle();
        // The pasted cell is expected to carry the bold font of its source cell.
        assertEquals(HSSFFont.BOLDWEIGHT_BOLD, hssf.getFontAt(pasted.getFontIndex()).getBoldweight());
        assertEquals(Arrays.asList("0:0-0:1", "8:2-8:3"), Books.merges(hssfSheet));
    }

    @Test
    public void appliesPrintConfigWithBuiltHeaderAndFooter() {
        HSSFWorkbook hssf = Books.book(new String[][] {{"a"}});
        PoiPrintConfig config = new PoiPrintConfig();
        config.setLandscape(true);
        config.setMarginOfTop(2.5);
        config.setPaperSize(PoiPrintConfig.PAPER_A5);
        config.setHeaderLeftString(new PoiPrintStringBuilder().appendFileName().appendTab().append("x").toString());
        config.setFooterRightString(new PoiPrintStringBuilder().appendPageNo().append("/").appendLastPageNo().toString());
        new PoiWorkbook(hssf).getPoiSheet(0).applyPrintConfig(config);

        HSSFSheet sheet = hssf.getSheetAt(0);
        assertTrue(sheet.getPrintSetup().getLandscape());
        // The 2.5 given to the config is expected to reach the sheet's top margin as 1.0.
        assertEquals(1.0, sheet.getMargin(HSSFSheet.TopMargin), 1e-9);
        assertEquals(PoiPrintConfig.PAPER_A5, sheet.getPrintSetup().getPaperSize());
        // The builders' output is expected as exactly these strings for the left header and the
        // right footer.
        assertEquals("&F&Ax", sheet.getHeader().getLeft());
        assertEquals("&P/&N", sheet.getFooter().getRight());
    }
}
