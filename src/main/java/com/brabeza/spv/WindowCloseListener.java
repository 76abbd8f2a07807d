package com.brabeza.spv;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the page setup window through its title bar works as Cancel.
 */
class WindowCloseListener extends WindowAdapter {
    private final PageSetupDialog dialog;

    WindowCloseListener(PageSetupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        PageSetupDialog.cancelAndCloseOf(dialog);
    }
}
