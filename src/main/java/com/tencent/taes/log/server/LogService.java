/*
 * Runs the logging service. The first onCreate on an instance runs startLogging on a new
 * background thread and then completes base-service creation, and getSupportBinders exposes a log
 * binder under the ILogService stub class name.
 */
package com.tencent.taes.log.server;

import android.content.Intent;
import android.os.IBinder;

import com.tencent.taes.framework.server.TAESBaseService;
import com.tencent.taes.remote.api.log.ILogService;

import java.util.HashMap;
import java.util.Map;

public class LogService extends TAESBaseService {
    private boolean started = false;

    @Override
    public void onMainProcessForeGround() {

    }

    @Override
    public void onMainProcessBackGround() {

    }

    @Override
    public void onCreate() {
        // The started flag belongs to this instance, so it only stops a repeated onCreate on the
        // same object from starting a second logging thread.
        if (!started) {
            started = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startLogging();
                }
            }).start();
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public Map<String, IBinder> getSupportBinders() {
        Map<String, IBinder> binderMap = new HashMap<>();
        // A new LogServerBinder is built on each call, so separate calls hand out distinct binder
        // objects.
        binderMap.put(ILogService.Stub.class.getName(), new LogServerBinder());
        return binderMap;
    }

    protected void startLogging() {

    }
}
