/*
 * Base for location sources. Subclasses answer isGpsEnabled and isGpsLost, and call
 * updateLocationSource and onLocationUpdate, which pass each event to every listener in the order
 * the listeners were added. The copy-on-write list lets a listener add or remove listeners during
 * a callback without breaking the loop; that loop keeps going over the earlier snapshot.
 */
package com.tencent.wecarbase.trace.location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of trip-trace fixes: tells its listeners when the source turns on/off or active, and
 * hands on each fix.
 */
public abstract class LocationSourceBase {
    protected static boolean debugEnabled = false;

    public interface Listener {
        void onLocationSourceChanged(LocationSourceBase source, boolean enabled, boolean active);

        void onLocationUpdate(WBTNLocation location);
    }

    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();

    public abstract boolean isGpsEnabled();

    public abstract boolean isGpsLost();

    public void addListener(Listener listener) {
        // Null and duplicate listeners are ignored, so each listener gets one call per event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    protected void updateLocationSource(boolean enabled, boolean active) {
        for (Listener listener : mListeners) {
            listener.onLocationSourceChanged(this, enabled, active);
        }
    }

    protected void onLocationUpdate(WBTNLocation location) {
        for (Listener listener : mListeners) {
            listener.onLocationUpdate(location);
        }
    }
}
