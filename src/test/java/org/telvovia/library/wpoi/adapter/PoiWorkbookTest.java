/*
 * Tests PoiWorkbook: wrapping a new or an existing HSSF workbook, selecting a sheet, saving to a
 * file and to a stream and reopening both, and the exception raised when the file to open does not
 * exist.
 */
package org.telvovia.library.wpoi.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;

import org.apache.poi.hssf.model.Sheet;
import org.apache.poi.hssf.record.WindowTwoRecord;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvovia.library.wpoi.Books;
import org.telvovia.library.wpoi.exception.PoiIOException;

public class PoiWorkbookTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** HSSF 3.0.2 has no public getter for a sheet's selection: read its window record. */
    private static boolean selected(HSSFSheet sheet) throws Exception {
        Method getSheet = HSSFSheet.class.getDeclaredMethod("getSheet");
        getSheet.setAccessible(true);
        // The sheet's selection flag is read from the first window record found in its low-level
        // sheet model.
        return ((WindowTwoRecord) ((Sheet) getSheet.invoke(sheet)).findFirstRecordBySid(WindowTwoRecord.sid)).getSelected();
    }

    @Test
    public void wrapsSelectsAndSavesToAFileAndAStream() throws Exception {
        // A workbook made with no arguments is expected to hold no sheets.
        assertEquals(0, new PoiWorkbook().getNumberOfSheets());
        HSSFWorkbook hssf = Books.book(new String[][] {{"a"}}, new String[][] {{"b"}});
        PoiWorkbook book = new PoiWorkbook(hssf);
        assertEquals(2, book.getNumberOfSheets());

        // Selecting sheet 1 must also clear the selection on sheet 0.
        book.setSelectedSheet(1);
        assertFalse(selected(hssf.getSheetAt(0)));
        assertTrue(selected(hssf.getSheetAt(1)));

        String path = new File(tmp.getRoot(), "book.xls").getPath();
        book.save(path);
        PoiWorkbook opened = new PoiWorkbook(path);
        assertEquals(2, opened.getNumberOfSheets());
        assertEquals("b", opened.getPoiSheet(1).getPoiCell(0, (short) 0).getForceStringValue());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        book.save(bytes);
        // The name comes from Books.book, which calls the sheets s0 and s1.
        assertEquals("s1", new HSSFWorkbook(new ByteArrayInputStream(bytes.toByteArray())).getSheetName(1));
    }

    @Test
    public void openingAMissingFileThrowsPoiIOException() {
        try {
            new PoiWorkbook(new File(tmp.getRoot(), "missing.xls").getPath());
            fail("PoiIOException expected");
        } catch (PoiIOException expected) {
            // The file-not-found cause is expected to be kept inside the PoiIOException.
            assertTrue(expected.getCause() instanceof java.io.FileNotFoundException);
        }
    }
}
