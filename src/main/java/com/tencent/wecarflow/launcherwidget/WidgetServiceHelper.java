/*
 * Opens the app's MainActivity with an explicit Intent whose extras describe a playback request,
 * using the context from ContextHolder2 rather than the context parameter. playFavor sends where 3
 * with a fixed no_semantic JSON, and reports whether the start was handed off. playSearch sends
 * where 1 with the caller's semantic string and TTS flag, and returns nothing.
 */
package com.tencent.wecarflow.launcherwidget;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

public class WidgetServiceHelper {

    /**
     * Returns true once the start is handed off. It returns false only when
     * ActivityNotFoundException is caught, which is logged as the app not being installed.
     */
    public static boolean playFavor(Context context, String fromPkg) {
        LogUtils.info("UpdateWidgetServiceHelper", "playFavor from: " + fromPkg);
        try {
            // 拉取flow MainActivity
            ComponentName componentName =
                    new ComponentName("com.tencent.wecarflow", "com.tencent.wecarflow.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);

            //语义相关
            intent.putExtra("from", fromPkg);
            intent.putExtra("where", 3);
            // taskId is stored here as an int extra, whereas playSearch stores a long; extras keep
            // their type, so the reader's getter must match.
            intent.putExtra("taskId", 0);
            intent.putExtra("semantic", "{\"semantic\":\"no_semantic\"}");

            // NEW_TASK allows the activity to be started from a context that is not itself an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivityOnDisplay(ContextHolder2.getContext(), intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.info("UpdateWidgetServiceHelper", "应用未安装");
            return false;
        }
    }

    public static void playSearch(Context context, String fromPkg, String semantic, boolean enableTts) {
        // A null or empty semantic logs a warning and returns without launching anything.
        if (TextUtils.isEmpty(semantic)) {
            LogUtils.warn("UpdateWidgetServiceHelper", "playSearch empty semantic");
            return;
        }
        // 拉取flow MainActivity
        ComponentName componentName =
                new ComponentName("com.tencent.wecarflow", "com.tencent.wecarflow.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);

        //语义相关
        intent.putExtra("from", fromPkg);
        intent.putExtra("where", 1);
        intent.putExtra("taskId", 0L);
        intent.putExtra("semantic", semantic);
        intent.putExtra("enable_tts", enableTts);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No exception is caught here, so an ActivityNotFoundException reaches the caller.
        ActivityUtils.startActivityOnDisplay(ContextHolder2.getContext(), intent);
    }
}
