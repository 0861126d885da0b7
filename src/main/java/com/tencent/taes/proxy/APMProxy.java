/*
 * Static entry point for performance tracing. Whichever IAPMUtil was last passed to setAPMProxy
 * receives every trace call. Until one is set, or after null is set, each call does nothing.
 */
package com.tencent.taes.proxy;

import android.support.annotation.Keep;

import com.tencent.taes.proxy.apm.IAPMUtil;

@Keep
public class APMProxy {

    /**
     * Shared by all callers in the process, and replaced as a whole by each setAPMProxy call.
     */
    private static IAPMUtil mApmUtil;

    public static void setAPMProxy(IAPMUtil apmUtil) {
        mApmUtil = apmUtil;
    }

    public static void beginTrace() {
        if (null != mApmUtil) {
            mApmUtil.beginTrace();
        }
    }

    public static void endTrace() {
        if (null != mApmUtil) {
            mApmUtil.endTrace();
        }
    }

    public static void beginTrace(String traceName) {
        if (null != mApmUtil) {
            mApmUtil.beginTrace(traceName);
        }
    }

    public static void endTrace(String traceName) {
        if (null != mApmUtil) {
            mApmUtil.endTrace(traceName);
        }
    }

    public static void startTrace() {
        if (null != mApmUtil) {
            mApmUtil.startTrace();
        }
    }

    public static void stopTrace() {
        if (null != mApmUtil) {
            mApmUtil.stopTrace();
        }
    }
}
