package com.brabeza.spv;

/**
 * Told when the rows of a grouped table model change.
 */
public interface RowListener {
    void rowsChanged();
}
