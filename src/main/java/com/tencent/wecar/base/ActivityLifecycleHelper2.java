/*
 * Tracks the foreground activity in static state shared across the process. A lifecycle callback
 * registered by init records the resumed activity's simple class name and flags whether activities
 * named MainActivity or SplashActivity are resumed. It also keeps a soft reference to the main
 * activity and pushes each activity's display id into ContextHolder2. ContextHolder2.enabled is
 * set on every resume and cleared on every pause, so it reflects whether an activity of this
 * application sits between those two events. In the process whose name ends in :coreService, init
 * also starts Beacon reporting.
 */
package com.tencent.wecar.base;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.taes.util.AndroidUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DisplayUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.lang.ref.SoftReference;

public class ActivityLifecycleHelper2 {

    /**
     * Soft reference, so the cached main activity can be reclaimed under memory pressure; get()
     * may then return null even before onActivityDestroyed clears the field.
     */
    private static SoftReference<Activity> mainActivityRef = null;

    private static boolean mainActivityResumed;
    private static boolean splashActivityResumed;

    /**
     * Simple class name of the last resumed activity, e.g. "MainActivity"; a pause does not clear
     * it.
     */
    private static String currentActivityName;

    /**
     * Returns null both when no main activity was stored and when the garbage collector has
     * cleared the soft reference.
     */
    public static Activity getCurrentActivity() {
        return null == mainActivityRef ? null : mainActivityRef.get();
    }

    public static boolean isMainActivityResumed() {
        return mainActivityResumed;
    }

    public static boolean isSplashActivityResumed() {
        return splashActivityResumed;
    }

    /**
     * Registers the lifecycle callback once per call, so calling it twice would handle each event
     * twice; until it runs, both flags stay false.
     */
    public static void init(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                updateDisplayId(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                updateDisplayId(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Matching is by simple class name, so an activity class called MainActivity in
                // any package counts as the main activity.
                currentActivityName = activity.getClass().getSimpleName();
                updateDisplayId(activity);
                ContextHolder2.enabled = true;
                LogUtils.info("ActivityLifecycleUtils", "WecarFlow Activity resumed:" + currentActivityName);
                if ("MainActivity".equals(currentActivityName)) {
                    mainActivityResumed = true;
                    // The reference is set only when none is held, so a later MainActivity
                    // instance keeps the earlier reference until destroy clears it or
                    // setCurrentActivity replaces it.
                    if (mainActivityRef == null) {
                        mainActivityRef = new SoftReference<>(activity);
                    }
                } else if ("SplashActivity".equals(currentActivityName)) {
                    splashActivityResumed = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared on any pause, before the name check, so pausing an unrelated activity
                // also disables ContextHolder2 until the next resume.
                ContextHolder2.enabled = false;
                if ("MainActivity".equals(activity.getClass().getSimpleName())) {
                    mainActivityResumed = false;
                } else if ("SplashActivity".equals(activity.getClass().getSimpleName())) {
                    splashActivityResumed = false;
                }
                LogUtils.info("ActivityLifecycleUtils", "WecarFlow Activity paused:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A destroyed MainActivity drops the held reference whether or not it is the same
                // instance that was stored.
                if (mainActivityRef != null && "MainActivity".equals(activity.getClass().getSimpleName())) {
                    mainActivityRef = null;
                }
            }
        });

        // Beacon starts only when the process name equals the package name plus ":coreService",
        // e.g. package p gives p:coreService; every other process only tracks activities.
        String processName = PackageUtils2.getCurrentProcessName(application);
        if (TextUtils.equals(processName, application.getPackageName() + ":coreService")) {
            BeaconConfig config = BeaconConfig.builder()
                    .build();
            BeaconReport instance = BeaconReport.getInstance();
            instance.setAppVersion(AndroidUtils.getVersionName(application));
            instance.start(application, "YOUR_BEACON_APP_KEY", config);
        }
    }

    /**
     * Replaces the held reference unless it already points at this exact instance, so unlike
     * onActivityResumed it also overwrites a different main activity.
     */
    public static void setCurrentActivity(Activity activity) {
        if (mainActivityRef == null || mainActivityRef.get() != activity) {
            mainActivityRef = new SoftReference<>(activity);
        }
    }

    private static void updateDisplayId(Activity activity) {
        // Display ids are read only on KITKAT or newer; on older SDKs ContextHolder2 keeps
        // whatever display id it had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtils.info("ActivityLifecycleUtils", "activity name:" + activity.getClass().getSimpleName());
            int displayId = DisplayUtils2.getDisplayId(activity);
            ContextHolder2.getInstance().setDisplayId(displayId);
            LogUtils.info("ActivityLifecycleUtils", "set display id:" + displayId);
        } else {
            LogUtils.info("ActivityLifecycleUtils", "get display id failed");
        }
    }
}
