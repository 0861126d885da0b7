/*
 * Handles account broadcasts from the host. Only the open-bind action acts, launching the bind
 * screen through TaiAccountEntry for the caller given in the "from" extra. Every other action is
 * just logged.
 */
package com.tencent.wecarbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wecarbase.client.TaiAccountEntry;
import com.tencent.wecarbase.config.SDKConfig;
import com.tencent.wecarbase.utils.LogUtils;

/**
 * The host's public account requests: open_bind opens the WeChat bind screen for the caller
 * named in "from". query_bind and poi_query need the account service of the car and are only
 * logged here.
 */
class AccountPublicReceiver extends BroadcastReceiver {

    private static final String TAG = "AccountPublicReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d(TAG, "receive " + action);
        if (SDKConfig.ACTION_OPEN_BIND.equals(action)) {
            // A missing "from" extra arrives as null and is passed on unchanged.
            TaiAccountEntry.startWeChatBindActivity(context, intent.getStringExtra("from"));
        }
    }
}
