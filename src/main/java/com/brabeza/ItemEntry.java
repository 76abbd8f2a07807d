package com.brabeza;

/**
 * One search hit: the place it was found in, the task it was found on and the text that matched.
 */
public class ItemEntry {
    private final SourceItem source;
    private final EntryTarget target;
    private final String detail;

    public ItemEntry(SourceItem source, EntryTarget target, String detail) {
        this.source = source;
        this.target = target;
        this.detail = detail;
    }

    public SourceItem getSource() {
        return source;
    }

    public EntryTarget getTarget() {
        return target;
    }

    public String getDetail() {
        return detail;
    }
}
