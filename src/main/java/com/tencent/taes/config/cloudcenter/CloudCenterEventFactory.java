/*
 * Turns a cloud config change (key, value, type, action) into an IPC event whose Bundle carries
 * those four strings. The event name is a fixed prefix joined to this app's package name, so
 * listeners subscribe per package. The package name is read from the held context once and cached
 * in a static field.
 */
package com.tencent.taes.config.cloudcenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.log.TaesLog;

public class CloudCenterEventFactory {

    public static IPCEvent buildEvent(String key, String value, String type, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("value", value);
        bundle.putString("type", type);
        bundle.putString("action", action);

        String EVENT_NAME = getEventName();
        IPCEvent ipcEvent = new IPCEvent(EVENT_NAME, bundle);
        // The key also goes into msg, and CloudKeyValueManager.onEvent matches msg against its
        // package-name prefix.
        ipcEvent.msg = key;
        TaesLog.d("CloudCenter",
                  "buildEvent name = " + EVENT_NAME + " msg = " + ipcEvent.msg + "key = " + key + " value = " + value + " type = " + type + " action = " + action);
        return ipcEvent;
    }

    public static String getEventName() {
        return "EVENT_CLOUD_CONFIG_UPDATE_" + getPackageName();
    }

    private static String packageName = "";
    private static String getPackageName() {
        // An empty string means not yet cached, so the context lookup repeats on each call until
        // it returns a non-empty name.
        if(TextUtils.isEmpty(packageName)) {
            packageName = ContextHolder.getContext().getPackageName();
        }
        return packageName;
    }
}
