package com.brabeza.spv;

import com.brabeza.EntryTarget;

/**
 * A table model whose rows can be selected and stepped through.
 */
public interface SelectableModel {
    void select(Object object);

    EntryTarget getSelectedItem();

    EntryTarget nextItem();

    EntryTarget previousItem();

    int indexOfSelected();
}
