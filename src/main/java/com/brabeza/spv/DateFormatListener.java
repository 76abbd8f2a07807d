package com.brabeza.spv;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** The settings dialog's separator combo: rewrites the list of dates when another separator is chosen. */
public class DateFormatListener implements ItemListener {
    private final SettingsDialog dialog;
    private String separator;

    public DateFormatListener(SettingsDialog dialog, String separator) {
        this.dialog = dialog;
        this.separator = separator;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED || e.getItem().equals(separator)) {
            return;
        }
        separator = (String) e.getItem();
        SettingsDialog.refreshDateOptions();
    }
}
