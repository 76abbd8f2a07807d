package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The page setup dialog's Cancel: puts back the page settings the dialog had and closes it.
 */
class CancelAction implements ActionListener {
    private final PageSetupDialog dialog;

    CancelAction(PageSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.cancelAndCloseOf(dialog);
    }
}
