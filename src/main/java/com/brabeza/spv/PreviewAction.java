package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The page setup dialog's Preview: stores the page settings and refreshes the preview (or the main view).
 */
class PreviewAction implements ActionListener {
    private final PageSetupDialog dialog;

    PreviewAction(PageSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PageSetupDialog.commitAndRefreshOf(dialog);
    }
}
