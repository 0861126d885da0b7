/*
 * Records every activity seen in any lifecycle callback in a static map keyed by hashCode. The map
 * holds weak references, so tracked activities can still be garbage-collected. The first callback
 * of any kind also calls X.f, once per tracker instance.
 */
package app.adt.thread;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.qimei.codez.jni.X;

import java.lang.ref.WeakReference;

/**
 * Activity生命周期监听
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so all tracker instances share these entries. Nothing in this class removes an
     * entry, not even on destroy.
     */
    public static final SparseArray<WeakReference<Activity>> activityRefs = new SparseArray<>();
    public boolean registered = false;

    public final void track(Activity activity) {
        // 首次回调时通知native层
        if (!registered) {
            X.f();
            registered = true;
        }
        if (activity != null && activityRefs != null) {
            int hashCode = activity.hashCode();
            // An activity whose hash code is already present is not stored, so when two activities
            // collide, the first one keeps the slot.
            if (activityRefs.get(hashCode) == null) {
                activityRefs.put(hashCode, new WeakReference<Activity>(activity));
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        track(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        track(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        track(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        track(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        track(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        track(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        track(activity);
    }
}
