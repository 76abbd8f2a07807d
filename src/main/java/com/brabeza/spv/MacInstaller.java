package com.brabeza.spv;

import java.io.IOException;

/**
 * Hands an address (a web page, a mail or a file) to the macOS opener, open.
 */
public class MacInstaller {

    public void launch(String address) {
        try {
            new ProcessBuilder("open", address).start();
        } catch (IOException e) {
            MessageLog.logError(e.getMessage());
        }
    }
}
