package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Display choice D of the settings dialog: shows its text beside the preview icon. */
public class ChoiceDListener implements ActionListener {
    private final SettingsDialog dialog;

    public ChoiceDListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        SettingsDialog.getIconLabel().setText(SettingsDialog.getModeValueC());
    }
}
