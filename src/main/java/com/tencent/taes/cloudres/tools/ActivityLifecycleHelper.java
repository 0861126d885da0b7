/*
 * Tracks the most recently resumed activity by listening to application lifecycle callbacks and
 * holding that activity through a weak reference. The reference is replaced on each resume and
 * cleared when that same activity is destroyed. It is not cleared on pause or stop, so a paused
 * activity is still returned until another one resumes or it is destroyed.
 */
package com.tencent.taes.cloudres.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ActivityLifecycleHelper {
    private static final String TAG = "ActivityLifecycleHelper";
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "onActivityResumed activity:" + activity);
            mCurrentShowActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compares by identity, so destroying some other activity leaves the current one in
            // place.
            if (mCurrentShowActivity != null && mCurrentShowActivity.get() == activity) {
                mCurrentShowActivity = null;
            }
        }
    };
    private WeakReference<Activity> mCurrentShowActivity;

    public Activity getCurrentShowActivity() {
        // Reads the field once into a local so that a clear between the null check and get cannot
        // cause a NullPointerException; the result is still null once the activity has been
        // collected.
        WeakReference<Activity> currentShowActivity = mCurrentShowActivity;
        return currentShowActivity != null ? currentShowActivity.get() : null;
    }

    public void registerActivityLifecycleCallbacks(Context context) {
        // Only an Application can register these callbacks; any other Context is ignored without
        // an error.
        if (context instanceof Application) {
            ((Application)context).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    public void unregisterActivityLifecycleCallbacks(Context context) {
        if (context instanceof Application) {
            ((Application)context).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }
}
