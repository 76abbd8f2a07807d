package com.brabeza.spv;

import java.util.LinkedList;

import com.brabeza.FilterCondition;

/**
 * What the box listeners of a {@link FilterToolBar} share: when to ignore a change, and applying a box's conditions.
 */
class ToolBarHelper {

    private final FilterToolBar toolBar;

    ToolBarHelper(FilterToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /** whether a box change is to be ignored: the boxes are being refilled, or filtering is off */
    boolean ignoresChanges() {
        return FilterToolBar.isRefreshing(toolBar) || FilterToolBar.isBlocked(toolBar);
    }

    /** stores the conditions (null: any value) as the box's filter value and tells the listener */
    void apply(FilterField field, LinkedList<FilterCondition> conditions) {
        UpdateGuard.setBlocked(true);
        try {
            FilterToolBar.applyFilter(toolBar, field, conditions);
        } finally {
            UpdateGuard.setBlocked(false);
        }
    }

    static LinkedList<FilterCondition> single(FilterCondition condition) {
        LinkedList<FilterCondition> list = new LinkedList<>();
        list.add(condition);
        return list;
    }
}
