/*
 * Tests that PoiDynaSheet fills an Excel template whose cells hold "$dyna:" markers from bean data
 * and writes the result. Each test writes a template into a temporary folder through the Books
 * helper, wraps small beans with PoiDynaMapFactory, adds one or more output sheets, saves, then
 * reads the file back. Filled rows are compared as strings, with cells joined by "|". The tests
 * cover value fill, repeated and nested list blocks, merged cells, per-sheet print settings,
 * progress messages, debug snapshots and rejected input.
 */
package org.telvovia.library.wpoi.dyna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvovia.library.wpoi.Books;
import org.telvovia.library.wpoi.adapter.PoiWorkbook;
import org.telvovia.library.wpoi.exception.PoiException;
import org.telvovia.library.wpoi.util.PoiPrintConfig;
import org.telvovia.library.wpoi.util.PoiPrintStringBuilder;
import org.telvovia.library.wpoi.util.PoiProgressMonitor;

public class PoiDynaSheetTest {

    /**
     * Gives each test its own folder, so template and output files from different tests never
     * collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Bean read through its getters, so template paths such as "name" and "price" resolve to these
     * values.
     */
    public static class Item {
        private final String name;
        private final Integer price;
        public Item(String name, Integer price) { this.name = name; this.price = price; }
        public String getName() { return name; }
        public Integer getPrice() { return price; }
    }

    public static class Customer {
        /**
         * Returns a constant, so the nested path "customer.name" always fills "ACME" whatever
         * report is used.
         */
        public String getName() { return "ACME"; }
    }

    public static class Report {
        private final String title;
        private final List<Item> items;
        /**
         * Arrays.asList with no varargs gives an empty list, which is how the tests build a report
         * whose list block yields no rows.
         */
        public Report(String title, Item... items) { this.title = title; this.items = Arrays.asList(items); }
        public String getTitle() { return title; }
        public Customer getCustomer() { return new Customer(); }
        public List<Item> getItems() { return items; }
    }

    public static class Group {
        private final String name;
        private final List<Item> lines;
        public Group(String name, Item... lines) { this.name = name; this.lines = Arrays.asList(lines); }
        public String getName() { return name; }
        public List<Item> getLines() { return lines; }
    }

    public static class Groups {
        public List<Group> getGroups() {
            // Fixed data for the nested list tests: G2 has no lines, so the inner block must
            // vanish for it while the outer rows around it stay.
            return Arrays.asList(new Group("G1", new Item("a", 1), new Item("b", 2)), new Group("G2"), new Group("G3", new Item("c", 3)));
        }
    }

    /**
     * Each String[] becomes one template row; a null leaves that cell empty, which shows up as a
     * leading "|" in Books.rows output. Returns the path of a fresh temporary file.
     */
    private String template(String[]... rows) throws Exception {
        return Books.write(Books.book(rows), tmp.newFile()).getPath();
    }

    private String reportTemplate() throws Exception {
        // Rows 0 and 2 are markers that the output drops. Row 1 repeats once per item, and rows 3
        // and 4 are plain value rows below the block.
        return template(new String[] {"$dyna:list_start:items#明細"},
                new String[] {"$dyna:value:name", "$dyna:value:price"},
                new String[] {"$dyna:list_end:items"},
                new String[] {"$dyna:value:title"},
                new String[] {"tail", "$dyna:value:customer.name"});
    }

    @Test
    public void fillsValuesAndRepeatsListRowsPerSheetWithItsPrintConfig() throws Exception {
        final List<String> messages = new ArrayList<String>();
        // Records every progress message so the exact sequence can be asserted below.
        PoiDynaSheet dyna = new PoiDynaSheet(reportTemplate(), 0, new PoiProgressMonitor() {
            public void setMessage(String message) {
                messages.add(message);
            }
        });
        PoiPrintConfig config = new PoiPrintConfig();
        config.setLandscape(true);
        config.setHeaderCenterString(new PoiPrintStringBuilder().append("Report ").appendPageNo().toString());
        // Added without a config, so this sheet keeps the template's default print setup.
        dyna.addDynaSheet("first", PoiDynaMapFactory.createDynaMap(new Report("T1", new Item("x", 10), new Item("y", 20))));
        dyna.addDynaSheet("second", PoiDynaMapFactory.createDynaMap(new Report("T2")), config);
        String out = new File(tmp.getRoot(), "out.xls").getPath();
        dyna.save(out);

        PoiWorkbook saved = new PoiWorkbook(out);
        assertEquals(2, saved.getNumberOfSheets());
        assertEquals("first", saved.getPoiSheet(0).getSheetName());
        // Two items turn the single template list row into two rows, and the marker rows are gone:
        // x|10, y|20, then the title and tail rows.
        assertEquals(Arrays.asList("x|10", "y|20", "T1", "tail|ACME"), Books.rows(saved.getPoiSheet(0)));
        assertEquals("second", saved.getPoiSheet(1).getSheetName());
        // An empty item list removes the whole block, so the title row moves straight to the top.
        assertEquals(Arrays.asList("T2", "tail|ACME"), Books.rows(saved.getPoiSheet(1)));
        // One opening message, then one per list record of the first sheet: "2件中1件目" and "2件中2件目"
        // match its two items. The empty second sheet adds none.
        assertEquals(Arrays.asList("帳票出力準備を開始します", "2件中1件目の明細レコードを処理中です", "2件中2件目の明細レコードを処理中です"), messages);

        HSSFWorkbook hssf = new HSSFWorkbook(new FileInputStream(out));
        assertFalse(hssf.getSheetAt(0).getPrintSetup().getLandscape());
        assertTrue(hssf.getSheetAt(1).getPrintSetup().getLandscape());
        // appendPageNo is expected to write Excel's "&P" page-number code into the header text.
        assertEquals("Report &P", hssf.getSheetAt(1).getHeader().getCenter());
    }

