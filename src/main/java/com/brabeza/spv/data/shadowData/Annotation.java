package com.brabeza.spv.data.shadowData;

/**
 * A note with an icon that the user put on a task; kept in the shadow data file, keyed by the
 * task's unique id.
 */
public class Annotation {
    private final long id;
    private final int taskUniqueId;
    private final String iconName;
    private final String text;

    Annotation(long id, int taskUniqueId, String iconName, String text) {
        this.id = id;
        this.taskUniqueId = taskUniqueId;
        this.iconName = iconName;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    int getTaskUniqueId() {
        return taskUniqueId;
    }

    public String getIconName() {
        return iconName;
    }

    public String getText() {
        return text;
    }
}
