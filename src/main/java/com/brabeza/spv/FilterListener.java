package com.brabeza.spv;

/**
 * Told when the filter of a {@link FilterToolBar} changes.
 */
public interface FilterListener {
    void filterChanged(boolean reset, FilterToolBar toolBar);
}
