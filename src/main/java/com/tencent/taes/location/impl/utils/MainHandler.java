/*
 * Handler bound to the main looper, so posted work runs on the main thread.
 */
package com.tencent.taes.location.impl.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 用handler处理主线程任务
 */
public class MainHandler extends Handler {
    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
