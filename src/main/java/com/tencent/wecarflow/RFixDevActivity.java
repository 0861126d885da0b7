/*
 * An activity derived from AbsRFixDevActivity that adds touch and configuration-change reporting
 * to EventCollector. Each method first asks PatchRedirectCenter for a redirector, keyed by 63 and
 * that method's own index. When one is returned, the call is handed to it and the normal body is
 * skipped. The constructor does the same check but has no body of its own to skip.
 */
package com.tencent.wecarflow;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.rfix.lib.dev.AbsRFixDevActivity;

/**
 * RFix 测试用活动
 */

public class RFixDevActivity extends AbsRFixDevActivity {
    public RFixDevActivity() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(63, (short) 1);
        if (redirector != null) {
            redirector.redirect((short) 1, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(63, (short) 2);
        if (redirector != null) {
            redirector.redirect((short) 2, this, savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(63, (short) 4);
        if (redirector != null) {
            // The redirector's return value is cast to Boolean and unboxed as the dispatch result,
            // so it must return a non-null Boolean.
            return (Boolean) redirector.redirect((short) 4, this, event);
        }
        // EventCollector is called twice around the superclass dispatch. The first call, before
        // dispatch, passes false and true. The second, afterwards, passes the real result and
        // false.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean result = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(63, (short) 3);
        if (redirector != null) {
            redirector.redirect((short) 3, this, newConfig);
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Reported only after the superclass has applied the new configuration.
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
