package org.telvovia.library.wpoi.util;

/**
 * Progress view that is told what a report currently does. The caller implements it.
 */
public interface PoiProgressMonitor {
    /**
     * Show a progress message
     *
     * @param message the progress text
     */
    void setMessage(String message);
}
