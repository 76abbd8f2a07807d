package com.brabeza;

import javax.swing.Icon;

/**
 * A place the search looks in (a task field); the search results are grouped by it.
 */
public class SourceItem {
    private final Integer id;
    private final String name;
    private final Icon icon;
    private String detail = "";

    public SourceItem(Integer id, String name, Icon icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public Integer getId() {
        return id;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
