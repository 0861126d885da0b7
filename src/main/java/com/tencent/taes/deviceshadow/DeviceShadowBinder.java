/*
 * Binder stub that lets remote callers report device-shadow events. Creating the stub schedules
 * the adapter's init on the thread pool 16 s later. report copies the incoming map and forwards it
 * to the adapter.
 */
package com.tencent.taes.deviceshadow;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.deviceshadow.IDeviceShadowReporter;
import com.tencent.taes.util.ThreadPool;

import java.util.HashMap;
import java.util.Map;

@Keep
public class DeviceShadowBinder extends IDeviceShadowReporter.Stub {

    public DeviceShadowBinder() {
        ThreadPool.runHighTaskDelay(new Runnable() {
            @Override
            public void run() {
                // init ignores repeat calls, so creating several binders does not re-register
                // listeners.
                DeviceShadowAdapter.getInstance().init();
            }
        }, 16000);
    }

    @Override
    public void report(String actionId, Map map) {
        try {
            // A null or empty action id is dropped without logging.
            if (TextUtils.isEmpty(actionId)) {
                return;
            }

            // The raw map is copied into a new HashMap; a null map becomes an empty one.
            Map<String, String> data = new HashMap<>();
            if (map != null) {
                data.putAll(map);
            }
            DeviceShadowAdapter.getInstance().report(actionId, data);
        } catch (Throwable throwable) {
            DeviceShadowLog.log.e("DeviceShadowBinder", "exception catched = " + throwable.getMessage(), throwable);
        }
    }
}
