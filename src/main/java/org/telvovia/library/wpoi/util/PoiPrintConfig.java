package org.telvovia.library.wpoi.util;

import java.io.Serializable;

/**
 * POJO holding print settings.
 */
public final class PoiPrintConfig implements Serializable {
    /** Constant of A4 paper size */
    public static final short PAPER_A4 = 9;
    /** Constant of A5 paper size */
    public static final short PAPER_A5 = 11;

    private boolean landscape;

    private boolean autobreaks;

    /**
     * A percentage of normal size, where 100 means unscaled. The setter accepts any short,
     * including zero or negative, without checking.
     */
    private short scale;

    private boolean horizontallyCenter;

    private boolean verticallyCenter;

    /**
     * Margins are plain doubles with no unit conversion or range check in this class. How they are
     * read is left to the code that applies them.
     */
    private double marginOfLeft;

    private double marginOfRight;

    private double marginOfTop;

    private double marginOfBottom;

    private String headerLeftString;

    private String headerCenterString;

    private String headerRightString;

    private String footerLeftString;

    private String footerCenterString;

    private String footerRightString;

    private double marginOfHeader;

    private double marginOfFooter;

    /**
     * Fit-to-page counts are held independently of autobreaks and scale. Nothing here keeps the
     * three consistent.
     */
    private short fitPageVerticalCount;

    private short fitPageHorizontalCount;

    /**
     * The number of copies defaults to 1. Zero or negative values are stored unchanged.
     */
    private short copies;


    private boolean draft;

    /**
     * Stored as a short, so only values up to 32767 can be held. The default is 600.
     */
    private short dpi;

    private boolean printTopToDown;

    private boolean monoPrint;

    private boolean printComment;

    private short startPage;

    /**
     * A paper size code such as PAPER_A4 or PAPER_A5. Any other short is stored as given.
     */
    private short paperSize;


    /**
     * Constructor; initialize to default settings
     */
    public PoiPrintConfig() {
        // The defaults describe portrait, unscaled, uncentered output on A4. Page margins are 2.0
        // and header and footer margins are 1.0.
        landscape = false;
        autobreaks = false;

        scale = 100;
        horizontallyCenter = false;
        verticallyCenter = false;

        marginOfLeft = 2.0;
        marginOfRight = 2.0;
        marginOfTop = 2.0;
        marginOfBottom = 2.0;

        // Header and footer sections start as empty strings rather than null. A getter returns
        // null only after its setter has been given null.
        headerLeftString = "";
        headerCenterString = "";
        headerRightString = "";

        footerLeftString = "";
        footerCenterString = "";
        footerRightString = "";

        marginOfHeader = 1.0;
        marginOfFooter = 1.0;

        // Defaults to one page across and one page down.
        fitPageVerticalCount = 1;
        fitPageHorizontalCount = 1;

        copies = 1;

        draft = false;
        dpi = 600;

        printTopToDown = false;

        monoPrint = false;
        printComment = false;

        // Page numbering starts at 1 unless changed.
        startPage = 1;

        paperSize = PAPER_A4;
    }

    /**
     * Get is landscape print or not
     *
     * @return is landscape print or not
     */
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Set landscape print or not
     *
     * @param landscape if use landscape print <code>true</code> otherwise <code>false</code>
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * Get is use auto-break or not
     *
     * @return use auto-break or not
     */
    public boolean isAutobreaks() {
        return autobreaks;
    }

    /**
     * Set use auto-break or not
     *
     * @param autobreaks if use auto-break <code>true</code> otherwise <code>false</code>
     */
    public void setAutobreaks(boolean autobreaks) {
        this.autobreaks = autobreaks;
    }

    /**
     * Get base scale (percentage; 100 is a base size)
     *
     * @return base scale (percentage; 100 is a base size)
     */
    public short getScale() {
        return scale;
    }

    /**
     * Set base scale (percentage; 100 is a base size)
     *
     * @param scale base scale (percentage; 100 is a base size)
     */
    public void setScale(short scale) {
        // The value is stored exactly as passed. A scale of 0 is not replaced with the 100
        // default.
        this.scale = scale;
    }

    /**
     * Get is print page horizontally in center or not
     *
     * @return is print page horizontally in center or not
     */
    public boolean isHorizontallyCenter() {
        return horizontallyCenter;
    }

    /**
     * Set print page horizontally center or not
     *
     * @param horizontallyCenter if print page horizontally in center <code>true</code> otherwise <code>false</code>
     */
    public void setHorizontallyCenter(boolean horizontallyCenter) {
        this.horizontallyCenter = horizontallyCenter;
    }

