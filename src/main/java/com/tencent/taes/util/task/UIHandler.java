/*
 * Gives a Handler on the main looper, so the work posted to it runs on the UI thread.
 */
package com.tencent.taes.util.task;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main thread. */
public class UIHandler extends Handler {

    public UIHandler() {
        super(Looper.getMainLooper());
    }
}
