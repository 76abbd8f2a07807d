package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The page setup dialog's OK: stores the page settings and closes the dialog.
 */
class OkAction implements ActionListener {
    private final PageSetupDialog dialog;

    OkAction(PageSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.commitAndCloseOf(dialog);
    }
}
