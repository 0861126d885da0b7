/*
 * Keeps a count of activities between their start and stop callbacks, and publishes one
 * APP_BACKGROUND message through the shared MessageDispatcher when that count falls from one to
 * zero. Only the start and stop callbacks do anything. The tracker must be registered with the
 * Application to receive them.
 */
package com.tencent.cloudlog.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.cloudlog.core.dispatch.DispatchMessage;
import com.tencent.cloudlog.core.dispatch.MessageDispatcher;

/**
 * Counts the app's started activities; when the last one stops the app is in the background
 * and the SDK is told so (pending events are then sent).
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started and not yet stopped.
     */
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start. Going from 2 to 1 sends nothing; going from 1 to 0 sends exactly one message.
        if (started > 0 && --started == 0) {
            MessageDispatcher.getInstance().dispatch(new DispatchMessage(DispatchMessage.APP_BACKGROUND, null));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
