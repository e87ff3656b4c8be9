package org.telvovia.library.wpoi.exception;

/**
 * Exception for IO errors related to Excel files.
 */
public class PoiIOException extends Exception {
    /**
     * Default constructor; call {@link Exception#Exception()}
     */
    public PoiIOException() {
    }

    /**
     * call {@link Exception#Exception(String message, Throwable cause)}
     * @param message See message param on super constructor
     * @param cause See cause param on super constructor
     */
    public PoiIOException(String message, Throwable cause) {
        // Keeps the underlying failure reachable through getCause, so the original IO error is not
        // lost when wrapped.
        super(message, cause);
    }

    /**
     * call {@link Exception#Exception(String message)}
     * @param message See message param on super constructor
     */
    public PoiIOException(String message) {
        super(message);
    }

    /**
     * call {@link Exception#Exception(Throwable cause)}
     * @param cause See cause param on super constructor
     */
    public PoiIOException(Throwable cause) {
        // With no message given, getMessage returns the cause's toString, or null when the cause
        // is null.
        super(cause);
    }
}
