/*
 * Fills the settings dialog's count field with the stored count of the unit just picked in the
 * combo: the first item shows SettingsDialog.getCountValueA(), any other item shows
 * SettingsDialog.getSecondaryCount().
 */
package com.brabeza.spv;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/** The settings dialog's unit combo: shows the count kept for the unit chosen. */
public class UnitItemListener implements ItemListener {
    private final SettingsDialog dialog;

    public UnitItemListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        // A combo change fires DESELECTED for the old item before SELECTED for the new one; only
        // the second is handled, so the field is set once per change.
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        int count = ((JComboBox) e.getSource()).getSelectedIndex() == 0
                ? SettingsDialog.getCountValueA() : SettingsDialog.getSecondaryCount();
        SettingsDialog.getCountField().setText(Integer.toString(count));
    }
}
