package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the choice of the status box of a {@link FilterToolBar}. The choices are told apart by their labels;
 * only the default one (any status) has a meaning known here, so another choice leaves the filter as it is.
 */
class CategoryBoxListener implements ActionListener {

    private final FilterToolBar toolBar;
    private final String defaultLabel;

    CategoryBoxListener(FilterToolBar toolBar, String defaultLabel) {
        this.toolBar = toolBar;
        this.defaultLabel = defaultLabel;
    }

    public void actionPerformed(ActionEvent e) {
        if (toolBar.toolbarHelper.ignoresChanges())
            return;
        Object choice = toolBar.getCategoryBox().getSelectedItem();
        if (choice == null || choice.equals(defaultLabel))
            toolBar.toolbarHelper.apply(FilterField.STATUS, null);
    }
}
