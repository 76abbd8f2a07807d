package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Display choice C of the settings dialog: shows its text beside the preview icon. */
public class ChoiceCListener implements ActionListener {
    private final SettingsDialog dialog;

    public ChoiceCListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        SettingsDialog.getIconLabel().setText(SettingsDialog.getModeValueB());
    }
}
