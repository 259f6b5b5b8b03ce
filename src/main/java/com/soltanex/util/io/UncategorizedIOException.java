/*
 * Unchecked exception that the I/O helpers throw instead of a checked IOException, keeping the
 * original failure as its cause.
 */
package com.soltanex.util.io;

public class UncategorizedIOException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UncategorizedIOException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public UncategorizedIOException(String msg) {
        super(msg, null);
    }

}
