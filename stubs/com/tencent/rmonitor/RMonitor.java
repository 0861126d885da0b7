// Stand-in for the RMonitor performance-monitor SDK's entry point (com.tencent.rmonitor.RMonitor).
// Properties are kept (107, the context, also fills BaseInfo.app); no monitor is started and
// nothing is collected or sent here.
package com.tencent.rmonitor;

import android.content.Context;

import com.tencent.rmonitor.base.meta.BaseInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RMonitor {
    private static final Map<Integer, Object> PROPERTIES = new ConcurrentHashMap<>();

    public static boolean setProperty(int key, Object value) {
        if (value == null) {
            return false;
        }
        PROPERTIES.put(key, value);
        if (key == 107 && value instanceof Context) {
            BaseInfo.app = ((Context) value).getApplicationContext() != null
                    ? ((Context) value).getApplicationContext() : (Context) value;
        }
        return true;
    }

    public static boolean addProperty(int key, Object value) {
        return setProperty(key, value);
    }

    public static void startMonitors(int monitorMask) {
    }
}
