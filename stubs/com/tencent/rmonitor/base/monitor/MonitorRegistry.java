// Stand-in for the RMonitor performance-monitor SDK's monitor registry (com.tencent.rmonitor). Keeps the registered monitors
// and the application.
package com.tencent.rmonitor.base.monitor;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorRegistry {
    private static final List<BaseMonitor> MONITORS = new CopyOnWriteArrayList<>();
    private static Application application;

    public static void register(BaseMonitor monitor) {
        if (monitor != null && !MONITORS.contains(monitor)) {
            MONITORS.add(monitor);
        }
    }

    public static void unregister(BaseMonitor monitor) {
        MONITORS.remove(monitor);
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
