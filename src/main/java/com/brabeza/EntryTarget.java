package com.brabeza;

import net.sf.mpxj.Task;

/**
 * The task a search hit points to.
 */
public class EntryTarget {
    private final Task task;

    public EntryTarget(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    /**
     * @param index 0 the task's id, 1 its name
     * @return the value of that field of the task
     */
    public Object getField(int index) {
        return index == 0 ? task.getID() : task.getName();
    }
}
