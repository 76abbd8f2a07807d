/*
 * Keeps the hits of one source in the order they were added, plus a collapsed flag that callers
 * flip.
 */
package com.brabeza.spv;

import java.util.LinkedList;

import com.brabeza.ItemEntry;
import com.brabeza.SourceItem;

/**
 * A group of search hits found in one source, shown as a row that can be collapsed.
 */
public class ResultGroup {
    private final GroupedTableModel model;
    private final SourceItem source;
    /**
     * getEntries hands out this same list, so a caller that changes it changes the group.
     */
    private final LinkedList<ItemEntry> entries = new LinkedList<ItemEntry>();
    /**
     * Groups start expanded.
     */
    private boolean collapsed = false;

    public ResultGroup(GroupedTableModel model, SourceItem source) {
        this.model = model;
        this.source = source;
    }

    public void addEntry(ItemEntry entry) {
        entries.add(entry);
    }

    public LinkedList<ItemEntry> getEntries() {
        return entries;
    }

    public SourceItem getSource() {
        return source;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
