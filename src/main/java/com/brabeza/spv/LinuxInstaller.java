package com.brabeza.spv;

import java.io.IOException;

/**
 * Hands an address (a web page, a mail or a file) to the desktop's opener, xdg-open.
 */
public class LinuxInstaller {

    /** Starts the opener; true when it could be started. */
    public boolean run(String address) {
        try {
            new ProcessBuilder("xdg-open", address).start();
            return true;
        } catch (IOException e) {
            MessageLog.logError(e.getMessage());
            return false;
        }
    }
}
