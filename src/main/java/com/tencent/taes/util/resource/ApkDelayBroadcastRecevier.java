/*
 * Receives and sends the boot-delay interrupt broadcast. ACTION makes this process end its delay;
 * ACTION_SUB_PROCESS is the relay the main process repeats to its own sub-processes, and on that
 * path the receiver unregisters itself. sendBroadCast announces a launch to each package that has
 * a receiver for ACTION.
 */
package com.tencent.taes.util.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tencent.taes.util.Log;

import java.util.List;

public class ApkDelayBroadcastRecevier extends BroadcastReceiver {
    /*
    extra 目前有两个
               key:event  value:launch/exit
               key:app    value:wecar/wexin/speech
                 */

    public static final String ACTION = "com.tencent.wecar.boot.delay.interrupt";

    /**
     * Sent only inside this app's package by the relay loop in APKResourceUtils.
     */
    public static final String ACTION_SUB_PROCESS = "com.tencent.wecar.boot.delay.interrupt.subprocess";

    public static final String TAG = "ApkDelayBroadcastRecevier";

    public static final String APP_KEY = "app";

    public static final String APP_VALUE_WECAR = "wecar";

    public static final String APP_VALUE_WEXIN = "wexin";

    public static final String APP_VALUE_SPEECH = "speech";

    public static final String EVENT_KEY = "event";

    public static final String EVENT_VALUE_LAUNCH = "launch";

    public static final String EVENT_VALUE_EXIT = "exit";


    @Override
    public void onReceive(Context context, Intent intent) {

        // No receiver is passed on this path, so nothing is unregistered here.
        if (intent != null && ACTION.equals(intent.getAction())) {
            Log.e(TAG, intent.getAction());
            APKResourceUtils.getInstance().cancelDelay(null);
        } else if (intent != null && ACTION_SUB_PROCESS.equals(intent.getAction())) {
            Log.e(TAG, intent.getAction());
            // 子进程收到广播，取消delay，并将自己注销
            APKResourceUtils.getInstance().cancelDelay(this);
        }
    }

    /**
     * Sends an explicit copy to the package of each receiver that resolves for ACTION, tagged
     * app=wecar and event=launch; the same Intent is reused, and its target package is replaced on
     * each pass.
     */
    public void sendBroadCast(Context context) {
        Intent intent = new Intent(ACTION);
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }
        List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(intent, 0);
        for (int i = 0; i < resolveInfoList.size(); i++) {
            intent.setPackage(resolveInfoList.get(i).activityInfo.packageName);
            intent.putExtra(APP_KEY, APP_VALUE_WECAR);
            intent.putExtra(EVENT_KEY, EVENT_VALUE_LAUNCH);
            context.sendBroadcast(intent);
        }
    }

}
