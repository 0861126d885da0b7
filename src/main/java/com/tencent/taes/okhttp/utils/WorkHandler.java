/*
 * Handler bound to the shared TaskManager work Looper, which starts that thread if it is not
 * running yet.
 */
package com.tencent.taes.okhttp.utils;

import android.os.Handler;

public class WorkHandler extends Handler {
    public WorkHandler() {
        super(TaskManager.getInstance().getWorkLooper());
    }
}
