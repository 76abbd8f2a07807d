package com.brabeza;

/**
 * A resource of the open project, as the views list it.
 */
public class Resource {
    private final String name;

    public Resource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