    @Test
    public void fillsNestedListBlocksWhateverTheInnerListSizes() throws Exception {
        PoiDynaSheet dyna = new PoiDynaSheet(template(new String[] {"$dyna:list_start:groups"},
                new String[] {null, "$dyna:value:name"},
                new String[] {"$dyna:list_start:lines"},
                new String[] {null, null, "$dyna:value:name"},
                new String[] {"$dyna:list_end:lines"},
                new String[] {null, "----"},
                new String[] {"$dyna:list_end:groups"},
                new String[] {"tail"}), 0);
        dyna.addDynaSheet("groups", PoiDynaMapFactory.createDynaMap(new Groups()));

        // Each group gives its name row, its line rows and the "----" row. G2 has no lines, so
        // only its name and separator appear.
        assertEquals(Arrays.asList("|G1", "||a", "||b", "|----", "|G2", "|----", "|G3", "||c", "|----", "tail"),
                Books.rows(dyna.save().getPoiSheet(0)));
    }

    @Test
    public void fillsTheRowThatMovesUpToRowZeroAfterANestedListWithNoRows() throws Exception {
        // "missing" has no getter on Group, so the inner block yields no rows. After the markers
        // go, the name row becomes the first row of each group.
        PoiDynaSheet dyna = new PoiDynaSheet(template(new String[] {"$dyna:list_start:groups"},
                new String[] {"$dyna:list_start:missing"},
                new String[] {"x"},
                new String[] {"$dyna:list_end:missing"},
                new String[] {"$dyna:value:name"},
                new String[] {"$dyna:list_end:groups"}), 0);
        dyna.addDynaSheet("groups", PoiDynaMapFactory.createDynaMap(new Groups()));

        assertEquals(Arrays.asList("G1", "G2", "G3"), Books.rows(dyna.save().getPoiSheet(0)));
    }

    @Test
    public void repeatsAMergedCellOfTheListRowInEveryFilledRow() throws Exception {
        HSSFWorkbook book = Books.book(new String[][] {{"$dyna:list_start:items"}, {"$dyna:value:name"}, {"$dyna:list_end:items"}});
        // Region(rowFrom, colFrom, rowTo, colTo) merges columns 0 and 1 of template row 1, the one
        // list row.
        book.getSheetAt(0).addMergedRegion(new Region(1, (short) 0, 1, (short) 1));
        PoiDynaSheet dyna = new PoiDynaSheet(Books.write(book, tmp.newFile()).getPath(), 0, null);
        dyna.addDynaSheet("s", PoiDynaMapFactory.createDynaMap(new Report("T", new Item("x", 1), new Item("y", 2), new Item("z", 3))));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        dyna.save(bytes);

        HSSFSheet sheet = new HSSFWorkbook(new java.io.ByteArrayInputStream(bytes.toByteArray())).getSheetAt(0);
        // Three items give three filled rows at 0, 1 and 2, each keeping the two-column merge from
        // the template row.
        assertEquals(Arrays.asList("0:0-0:1", "1:0-1:1", "2:0-2:1"), Books.merges(sheet));
        assertEquals("z", sheet.getRow(2).getCell((short) 0).getStringCellValue());
    }

    @Test
    public void debugOutWritesNumberedSnapshotsBesideTheTemplate() throws Exception {
        String path = reportTemplate();
        PoiDynaSheet dyna = new PoiDynaSheet(path, 0);
        dyna.addDynaSheet("s", PoiDynaMapFactory.createDynaMap(new Report("T", new Item("x", 1))));
        // debugOut is static and shared by every instance, so the finally block resets it and no
        // other test writes snapshots.
        PoiDynaSheet.debugOut = true;
        try {
            dyna.save();
        } finally {
            PoiDynaSheet.debugOut = false;
        }
        // Snapshots sit beside the template, named by the template path plus a four-digit counter
        // starting at 0001.
        assertTrue(new File(path + ".DEBUG0001.xls").isFile());
        assertTrue(new File(path + ".DEBUG0002.xls").isFile());
    }

    @Test
    public void refusesBadSheetNamesAndBadTemplates() throws Exception {
        PoiDynaMap map = PoiDynaMapFactory.createDynaMap(new Report("T"));
        PoiDynaSheet names = new PoiDynaSheet(reportTemplate(), 0);
        // The first "a" is accepted, so the next call with "a" checks that a duplicate name is
        // refused.
        names.addDynaSheet("a", map);
        assertFails(names, "a", map);
        assertFails(names, "", map);
        // A null name adds no sheet, so this checks that save with nothing added fails.
        assertFails(new PoiDynaSheet(reportTemplate(), 0), null, null);
        // Asks for template sheet index 1 instead of 0 and expects the call to fail.
        assertFails(new PoiDynaSheet(reportTemplate(), 1), "a", map);
        // A list_end with no list_start, and on the next line a list_start with no list_end, must
        // both fail.
        assertFails(new PoiDynaSheet(template(new String[] {"$dyna:list_end:items"}), 0), "a", map);
        assertFails(new PoiDynaSheet(template(new String[] {"$dyna:list_start:items"}, new String[] {"x"}), 0), "a", map);
    }

    /** Adds the sheet when a name is given, then saves; one of the two must throw PoiException. */
    private void assertFails(PoiDynaSheet dyna, String name, PoiDynaMap map) throws Exception {
        // Catches the exception from either addDynaSheet or save, so the test passes whichever
        // call rejects the input.
        try {
            if (name != null) {
                dyna.addDynaSheet(name, map);
            }
            dyna.save();
            fail("PoiException expected");
        } catch (PoiException expected) {
            // expected
        }
    }
}
