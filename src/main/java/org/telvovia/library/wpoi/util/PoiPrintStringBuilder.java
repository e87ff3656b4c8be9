package org.telvovia.library.wpoi.util;

import java.io.Serializable;

import org.apache.poi.hssf.usermodel.HSSFHeader;

/**
 * Builder of header and footer strings for printing.
 */
public final class PoiPrintStringBuilder implements Serializable {
    /**
     * StringBuffer synchronizes each append. The buffer only grows and is never reset.
     */
    private StringBuffer buffer;

    /**
     * To String
     *
     * @return String value as configuration
     */
    @Override
    public String toString() {
        // Returns everything accumulated so far without clearing it, so later appends extend the
        // same string.
        return buffer.toString();
    }

    /**
     * Constructor; starts with an empty buffer
     */
    public PoiPrintStringBuilder() {
        buffer = new StringBuffer();
    }

    /**
     * Append the command of date
     *
     * @return this builder
     */
    public PoiPrintStringBuilder appendDate() {
        buffer.append(HSSFHeader.date());
        return this;
    }

    /**
     * Append the command of file name
     *
     * @return this builder
     */
    public PoiPrintStringBuilder appendFileName() {
        buffer.append(HSSFHeader.file());
        return this;
    }

    /**
     * Append the command of page number
     *
     * @return this builder
     */
    public PoiPrintStringBuilder appendPageNo() {
        buffer.append(HSSFHeader.page());
        return this;
    }

    /**
     * Append the command of page number of last page
     *
     * @return this builder
     */
    public PoiPrintStringBuilder appendLastPageNo() {
        buffer.append(HSSFHeader.numPages());
        return this;
    }

    /**
     * Append the command of system time
     *
     * @return this builder
     */
    public PoiPrintStringBuilder appendTime() {
        buffer.append(HSSFHeader.time());
        return this;
    }

    /**
     * Append the tab command
     *
     * @return this builder
     */
    public PoiPrintStringBuilder appendTab() {
        buffer.append(HSSFHeader.tab());
        return this;
    }

    /**
     * Append the command of set font and style
     *
     * @param fontname the font name
     * @param style the style
     * @return this builder
     */
    public PoiPrintStringBuilder append(String fontname, String style) {
        // The font command applies to text appended after it, not to text already in the buffer.
        buffer.append(HSSFHeader.font(fontname, style));
        return this;
    }

    /**
     * Append a plain string value
     *
     * @param string the string to append
     * @return this builder
     */
    public PoiPrintStringBuilder append(String string) {
        // Text is appended unescaped, so an ampersand is read as the start of a command. A null
        // argument appends the text "null".
        buffer.append(string);
        return this;
    }

}
