package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The page setup dialog's Print: stores the page settings and prints.
 */
class PrintAction implements ActionListener {
    private final PageSetupDialog dialog;

    PrintAction(PageSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.commitAndShowOf(dialog);
    }
}
