/*
 * Android service that hands every binding client the same PushDispatchBinder, created once with
 * the service instance.
 */
package com.tencent.taes.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.taes.push.server.PushDispatchBinder;

public class PushDispatchService extends Service {

    private PushDispatchBinder binder = new PushDispatchBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
