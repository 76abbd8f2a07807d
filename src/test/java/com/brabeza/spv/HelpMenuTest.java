package com.brabeza.spv;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Help menu's items hand their address to the desktop's opener (xdg-open on Linux; .ci/run installs it). */
class HelpMenuTest {

    @Test
    void anOpenerThatStartsIsReportedAsWorking(@TempDir Path dir) {
        assertTrue(AppPaths.openAddress(dir.resolve("help.html").toString()));
    }
}
