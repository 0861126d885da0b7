/*
 * Forwards a tap to onSafeClick only when enough time has passed since the previous tap. Every tap
 * is reported to EventCollector before and after, whether or not it is forwarded.
 */
package com.tencent.wecarflow.utils;

import android.os.SystemClock;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public abstract class ForbidFastClickListener implements View.OnClickListener {

    /**
     * Zero selects the built-in 200 ms window.
     */
    private int minInterval; //单位ms

    private long lastClickTime;

    private boolean isClickTooFast() {
        long currentTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentTime - lastClickTime;
        // Updated on every tap, rejected ones included, so the window restarts each time. With the
        // default, taps at 150 and 300 ms after an accepted tap are both rejected, because each
        // gap is only 150 ms.
        lastClickTime = SystemClock.elapsedRealtime();
        if (minInterval == 0) {
            if (elapsedTime < 200) {
                return true;
            } else {
                return false;
            }
        } else if (elapsedTime < minInterval) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (isClickTooFast()) {
            LogUtils.info("ForbidFastClickListener", "click too fast,interval=" + minInterval);
        } else {
            LogUtils.info("ForbidFastClickListener", "click success");
            onSafeClick(v);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public abstract void onSafeClick(View v);
}
