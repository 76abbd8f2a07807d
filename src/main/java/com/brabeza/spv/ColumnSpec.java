package com.brabeza.spv;

/**
 * The name, width and alignment of a column of the search results.
 */
public class ColumnSpec {
    public static final String[] names = {"", Messages.getString("results.found"),
            Messages.getString("results.text"), Messages.getString("results.id")};

    final String name;
    final int width;
    final int alignment;
    final int index;

    public ColumnSpec(String name, int width, int alignment, int index) {
        this.name = name;
        this.width = width;
        this.alignment = alignment;
        this.index = index;
    }
}
