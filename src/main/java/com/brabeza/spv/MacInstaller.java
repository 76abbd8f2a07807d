package com.brabeza.spv;

import java.io.IOException;

/**
 * Hands an address (a web page, a mail or a file) to the macOS opener, open.
 */
public class MacInstaller {

    /** Starts the opener; true when it could be started. */
    public boolean launch(String address) {
        try {
            new ProcessBuilder("open", address).start();
            return true;
        } catch (IOException e) {
            MessageLog.logError(e.getMessage());
            return false;
        }
    }
}
