// Stand-in for the RMonitor performance-monitor SDK's object pool (com.tencent.rmonitor). Built with the Poolable class it
// holds and its capacity; the app's code only builds pools.
package com.tencent.rmonitor.common.util;

public class ObjectPool {
    public interface Poolable {
    }

    private final Class<? extends Poolable> type;
    private final int capacity;

    public ObjectPool(Class<? extends Poolable> type, int capacity) {
        this.type = type;
        this.capacity = capacity;
    }
}
