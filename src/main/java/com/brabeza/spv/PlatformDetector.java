package com.brabeza.spv;

/**
 * Tells which kind of system the program runs on, from the os.name (and os.arch) properties.
 */
public class PlatformDetector {

    public enum Platform {
        WINDOWS, WINDOWS_UNKNOWN, LINUX, MAC, MAC_ARMv7
    }

    public Platform getPlatform() {
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.startsWith("windows")) {
            // Java names a Windows version it does not know "Windows NT (unknown)"
            return name.contains("unknown") ? Platform.WINDOWS_UNKNOWN : Platform.WINDOWS;
        }
        if (name.startsWith("mac")) {
            String arch = System.getProperty("os.arch", "").toLowerCase();
            return arch.startsWith("arm") || arch.startsWith("aarch") ? Platform.MAC_ARMv7 : Platform.MAC;
        }
        // Linux and the other Unix systems open addresses the same way
        return Platform.LINUX;
    }
}
