/*
 * Builds five search sources in a fixed order (name, notes, resources, start, finish), each tagged
 * with one of the ids below and a column title read from Messages.
 */
package com.brabeza.spv;

import java.util.LinkedList;

import com.brabeza.SourceItem;

/**
 * The places the search looks in: the task fields, each a group of the search results.
 */
public class ItemStore {
    /**
     * Ids start at 1 and follow the order of the constructor, so each id is also the item's
     * 1-based position in the list.
     */
    static final int NAME = 1;
    static final int NOTES = 2;
    static final int RESOURCES = 3;
    static final int START = 4;
    static final int FINISH = 5;

    private final LinkedList<SourceItem> items = new LinkedList<SourceItem>();

    ItemStore() {
        items.add(new SourceItem(NAME, Messages.getString("column.name"), null));
        items.add(new SourceItem(NOTES, Messages.getString("column.notes"), null));
        items.add(new SourceItem(RESOURCES, Messages.getString("column.resources"), null));
        items.add(new SourceItem(START, Messages.getString("column.start"), null));
        items.add(new SourceItem(FINISH, Messages.getString("column.finish"), null));
    }

    /**
     * Returns the list itself, not a copy, so changes made by callers reach this store.
     */
    public LinkedList<SourceItem> getItems() {
        return items;
    }
}
