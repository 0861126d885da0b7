/*
 * Component service that owns one DeviceShadowBinder for its whole life. onCreate hands that
 * binder to the process's DeviceShadowReportClient, and getSupportBinders exposes the same
 * instance to the framework under the reporter stub's class name.
 */
package com.tencent.taes.deviceshadow;

import android.os.IBinder;

import com.tencent.taes.framework.server.TAESBaseService;
import com.tencent.taes.remote.api.deviceshadow.IDeviceShadowReporter;
import com.tencent.taes.remote.impl.shadowdevice.DeviceShadowReportClient;

import java.util.Collections;
import java.util.Map;

/**
 * The "DeviceShadow" component's service: hands its reporter binder to the framework and, as it
 * runs in the app's process, to the app's report client.
 */
public class DeviceShadowService extends TAESBaseService {

    private final DeviceShadowBinder binder = new DeviceShadowBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder exists from construction, so the report client gets a ready instance once the
        // base set-up has run.
        DeviceShadowReportClient.getInstance().attach(binder);
    }

    @Override
    public void onMainProcessForeGround() {
    }

    @Override
    public void onMainProcessBackGround() {
    }

    @Override
    public Map<String, IBinder> getSupportBinders() {
        // Keyed by the stub's class name; the map is immutable and holds only this one binder.
        return Collections.singletonMap(IDeviceShadowReporter.Stub.class.getName(), binder);
    }
}
