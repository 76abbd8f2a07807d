package com.brabeza.spv.data.shadowData;

/**
 * Thrown when the shadow data file cannot be written.
 */
public class ShadowDataFileException extends Exception {

    public ShadowDataFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public ShadowDataFileException(String message) {
        super(message);
    }
}
