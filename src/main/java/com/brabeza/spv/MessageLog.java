/*
 * Routes program messages to one place: every log, error and report method ends in write. Write
 * uses the frame's log once SPVFrame.instance is set and System.err before that. The dialog
 * methods open over SPVFrame.mainFrame, and showStatus drops its text while there is no frame.
 */
package com.brabeza.spv;

import javax.swing.JOptionPane;

/**
 * The message log: lines go to the frame's log (SPVFrame.logMessage) when the frame exists, else
 * to System.err; message boxes and the status line of the frame.
 */
public class MessageLog {

    private MessageLog() {
    }

    public static void log(String text) {
        write(text);
    }

    public static void log(int code, String text) {
        // Puts the code before the text: code 42 and "saved" give "42: saved".
        write(code + ": " + text);
    }

    public static void logError(String text) {
        write("Error: " + text);
    }

    public static void logWithCode(int code, String text) {
        log(code, text);
    }

    public static void error(String text) {
        logError(text);
    }

    public static void report(String text) {
        write(text);
    }

    public static void reportWithCode(int code, String text) {
        log(code, text);
    }

    public static void showMessage(String text) {
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, text);
    }

    public static void showWarning(String text) {
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, text, null, JOptionPane.WARNING_MESSAGE);
    }

    public static void showStatus(String text) {
        if (SPVFrame.instance != null) {
            SPVFrame.setStatus(text);
        }
    }

    /**
     * Checked on each call, with no buffering, so lines sent to System.err before the frame
     * existed never show up in the frame's log.
     */
    private static void write(String text) {
        if (SPVFrame.instance != null) {
            SPVFrame.logMessage(text);
        } else {
            System.err.println(text);
        }
    }
}
