/*
 * Builds a one-sheet template workbook whose cells hold "$dyna:" markers, writes it to a temporary
 * file, and has PoiDynaSheet fill one output sheet per Order bean from a map that
 * PoiDynaMapFactory builds out of the bean's properties. The filled workbook is saved to the path
 * in args[0], then reopened through PoiWorkbook so every sheet is printed row by row. The template
 * must be on disk before PoiDynaSheet is created, since it receives only the file path and sheet
 * index 0.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.telvovia.library.wpoi.adapter.PoiCell;
import org.telvovia.library.wpoi.adapter.PoiSheet;
import org.telvovia.library.wpoi.adapter.PoiWorkbook;
import org.telvovia.library.wpoi.dyna.PoiDynaMapFactory;
import org.telvovia.library.wpoi.dyna.PoiDynaSheet;
import org.telvovia.library.wpoi.util.PoiProgressMonitor;

/**
 * Fills a two-sheet report from JavaBeans and prints what was saved.
 * Usage: java WpoiExample OUTPUT.xls
 */
public class WpoiExample {

    /**
     * Bean whose only readable property is name, which the template reaches as customer.name
     * through Order.getCustomer.
     */
    public static class Customer {
        private final String name;
        public Customer(String name) { this.name = name; }
        public String getName() { return name; }
    }

    /**
     * Bean for one list entry; name and quantity are the properties that the row between the list
     * markers names.
     */
    public static class Item {
        private final String name;
        private final Integer quantity;
        public Item(String name, Integer quantity) { this.name = name; this.quantity = quantity; }
        public String getName() { return name; }
        public Integer getQuantity() { return quantity; }
    }

    public static class Order {
        private final String title;
        private final Customer customer;
        private final List<Item> items;
        /**
         * Arrays.asList wraps the varargs array in a fixed-size list, so getItems cannot be grown
         * or shrunk.
         */
        public Order(String title, Customer customer, Item... items) {
            this.title = title;
            this.customer = customer;
            this.items = Arrays.asList(items);
        }
        public String getTitle() { return title; }
        public Customer getCustomer() { return customer; }
        public List<Item> getItems() { return items; }
    }

    public static void main(String[] args) throws Exception {
        /* the template: a title, the customer's name and one list block */
        HSSFWorkbook template = new HSSFWorkbook();
        HSSFSheet sheet = template.createSheet("template");
        // Row r of the template is rows[r], with each inner string going to column c, so rows have
        // one or two cells; the list block spans template rows 2 to 4.
        String[][] rows = {{"$dyna:value:title"}, {"Customer", "$dyna:value:customer.name"},
                {"$dyna:list_start:items#item"}, {"$dyna:value:name", "$dyna:value:quantity"},
                {"$dyna:list_end:items"}, {"end of order"}};
        for (int r = 0; r < rows.length; r++) {
            HSSFRow row = sheet.createRow(r);
            for (short c = 0; c < rows[r].length; c++) {
                row.createCell(c).setCellValue(rows[r][c]);
            }
        }
        File templateFile = File.createTempFile("wpoi-template", ".xls");
        FileOutputStream out = new FileOutputStream(templateFile);
        template.write(out);
        // Closed before the template is read back, so all of the written bytes are in the file.
        out.close();

        /* fill one sheet per order */
        PoiDynaSheet report = new PoiDynaSheet(templateFile.getPath(), 0, new PoiProgressMonitor() {
            // Each progress message from the report is printed as it arrives.
            public void setMessage(String message) {
                System.out.println("progress: " + message);
            }
        });
        report.addDynaSheet("Order 1", PoiDynaMapFactory.createDynaMap(
                new Order("Order 1", new Customer("Alice"), new Item("apple", 3), new Item("pear", 5))));
        report.addDynaSheet("Order 2", PoiDynaMapFactory.createDynaMap(
                new Order("Order 2", new Customer("Bob"), new Item("plum", 1), new Item("fig", 2), new Item("kiwi", 4))));
        report.save(args[0]);
        // The result of delete is not checked, so the template file stays if it cannot be removed.
        templateFile.delete();

        /* read the saved workbook back */
        PoiWorkbook saved = new PoiWorkbook(args[0]);
        for (int s = 0; s < saved.getNumberOfSheets(); s++) {
            PoiSheet filled = saved.getPoiSheet(s);
            System.out.println("== " + filled.getSheetName());
            for (int r = 0; r <= filled.getLastRowNum(); r++) {
                StringBuilder line = new StringBuilder();
                for (short c = 0; c <= filled.getLastColNum(); c++) {
                    PoiCell cell = filled.getPoiCell(r, c);
                    line.append(cell == null ? "" : cell.getForceStringValue()).append('\t');
                }
                // trim drops the tab added after each cell, so an all-empty row prints nothing; it
                // also drops leading tabs, so a row of two empty cells and then x prints as just
                // x.
                if (line.toString().trim().length() > 0) {
                    System.out.println(line.toString().trim());
                }
            }
        }
    }
}
