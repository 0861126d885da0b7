/*
 * Android service that returns the same TaiPushBinder, created once with the service instance, to
 * every client that binds; @Keep stops code shrinking from removing or renaming it.
 */
package com.tencent.taes.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.tencent.taes.push.server.TaiPushBinder;

@Keep
public class TaiPushService extends Service {


    private TaiPushBinder mBinder = new TaiPushBinder();

    /**
     * Return the communication channel to the service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
