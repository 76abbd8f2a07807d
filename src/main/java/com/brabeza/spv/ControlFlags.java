package com.brabeza.spv;

/**
 * Flags read by the dialogs to choose a flow. They are never set, so they stay off.
 */
public class ControlFlags {
    public static boolean alternateFlow;

    private ControlFlags() {
    }
}
