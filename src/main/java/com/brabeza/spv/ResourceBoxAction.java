package com.brabeza.spv;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;

import com.brabeza.ConditionType;
import com.brabeza.FilterCondition;
import com.brabeza.Resource;

/**
 * Applies the choice of the resource box of a {@link FilterToolBar}: a resource name keeps the tasks assigned
 * to that resource, a field name the tasks that have a value in that field, the first choice every task.
 */
class ResourceBoxAction extends AbstractAction {

    private final FilterToolBar toolBar;

    ResourceBoxAction(FilterToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public void actionPerformed(ActionEvent e) {
        if (toolBar.toolbarHelper.ignoresChanges())
            return;
        Object choice = toolBar.getResourceBox().getSelectedItem();
        LinkedList<FilterCondition> conditions = null;
        if (choice != null && !choice.equals(FilterToolBar.RESOURCE_ANY)) {
            conditions = isResource(choice.toString())
                    ? ToolBarHelper.single(new FilterCondition(
                            FilterCondition.RESOURCE, ConditionType.EQUALS, choice.toString(), null, true))
                    : FilterToolBar.parseFilterValue(toolBar, choice.toString());
        }
        toolBar.toolbarHelper.apply(FilterField.RESOURCE, conditions);
    }

    private static boolean isResource(String name) {
        for (Resource resource : SPVFrame.getMainWindow().getResources()) {
            if (name.equals(resource.getName()))
                return true;
        }
        return false;
    }
}
