/*
 * STAND-IN: isValid, needsUpgrade and needsPatch below give fixed answers: isValid refuses every
 * serial. The product's own validation of a serial can't be had, so no serial passes the licence
 * check; nothing here makes or accepts a key.
 */
package com.brabeza.spv;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the licence file: whether it is there, its text and the serial it holds.
 */
public class LicenseFile {

    private LicenseFile() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    /** The text of the file, or "" when it can't be read. */
    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** The serial: the first line of the file that is not blank ("" when there is none). */
    public static String readSerial(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                return line.trim();
            }
        }
        return "";
    }

    /** Stand-in (see the top of this file): refuses every serial. */
    public static boolean isValid(String serial, int productId) {
        return false;
    }

    /** Stand-in (see the top of this file): a fixed answer. */
    public static boolean needsUpgrade(String serial) {
        return false;
    }

    /** Stand-in (see the top of this file): a fixed answer. */
    public static boolean needsPatch(String serial) {
        return false;
    }
}
