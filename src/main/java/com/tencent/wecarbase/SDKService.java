/*
 * A started service with no binding, whose only job is to keep its process up.
 */
package com.tencent.wecarbase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.wecarbase.config.SDKConfig;

/**
 * Keeps the SDK's ":wecarbase" process running while the keep-alive flag is set
 * (WeCarBaseSDK.setKeepAliveFlag); WeCarBaseSDK stops it on clean-up and exit.
 */
public class SDKService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is read at each start. While it is set, the system recreates the service after
        // killing the process; when it is cleared, it does not.
        return SDKConfig.isKeepAliveFlag() ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
