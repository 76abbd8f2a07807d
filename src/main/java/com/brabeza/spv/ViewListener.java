package com.brabeza.spv;

import java.util.List;

import com.brabeza.PlanView;

/**
 * Told (through {@link ListenerRegistry}) when the view of the open project changes.
 */
public interface ViewListener {
    void onFilterChanged(PlanView view, List<PlanView> views);
}
