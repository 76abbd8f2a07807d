package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the choice of the date box of a {@link FilterToolBar} (FilterToolBar.applyDateFilter).
 */
class DateBoxListener implements ActionListener {

    private final FilterToolBar toolBar;
    private final String defaultLabel;

    DateBoxListener(FilterToolBar toolBar, String defaultLabel) {
        this.toolBar = toolBar;
        this.defaultLabel = defaultLabel;
    }

    public void actionPerformed(ActionEvent e) {
        if (toolBar.toolbarHelper.ignoresChanges())
            return;
        // an emptied box reads as the default choice
        UpdateGuard.setBlocked(true);
        try {
            toolBar.applyDateFilter(toolBar.getDateBox().getSelectedItem() == null ? defaultLabel : "", null);
        } finally {
            UpdateGuard.setBlocked(false);
        }
    }
}
