/*
 * Turns raw orientation sensor events into display rotation changes for an activity. enable
 * records the current rotation. Each sensor event compares the display's rotation with that value
 * and notifies the listener only when it differs. disable clears both the listener and the stored
 * rotation, so a listener must be set again after re-enabling.
 */
package com.tencent.wecarflow.newui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.tencent.wecarflow.utils.LogUtils;

public class FlowOrientationListener extends OrientationEventListener {
    private int lastRotation = 0;
    private final Activity activity;

    private OnRotationChangedListener listener;

    public interface OnRotationChangedListener {
        void onRotationChanged(int rotation);
    }

    public FlowOrientationListener(Context context) {
        super(context);
        // The context must be an Activity; any other context fails this cast.
        this.activity = (Activity) context;
    }

    public void setListener(OnRotationChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void disable() {
        super.disable();
        this.listener = null;
        this.lastRotation = 0;
    }

    @Override
    public void enable() {
        super.enable();
        WindowManager wm = activity.getWindowManager();
        lastRotation = wm.getDefaultDisplay().getRotation();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        if (lastRotation != rotation) {
            LogUtils.info("FlowOrientationEventListener", "Rotation changed :" + lastRotation + " ," + rotation);
            if (listener != null) {
                listener.onRotationChanged(rotation);
            }
        }
        // Stored on every event, so one rotation change is reported only once.
        lastRotation = rotation;
    }
}
