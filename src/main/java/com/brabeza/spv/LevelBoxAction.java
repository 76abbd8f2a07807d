package com.brabeza.spv;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.brabeza.ConditionType;
import com.brabeza.FilterCondition;

/**
 * Applies the choice of the level box of a {@link FilterToolBar}: a level number keeps the tasks of that
 * outline level, any other choice keeps every task.
 */
class LevelBoxAction extends AbstractAction {

    private final FilterToolBar toolBar;

    LevelBoxAction(FilterToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public void actionPerformed(ActionEvent e) {
        if (toolBar.toolbarHelper.ignoresChanges())
            return;
        Object choice = toolBar.getLevelBox().getSelectedItem();
        if (choice != null && choice.toString().matches("[0-9]{1,9}")) {
            toolBar.toolbarHelper.apply(FilterField.LEVEL, ToolBarHelper.single(new FilterCondition(
                    FilterCondition.LEVEL, ConditionType.EQUALS, Integer.valueOf(choice.toString()), null, true)));
        } else {
            toolBar.toolbarHelper.apply(FilterField.LEVEL, null);
        }
    }
}