    /**
     * Get is print page vertically in center or not
     *
     * @return is print page vertically in center or not
     */
    public boolean isVerticallyCenter() {
        return verticallyCenter;
    }

    /**
     * Set print page vertically center or not
     *
     * @param verticallyCenter if print page vertically in center <code>true</code> otherwise <code>false</code>
     */
    public void setVerticallyCenter(boolean verticallyCenter) {
        this.verticallyCenter = verticallyCenter;
    }

    /**
     * Get the page setup margin for bottom
     *
     * @return the page setup margin for bottom
     */
    public double getMarginOfBottom() {
        return marginOfBottom;
    }

    /**
     * Set page setup margin for bottom
     *
     * @param marginOfBottom the page setup margin for bottom
     */
    public void setMarginOfBottom(double marginOfBottom) {
        this.marginOfBottom = marginOfBottom;
    }

    /**
     * Get the page setup margin for left
     *
     * @return the page setup margin for left
     */
    public double getMarginOfLeft() {
        return marginOfLeft;
    }

    /**
     * Set page setup margin for left
     *
     * @param marginOfLeft the page setup margin for left
     */
    public void setMarginOfLeft(double marginOfLeft) {
        this.marginOfLeft = marginOfLeft;
    }

    /**
     * Get the page setup margin for right
     *
     * @return the page setup margin for right
     */
    public double getMarginOfRight() {
        return marginOfRight;
    }

    /**
     * Set page setup margin for right
     *
     * @param marginOfRight the page setup margin for right
     */
    public void setMarginOfRight(double marginOfRight) {
        this.marginOfRight = marginOfRight;
    }

    /**
     * Get the page setup margin for top
     *
     * @return the page setup margin for top
     */
    public double getMarginOfTop() {
        return marginOfTop;
    }

    /**
     * Set page setup margin for top
     *
     * @param marginOfTop the page setup margin for top
     */
    public void setMarginOfTop(double marginOfTop) {
        this.marginOfTop = marginOfTop;
    }

    /**
     * Get the page footer string for center
     *
     * @return the page footer string for center
     */
    public String getFooterCenterString() {
        return footerCenterString;
    }

    /**
     * Set page footer string for center
     *
     * @param footerCenterString the page footer string for center
     */
    public void setFooterCenterString(String footerCenterString) {
        // Null is stored as is, and the empty-string default is not restored. The same holds for
        // every header and footer setter.
        this.footerCenterString = footerCenterString;
    }

    /**
     * Get the page footer string for left
     *
     * @return the page footer string for left
     */
    public String getFooterLeftString() {
        return footerLeftString;
    }

    /**
     * Set page footer string for left
     *
     * @param footerLeftString the page footer string for left
     */
    public void setFooterLeftString(String footerLeftString) {
        this.footerLeftString = footerLeftString;
    }

    /**
     * Get the page footer string for right
     *
     * @return the page footer string for right
     */
    public String getFooterRightString() {
        return footerRightString;
    }

    /**
     * Set page footer string for right
     *
     * @param footerRightString the page footer string for right
     */
    public void setFooterRightString(String footerRightString) {
        this.footerRightString = footerRightString;
    }

    /**
     * Get the page header string for center
     *
     * @return the page header string for center
     */
    public String getHeaderCenterString() {
        return headerCenterString;
    }

    /**
     * Set page header string for center
     *
     * @param headerCenterString the page header string for center
     */
    public void setHeaderCenterString(String headerCenterString) {
        this.headerCenterString = headerCenterString;
    }

    /**
     * Get the page header string for left
     *
     * @return the page header string for left
     */
    public String getHeaderLeftString() {
        return headerLeftString;
    }

    /**
     * Set page header string for left
     *
     * @param headerLeftString the page header string for left
     */
    public void setHeaderLeftString(String headerLeftString) {
        this.headerLeftString = headerLeftString;
    }

    /**
     * Get the page header string for right
     *
     * @return the page header string for right
     */
    public String getHeaderRightString() {
        return headerRightString;
    }

    /**
     * Set page header string for right
     *
     * @param headerRightString the page header string for right
     */
    public void setHeaderRightString(String headerRightString) {
        this.headerRightString = headerRightString;
    }

    /**
     * Get the page setup margin for footer
     *
     * @return the page setup margin for footer
     */
    public double getMarginOfFooter() {
        return marginOfFooter;
    }

    /**
     * Set page setup margin for footer
     *
     * @param marginOfFooter the page setup margin for footer
     */
    public void setMarginOfFooter(double marginOfFooter) {
        this.marginOfFooter = marginOfFooter;
    }

