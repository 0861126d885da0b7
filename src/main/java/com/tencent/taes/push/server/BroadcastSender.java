/*
 * Wraps a Context to send Android broadcasts; a per-package broadcast carries the content under a
 * fixed action and extra.
 */
package com.tencent.taes.push.server;

import android.content.Context;
import android.content.Intent;

import com.tencent.taes.push.PushLogger;

public class BroadcastSender {

    private static final String TAG = "a";

    private Context context;

    public BroadcastSender(Context applicationContext) {
        context = applicationContext;
    }

    public void sendStaticBroadcast(String content, String pkgName) {
        PushLogger.debug(TAG, "sendStaticBrocast pkgName = " + pkgName);
        Intent intent = new Intent();
        intent.setAction("com.tencent.wecarcloud.PUSH_TAISceneMsg");
        intent.putExtra("push_content", content);
        // Lets the broadcast reach the package's manifest receivers even while that app is
        // stopped, and setPackage limits delivery to that one package.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(pkgName);
        sendBroadcast(intent);
    }

    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }
}
