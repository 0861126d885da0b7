/*
 * Lets an implementer consume a touch event, returning whether it handled it.
 */
package com.tencent.wecarflow.ui.fragment.mainpage;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean handleTouch(MotionEvent event);
}
