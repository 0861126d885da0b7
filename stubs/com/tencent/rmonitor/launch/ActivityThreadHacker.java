// Stand-in for the RMonitor performance-monitor SDK's activity start watcher (com.tencent.rmonitor). Instead of hooking the
// framework, start() listens to the activity lifecycle of the application in MonitorRegistry and
// passes created, resumed and stopped activities to the callback.
package com.tencent.rmonitor.launch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.rmonitor.base.monitor.MonitorRegistry;

public class ActivityThreadHacker {
    public interface ActivityCallback {
        void onActivityCreated(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityStopped(Activity activity);

        void onApplicationCreateEnd(boolean createdByLaunchActivity);
    }

    private final ActivityCallback callback;
    private boolean started;

    public ActivityThreadHacker(ActivityCallback callback) {
        this.callback = callback;
    }

    public void start() {
        Application application = MonitorRegistry.getApplication();
        if (started || application == null) {
            return;
        }
        started = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                callback.onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callback.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callback.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
