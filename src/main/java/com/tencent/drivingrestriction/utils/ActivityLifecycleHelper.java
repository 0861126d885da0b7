/*
 * Keeps a weak reference to the most recently resumed activity and prompts
 * DrivingRestrictionDialogManager to update its dialog when an activity resumes or the
 * configuration changes, and to dismiss it when the activity the dialog refers to is destroyed.
 * registerActivityLifecycleCallbacks hooks the activity and component callbacks only when given an
 * Application, and in every case posts adding this object as a ProcessLifecycleOwner observer to
 * the main thread. unregisterActivityLifecycleCallbacks removes the activity callbacks and the
 * observer.
 */
package com.tencent.drivingrestriction.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.tencent.drivingrestriction.DrivingRestrictionDialogManager;

import java.lang.ref.WeakReference;

public class ActivityLifecycleHelper implements LifecycleObserver {

    private static final String TAG = "Restriction_Lifecycle";

    private Handler mUIHandler=new Handler(Looper.getMainLooper());

    /**
     * Weak so a finished activity can be collected, after which getCurrentShowActivity returns
     * null. It is not cleared on pause, so it keeps pointing at the last resumed activity.
     */
    private WeakReference<Activity> mCurrentShowActivity;

    public Activity getCurrentShowActivity() {
        if (mCurrentShowActivity != null) {
            return mCurrentShowActivity.get();
        } else {
            return null;
        }
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG, "onActivityResumed activity:" + activity);
            // Replaced on every resume, so the manager's later reads see the new foreground
            // activity.
            mCurrentShowActivity = new WeakReference<>(activity);
            DrivingRestrictionDialogManager.getInstance().notifyDisplayUpdate();
        }

        @Override
        public void onActivityPaused(Activity activity) { }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "onActivityDestroyed activity:" + activity);
            // Cleared only when the destroyed activity is the one being held: after A and then B
            // resume, destroying A leaves B as the current activity.
            if (mCurrentShowActivity != null && mCurrentShowActivity.get() == activity) {
                mCurrentShowActivity = null;
            }
            Context dialogReferenceActivity = DrivingRestrictionDialogManager.getInstance().getDialogReferenceActivity();
            Log.d(TAG, "onActivityDestroyed getDialogReferenceActivity = " + dialogReferenceActivity);
            // Compared by identity with the activity the manager's dialog refers to, so the dialog
            // is dismissed rather than left tied to a destroyed activity.
            if (dialogReferenceActivity != null && activity == dialogReferenceActivity) {
                DrivingRestrictionDialogManager.getInstance().dismissDialog();
            }
        }
    };

    public void registerActivityLifecycleCallbacks(Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            ((Application) context).registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(@NonNull Configuration newConfig) {
                    Log.d(TAG, "onConfigurationChanged configuration:" + newConfig);
                    DrivingRestrictionDialogManager.getInstance().notifyDisplayUpdate();
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // Lifecycle observers are added on the main thread, so this runs later there and the
        // observer is not yet registered when the method returns.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(ActivityLifecycleHelper.this);
            }
        });
    }

    public void unregisterActivityLifecycleCallbacks(Context context) {
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(ActivityLifecycleHelper.this);
            }
        });
    }
}
