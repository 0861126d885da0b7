/*
 * Debounces clicks against one shared timestamp, rejecting a click that comes too soon after the
 * last accepted one.
 */
package com.tencent.wecarflow.utils;

import android.os.SystemClock;

/**
 * desc  : 节流相关工具类
 */
public class ThrottleUtils {

    /**
     * 上次click事件触发的时间(时间戳)
     */
    private static long lastClickTime;

    /**
     * 判断当前点击事件的时间距离上次是否超过500ms,该方法用于防止快速点击
     *
     * @return true: 超过, false: 未超过
     */
    public static boolean isNotFastClick() {
        // elapsedRealtime keeps wall-clock changes from affecting the gap. Accepted clicks move
        // lastClickTime and rejected ones leave it, so clicks at 10000, 10300 and 10600 ms give
        // true, false, true; a gap of exactly 500 is rejected.
        long nowTime = SystemClock.elapsedRealtime();
        long deltaTime = nowTime - lastClickTime;
        if (deltaTime <= 500 && deltaTime >= 0) {
            return false;
        }
        lastClickTime = nowTime;
        return true;
    }

    public static boolean isNotFastClickOneSecond() {
        long nowTime = SystemClock.elapsedRealtime();
        // Shares lastClickTime with the other two methods, so a click accepted by one also
        // throttles calls to the others.
        long deltaTime = nowTime - lastClickTime;
        if (deltaTime <= 1000 && deltaTime >= 0) {
            return false;
        }
        lastClickTime = nowTime;
        return true;
    }

    public static boolean isNotFastClickWithin(int milliseconds) {
        long nowTime = SystemClock.elapsedRealtime();
        long deltaTime = nowTime - lastClickTime;
        // Same rule with a window chosen by the caller; with 0, only a click in the same
        // millisecond is rejected.
        if (deltaTime <= milliseconds && deltaTime >= 0) {
            return false;
        }
        lastClickTime = nowTime;
        return true;

    }
}
