package com.brabeza.spv;

import java.io.IOException;

/**
 * Hands an address (a web page, a mail or a file) to the Windows opener.
 */
public class WindowsInstaller {

    /** Starts the opener; true when it could be started. */
    public boolean run(String address, String arguments) {
        try {
            if (arguments == null || arguments.isEmpty()) {
                new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", address).start();
            } else {
                new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", address, arguments).start();
            }
            return true;
        } catch (IOException e) {
            MessageLog.logError(e.getMessage());
            return false;
        }
    }
}
