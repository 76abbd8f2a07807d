package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The settings dialog's date order buttons: rewrite the list of dates in the order chosen. */
public class DateRadioListener implements ActionListener {
    private final SettingsDialog dialog;

    public DateRadioListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        SettingsDialog.refreshDateOptions();
    }
}
