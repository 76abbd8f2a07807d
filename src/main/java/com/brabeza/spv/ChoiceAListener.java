package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Display choice A of the settings dialog: shows its text beside the preview icon. */
public class ChoiceAListener implements ActionListener {
    private final SettingsDialog dialog;

    public ChoiceAListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        SettingsDialog.getIconLabel().setText("");
    }
}