    /**
     * Get the page setup margin for header
     *
     * @return the page setup margin for header
     */
    public double getMarginOfHeader() {
        return marginOfHeader;
    }

    /**
     * Set page setup margin for header
     *
     * @param marginOfHeader the page setup margin for header
     */
    public void setMarginOfHeader(double marginOfHeader) {
        this.marginOfHeader = marginOfHeader;
    }

    /**
     * Get the horizontal count of page to fit to printing
     *
     * @return the horizontal count of page to fit to printing
     */
    public short getFitPageHorizontalCount() {
        return fitPageHorizontalCount;
    }

    /**
     * Set the horizontal count of page to fit to printing
     *
     * @param fitPageHorizontalCount the horizontal count of page to fit to printing
     */
    public void setFitPageHorizontalCount(short fitPageHorizontalCount) {
        // Zero and negative counts are accepted without checking.
        this.fitPageHorizontalCount = fitPageHorizontalCount;
    }

    /**
     * Get the vertical count of page to fit to printing
     *
     * @return the vertical count of page to fit to printing
     */
    public short getFitPageVerticalCount() {
        return fitPageVerticalCount;
    }

    /**
     * Set the vertical count of page to fit to printing
     *
     * @param fitPageVerticalCount the vertical count of page to fit to printing
     */
    public void setFitPageVerticalCount(short fitPageVerticalCount) {
        // Zero and negative counts are accepted without checking.
        this.fitPageVerticalCount = fitPageVerticalCount;
    }

    /**
     * Get the copies of printing
     *
     * @return the copies of printing
     */
    public short getCopies() {
        return copies;
    }

    /**
     * Set the copies of printing
     *
     * @param copies the copies of printing
     */
    public void setCopies(short copies) {
        this.copies = copies;
    }

    /**
     * Get the DPI reproduction rates of printing
     *
     * @return the DPI reproduction rates of printing
     */
    public short getDpi() {
        return dpi;
    }

    /**
     * Set the DPI reproduction rates of printing
     *
     * @param dpi the DPI reproduction rates of printing
     */
    public void setDpi(short dpi) {
        this.dpi = dpi;
    }

    /**
     * Get whether drafting print or not
     *
     * @return draft print or not
     */
    public boolean isDraft() {
        return draft;
    }

    /**
     * Set whether drafting print or not
     *
     * @param draft if set drafting print <code>true</code> otherwise <code>false</code>
     */
    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    /**
     * Get is monotone print or not
     *
     * @return monotone print or not
     */
    public boolean isMonoPrint() {
        return monoPrint;
    }

    /**
     * Set whether monotone print or not
     *
     * @param monoPrint if monotone print <code>true</code> otherwise <code>false</code>
     */
    public void setMonoPrint(boolean monoPrint) {
        this.monoPrint = monoPrint;
    }

    /**
     * Get the paper size of printing
     *
     * @return the paper size of printing
     */
    public short getPaperSize() {
        return paperSize;
    }

    /**
     * Set the paper size of printing
     *
     * @param paperSize the paper size of printing
     */
    public void setPaperSize(short paperSize) {
        // Any short is accepted, not only PAPER_A4 or PAPER_A5.
        this.paperSize = paperSize;
    }

    /**
     * Get is printing comments for cell of the sheet or not
     *
     * @return printing comment or not
     */
    public boolean isPrintComment() {
        return printComment;
    }

    /**
     * Set printing comments for cell of the sheet or not
     *
     * @param printComment if set print comment <code>true</code> otherwise <code>false</code>
     */
    public void setPrintComment(boolean printComment) {
        this.printComment = printComment;
    }

    /**
     * Get is printing order of sets as top from top to down or not
     *
     * @return printing order of sets
     */
    public boolean isPrintTopToDown() {
        return printTopToDown;
    }

    /**
     * Set printing order of sets as top from top to down or not
     *
     * @param printTopToDown if <code>true</code> print top-to-down order of sets as top from top to down
     */
    public void setPrintTopToDown(boolean printTopToDown) {
        this.printTopToDown = printTopToDown;
    }

    /**
     * Get the starting page number of printing
     *
     * @return the starting page number of printing
     */
    public short getStartPage() {
        return startPage;
    }

    /**
     * Set the starting page number of printing
     *
     * @param startPage the starting page number of printing
     */
    public void setStartPage(short startPage) {
        // Zero or negative start pages are not rejected.
        this.startPage = startPage;
    }
}
