/*
 * Starts an external applet shell service, addressed by explicit package and class name, and hands
 * it a URL to open.
 */
package com.tencent.wecarbase.client.applet;

import android.content.Context;
import android.content.Intent;

import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.utils.LogUtils;

public class TaiAppletEntry {

    private static final String SERVICE_PARAM_INTENT = "MossIntent";
    private static final String SERVICE_PARAM_URL = "MossUrl";
    private static final String SERVICE_PARAM_ENTRY = "MossEntry";
    private static final String SERVICE_PARAM_LAUNCH = "MossLaunch";

    public TaiAppletEntry() {
    }

    /**
     * A null context falls back to the application context. The appId argument is not read.
     */
    public static void startAppletService(Context context, String appId, String url) {
        if (context == null) {
            context = AppContext.getContext();
        }
        try {
            Intent mossIntent = new Intent();
            mossIntent.setClassName("com.tencent.wecarmas", "com.tencent.moss.shell.service.MossService");
            // The extra keys are the literal texts of SERVICE_PARAM_INTENT and SERVICE_PARAM_URL,
            // and the value here is SERVICE_PARAM_ENTRY's text.
            mossIntent.putExtra("MossIntent", "MossEntry");
            mossIntent.putExtra("MossUrl", url);
            context.startService(mossIntent);
        } catch (Exception e) {
            // startService failures, such as a SecurityException or a background-start
            // IllegalStateException, are logged rather than thrown to the caller.
            LogUtils.e("TaiAppletEntry", "startAppletService, error: " + e.getMessage());
        }
    }
}
