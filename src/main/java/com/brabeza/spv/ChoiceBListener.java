package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Display choice B of the settings dialog: shows its text beside the preview icon. */
public class ChoiceBListener implements ActionListener {
    private final SettingsDialog dialog;

    public ChoiceBListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        SettingsDialog.getIconLabel().setText(SettingsDialog.getModeValueA());
    }
}
