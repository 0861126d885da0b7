/*
 * Records an activity with ActivityUtils under state 0 through one static call. The helper keeps
 * no state of its own.
 */
package com.tencent.wecarflow;

import android.app.Activity;

import com.tencent.wecarflow.utils.ActivityUtils;

/**
 * Makes the main activity known to the app as soon as it is created (state 0, "created"), so the
 * modules that look it up through ActivityUtils.getMainActivity find it before the permissions are
 * granted and the activity reports its later states.
 */
public class ActivityAttachHelper {

    /**
     * Private, so the helper is only ever used through its static method.
     */
    private ActivityAttachHelper() {
    }

    public static void attach(Activity activity) {
        ActivityUtils.setActivityState(activity, 0);
    }
}
