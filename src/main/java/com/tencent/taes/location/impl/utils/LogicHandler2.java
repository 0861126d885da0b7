/*
 * Handler bound to the one shared looper thread owned by ThreadManager.
 */
package com.tencent.taes.location.impl.utils;

import android.os.Handler;

/**
 * 逻辑线程
 */
public class LogicHandler2 extends Handler {
    public LogicHandler2() {
        super(ThreadManager.getInstance().getLooper());
    }
}
