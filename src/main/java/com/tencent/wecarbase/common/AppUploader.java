/*
 * Singleton that, in the SDK host only, sends a broadcast asking for the upload schedule, and on
 * release cancels the reporter and forgets its context. release does nothing until init has stored
 * a context.
 */
package com.tencent.wecarbase.common;

import android.content.Context;
import android.content.Intent;

import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wormhole.upload.Uploader;

/**
 * Starts and stops the periodic log upload (wormhole's Uploader) for the SDK host.
 */
public class AppUploader {

    private static final String TAG = "AppUploader";

    private static final AppUploader INSTANCE = new AppUploader();

    private Context mContext;
    private boolean mRealtimeUpload;

    public static AppUploader getInstance() {
        return INSTANCE;
    }

    /**
     * In the SDK host, asks the uploader to schedule its periodic check.
     */
    public void init(Context context, boolean isSdkHost) {
        // Stores the application context so the singleton holds no activity; a null context makes
        // this throw.
        mContext = context.getApplicationContext();
        LogUtils.d(TAG, "init, isSdkHost = " + isSdkHost);
        if (isSdkHost) {
            Intent intent = new Intent("com.tencent.logreporter.APP_INIT");
            // setPackage limits the broadcast to this app's own receivers.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    public void setRealtimeUpload(boolean realtime) {
        mRealtimeUpload = realtime;
    }

    public void release() {
        if (mContext != null) {
            Uploader.cancelReporter(mContext);
            mContext = null;
        }
    }
}
