/*
 * Null-tolerant wrapper over EventBus's default instance; checking isRegistered first makes
 * register and unregister safe to repeat, since EventBus rejects a second registration of the same
 * subscriber.
 */
package com.tencent.taes.framework.eventbus;

import org.greenrobot.eventbus.EventBus;

/** The framework's in-process event bus (EventBus' default bus). */
public final class TAESEventBusCenter {

    private TAESEventBusCenter() {
    }

    public static void register(Object subscriber) {
        // Null subscribers are ignored.
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
