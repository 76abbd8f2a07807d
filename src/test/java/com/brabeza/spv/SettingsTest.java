/*
 * Checks that SettingsManager answers an unknown key with an empty string and writes the key to
 * standard error.
 */
package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void settingsManagerRefusesAnUnknownKey() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped for a buffer and restored in finally, so a failed assertion cannot
        // leave later tests writing into the buffer.
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals("", SettingsManager.getSetting("no.such.key"));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("no.such.key"));
    }
}
