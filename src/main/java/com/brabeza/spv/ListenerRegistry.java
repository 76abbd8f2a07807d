/*
 * Keeps one shared registry of view and resource listeners and passes project events to them. Each
 * fire method copies its list under the lock and calls the listeners outside it. A listener may
 * therefore register another during a call without disturbing the loop, and the new listener is
 * first told on the next event.
 */
package com.brabeza.spv;

import java.util.ArrayList;
import java.util.List;

import com.brabeza.PlanView;
import com.brabeza.Resource;

/**
 * Keeps the {@link ViewListener}s and {@link ResourcesListener}s and tells them about a loaded project.
 */
public class ListenerRegistry {

    private static final ListenerRegistry instance = new ListenerRegistry();

    private final List<ViewListener> viewListeners = new ArrayList<>();
    private final List<ResourcesListener> resourcesListeners = new ArrayList<>();

    public static ListenerRegistry getInstance() {
        return instance;
    }

    /** registers the listener for each of the two kinds it implements */
    public synchronized void register(Object listener) {
        // An object implementing both interfaces goes into both lists, and registering the same
        // object twice adds it twice, so it is told twice.
        if (listener instanceof ViewListener)
            viewListeners.add((ViewListener) listener);
        if (listener instanceof ResourcesListener)
            resourcesListeners.add((ResourcesListener) listener);
    }

    public void fireViewChanged(PlanView view, List<PlanView> views) {
        for (ViewListener listener : copy(viewListeners))
            listener.onFilterChanged(view, views);
    }

    public void fireDataRefreshed(List<Resource> resources) {
        for (ResourcesListener listener : copy(resourcesListeners))
            listener.onDataRefreshed(resources);
    }

    private synchronized <T> List<T> copy(List<T> listeners) {
        return new ArrayList<>(listeners);
    }
}
