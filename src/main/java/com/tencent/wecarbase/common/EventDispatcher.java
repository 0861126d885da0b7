/*
 * Registers one receiver, in the SDK host only, for the app and ROM send actions, and sends each
 * received intent out again as the matching receive action with a copy of its extras. init is
 * synchronized and returns early once a receiver exists, so repeated calls never register twice.
 */
package com.tencent.wecarbase.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.wecarbase.WeCarBaseSDK;
import com.tencent.wecarbase.utils.LogUtils;

/**
 * In the SDK host, passes the standard broadcasts that apps and the ROM send
 * (..._BROADCAST_SEND) on to every listener as ..._BROADCAST_RECV, with their extras.
 */
public class EventDispatcher {

    private static final String TAG = "EventDispatcher";
    private static final String APP_SEND = "com.tencent.taiservice.ACTION_APP_STANDARD_BROADCAST_SEND";
    private static final String APP_RECV = "com.tencent.taiservice.ACTION_APP_STANDARD_BROADCAST_RECV";
    private static final String ROM_SEND = "com.tencent.taiservice.ACTION_ROM_STANDARD_BROADCAST_SEND";
    private static final String ROM_RECV = "com.tencent.taiservice.ACTION_ROM_STANDARD_BROADCAST_RECV";

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private BroadcastReceiver mReceiver;

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Returns when a receiver already exists, when context is null, or when this app is not
        // the host; mReceiver stays null in the last two cases, so a later call from the host can
        // still register.
        if (mReceiver != null || context == null || !WeCarBaseSDK.getInstance().isHost()) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // With this filter, any action that is not APP_SEND can only be ROM_SEND, so it
                // maps to ROM_RECV.
                String action = APP_SEND.equals(intent.getAction()) ? APP_RECV : ROM_RECV;
                LogUtils.d(TAG, "dispatch " + intent.getAction() + " as " + action);
                Intent out = new Intent(action);
                // Intents without extras are sent on with no extras.
                if (intent.getExtras() != null) {
                    out.putExtras(intent.getExtras());
                }
                // The new broadcast sets no package, so any receiver of the RECV action gets it;
                // the RECV actions are not in the filter, so it does not loop back here.
                ctx.sendBroadcast(out);
            }
        };
        IntentFilter filter = new IntentFilter(APP_SEND);
        filter.addAction(ROM_SEND);
        context.registerReceiver(mReceiver, filter);
    }
}
