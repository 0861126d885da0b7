/*
 * Every callback has an empty default body, so an implementer overrides only the outcomes it cares
 * about.
 */
package com.tencent.taes.framework.listener;

/** Hears the device channel once it is known; each callback is optional. */
public interface TAESDeviceInfoListener {

    default void onChannelGet(String channel) {
    }

    default void onChannelGetFail(int code) {
    }

    default void onChannelAuthFail() {
    }
}
