package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the choice of the type box of a {@link FilterToolBar}. The choices are told apart by their labels;
 * only the default one (any type) has a meaning known here, so another choice leaves the filter as it is.
 */
class TypeBoxListener implements ActionListener {

    private final FilterToolBar toolBar;
    private final String defaultLabel;

    TypeBoxListener(FilterToolBar toolBar, String defaultLabel) {
        this.toolBar = toolBar;
        this.defaultLabel = defaultLabel;
    }

    public void actionPerformed(ActionEvent e) {
        if (toolBar.toolbarHelper.ignoresChanges())
            return;
        Object choice = toolBar.getTypeBox().getSelectedItem();
        if (choice == null || choice.equals(defaultLabel))
            toolBar.toolbarHelper.apply(FilterField.TYPE, null);
    }
}
