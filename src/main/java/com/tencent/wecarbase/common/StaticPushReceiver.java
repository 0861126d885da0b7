/*
 * Handles a statically declared push broadcast by parsing the "push_content" extra as JSON.
 * Messages whose "type" is "park" go to ParkNotify, but only in the main app process. All other
 * messages go to the CloudManager push listener on a TaskExecutor thread. Any exception along the
 * way, from a missing or malformed payload for example, is caught and logged.
 */
package com.tencent.wecarbase.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarbase.client.CloudManager;
import com.tencent.wecarbase.client.PushListener;
import com.tencent.wecarbase.client.park.ParkNotify;
import com.tencent.wecarbase.common.concurrent.TaskExecutor;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.PackageUtils;

import org.json.JSONObject;

/**
 * 静态广播推送接收类
 *
 */
public class StaticPushReceiver extends BroadcastReceiver {
    private static String LOG_TAG = StaticPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.fe(LOG_TAG, "action = " + action);

        if (TextUtils.equals("com.tencent.wecarcloud.PUSH_STATIC", action)) {
            final String pushContent = intent.getStringExtra("push_content");
            try {
                // A null or non-JSON extra throws here and falls to the catch below, so nothing is
                // delivered.
                final JSONObject json = new JSONObject(pushContent);
                String pushType = json.optString("type");
                // A "park" message received outside the main process is dropped and never reaches
                // the generic listener.
                if (!TextUtils.isEmpty(pushType) && pushType.equals("park")) {
                    if (PackageUtils.isMainAppProcess(context)) {
                        LogUtils.d(LOG_TAG, "--receive park push msg--");
                        ParkNotify.getInstance().handleMessage(json);
                    }
                } else {
                    final PushListener listener = CloudManager.getInstance().getPushListener();
                    LogUtils.fd(LOG_TAG,
                            "receive push msg: " + pushContent + ", listener = " + listener);
                    if (listener != null) {
                        // Moves delivery off the broadcast thread; synchronizing on the listener
                        // makes concurrent pushes to the same listener run one at a time.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (listener) {
                                    listener.onPush(pushContent);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                LogUtils.e(LOG_TAG, "StaticPushReceiver, error: " + Log.getStackTraceString(e));
            }
        }
    }
}
