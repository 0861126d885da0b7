/*
 * Listens for one broadcast action and, when it arrives, calls onReportAction on the listener
 * after casting it to ReportHandler. The context is taken from SdkInfo when the receiver is built,
 * so register must be called afterwards before anything is received; if that context is null,
 * registration does nothing.
 */
package com.tencent.alsara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import sdk.device.core.config.SdkInfo;
import sdk.device.core.log.Logger2;
import sdk.device.core.report.ReportHandler;

public class ActionReceiver extends BroadcastReceiver {

    public final ActionListener listener;

    public final Context context;

    public ActionReceiver(ActionListener actionListener) {
        this.listener = actionListener;
        this.context = SdkInfo.getInstance().getContext();
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter(ReceiverActions.ACTION_RECEIVE);
        if (this.context != null) {
            this.context.registerReceiver(this, intentFilter);
            Process.myPid();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        try {
            action = intent.getAction();
        } catch (Exception e2) {
            Logger2.d(e2);
        }
        // A null action, any action other than ACTION_RECEIVE, or a null listener makes the
        // broadcast a no-op.
        if (action != null && action.equals(ReceiverActions.ACTION_RECEIVE)) {
            ActionListener actionListener = this.listener;
            if (actionListener != null) {
                // Precondition: the listener passed to the constructor must be a ReportHandler,
                // since it is cast before the call.
                ReportHandler handler = (ReportHandler) actionListener;
                handler.onReportAction();
            }
        }
    }
}
