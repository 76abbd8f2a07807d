package com.brabeza.spv;

/**
 * Sent through SPVFrame.fireEvent when the filter of a project changes.
 */
public class FilterEvent {

    private final int projectId;
    private final Filter filter;

    public FilterEvent(int projectId, Filter filter) {
        this.projectId = projectId;
        this.filter = filter;
    }

    @Override
    public String toString() {
        return "FilterEvent " + projectId + " " + filter.getValues();
    }
}
