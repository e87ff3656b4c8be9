package org.telvovia.library.wpoi.exception;

/**
 * Exception for errors while reading, writing or filling Excel workbooks.
 */
public class PoiException extends Exception {
    /**
     * call {@link Exception#Exception(String message)}
     * @param message See message param on super constructor
     */
    public PoiException(String message) {
        super(message);
    }

    /**
     * call {@link Exception#Exception(String message, Throwable cause)}
     * @param message See message param on super constructor
     * @param cause See cause param on super constructor
     */
    public PoiException(String message, Throwable cause) {
        super(message, cause);
    }
}
