package com.brabeza.spv;

import java.util.List;

import com.brabeza.Resource;

/**
 * Told (through {@link ListenerRegistry}) when the resources of the open project are read.
 */
public interface ResourcesListener {
    void onDataRefreshed(List<Resource> resources);
}
