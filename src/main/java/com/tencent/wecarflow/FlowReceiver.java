/*
 * Broadcast receiver that handles every intent it is registered for the same way: it logs the
 * action and starts UpdateWidgetService with the service_init action through
 * ForegroundServiceUtils. Nothing in the intent besides the action is examined, so which
 * broadcasts trigger this is decided by the registration. A non-null redirector replaces the whole
 * handling.
 */
package com.tencent.wecarflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.wecarflow.launcherwidget.UpdateWidgetService;
import com.tencent.wecarflow.utils.ForegroundServiceUtils;
import com.tencent.wecarflow.utils.LogUtils;

public class FlowReceiver extends BroadcastReceiver {

    public FlowReceiver() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(67, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this);
        }
    }

    //接收广播时调用
    @Override
    public void onReceive(Context context, Intent intent) {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(67, (short) 2);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 2, this, context, intent);
            return;
        }
        // getAction() may be null; string concatenation then logs "null" instead of failing.
        LogUtils.info("FlowReceiver", "onReceive : " + intent.getAction());

        ForegroundServiceUtils.startServiceWithAction(
            context,
            UpdateWidgetService.class,
            "com.tencent.wecarflow.service_init"
        );
    }
}
