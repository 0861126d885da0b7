package com.tencent.cloudlog.core.util;

import android.content.Context;

/**
 * Argument checks of the event report SDK's entry points.
 */
public final class ArgChecks {

    private ArgChecks() {
    }

    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " is null");
        }
    }

    /** The SDK works only once init has handed it a context. */
    public static void checkContext(Context context) {
        if (context == null) {
            throw new IllegalStateException("BeaconReport has no context, call init first");
        }
    }
}
