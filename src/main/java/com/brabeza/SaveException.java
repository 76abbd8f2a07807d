package com.brabeza;

/**
 * Thrown when a project cannot be written to a file.
 */
public class SaveException extends Exception {
    public SaveException(String message, Throwable cause) {
        super(message, cause);
    }
}
