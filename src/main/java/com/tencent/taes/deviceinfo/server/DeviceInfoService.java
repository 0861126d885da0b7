/*
 * Hosts the device-info service: onCreate builds a single DeviceInfoBinder from this service, and
 * getSupportBinders exposes that binder under the IDeviceInfoService stub class name.
 */
package com.tencent.taes.deviceinfo.server;

import android.os.IBinder;

import com.tencent.taes.framework.server.TAESBaseService;
import com.tencent.taes.remote.api.deviceinfo.IDeviceInfoService;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoService extends TAESBaseService {
    private DeviceInfoBinder deviceInfoBinder;

    @Override
    public void onMainProcessForeGround() {

    }

    @Override
    public void onMainProcessBackGround() {

    }

    @Override
    public Map<String, IBinder> getSupportBinders() {
        Map<String, IBinder> binderMap = new HashMap<>();
        // deviceInfoBinder is only set in onCreate, so a map built before onCreate holds null
        // under this key.
        binderMap.put(IDeviceInfoService.Stub.class.getName(), deviceInfoBinder);
        return binderMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceInfoBinder = new DeviceInfoBinder(this);
    }
}
