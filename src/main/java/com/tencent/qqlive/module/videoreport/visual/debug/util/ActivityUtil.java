/*
 * Tracks the foreground Activity for debug use. Callers record it with setTopActivity, which keeps
 * only a weak reference so the Activity can still be garbage-collected. getTopActivity returns
 * that Activity while it is reachable. Otherwise it reads the framework's ActivityThread by
 * reflection and returns the first activity record not marked paused, or null.
 */
package com.tencent.qqlive.module.videoreport.visual.debug.util;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

public class ActivityUtil {
    /**
     * Null until setTopActivity is first called; get() returns null once the Activity has been
     * collected.
     */
    private static WeakReference<Activity> mTopActivityRef;

    @Nullable
    public static Activity getTopActivity() {
        Activity topActivity = mTopActivityRef != null ? mTopActivityRef.get() : null;
        if (topActivity == null) {
            topActivity = getCurrentActivityByReflect();
        }
        return topActivity;
    }

    public static void setTopActivity(Activity activity) {
        mTopActivityRef = new WeakReference<>(activity);
    }

    /**
     * 通过反射获取当前Activity
     */
    @Nullable
    private static Activity getCurrentActivityByReflect() {
        // Depends on hidden framework fields; any lookup or cast failure is caught below and the
        // method returns null.
        try {
            Class<?> tActivityThread = Class.forName("android.app.ActivityThread");
            Object thread = tActivityThread.getMethod("currentActivityThread").invoke(null);
            Field activities = tActivityThread.getDeclaredField("mActivities");
            activities.setAccessible(true);
            Map<?, ?> activityMap = (Map<?, ?>) activities.get(thread);

            // If several records are unpaused, the map's iteration order decides which one is
            // returned.
            for (Object activityRecord : activityMap.values()) {
                Class<?> tActivityRecord = activityRecord.getClass();
                Field pauseField = tActivityRecord.getDeclaredField("paused");
                pauseField.setAccessible(true);
                if( !pauseField.getBoolean(activityRecord)) {
                    Field activityField = tActivityRecord.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
