/*
 * Pairs an event name with a data bundle that is never null, because a missing bundle becomes an
 * empty one. toBundle returns that same bundle object, so changes to it show in the event.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;

/**
 * A named event with an optional data bundle, sent to every client that subscribed to the name.
 */
public class IPCEvent {
    public final String name;
    public final Bundle data;

    public IPCEvent(String name) {
        this(name, null);
    }

    public IPCEvent(String name, Bundle data) {
        this.name = name;
        this.data = data != null ? data : new Bundle();
    }

    public Bundle toBundle() {
        return data;
    }

    @Override
    public String toString() {
        return "IPCEvent{name=" + name + ", data=" + data + "}";
    }
}
