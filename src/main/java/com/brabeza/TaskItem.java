package com.brabeza;

import net.sf.mpxj.Task;

/**
 * The viewer panel of one task of the open project.
 */
public class TaskItem extends ViewerPanel {
    private final Task task;

    public TaskItem(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }
}
