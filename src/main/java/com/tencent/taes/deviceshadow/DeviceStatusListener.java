/*
 * Turns each network-environment, network-type or power-level change into a full status report.
 * Each callback logs the new value and then calls reportDeviceStatus, which reads fresh values
 * from the status helper rather than using the value passed in.
 */
package com.tencent.taes.deviceshadow;

import com.tencent.taes.deviceshadow.sdk.inter.IDeviceStatusListener;

public class DeviceStatusListener implements IDeviceStatusListener {
    public final DeviceInfoManager infoManager;

    public DeviceStatusListener(DeviceInfoManager infoManager) {
        this.infoManager = infoManager;
    }

    @Override
    public void onNetEnvChanged(int env) {
        DeviceShadowLog.log.d("DeviceInfoManager", "onNetEnvChanged = " + env);
        infoManager.reportDeviceStatus();
    }

    @Override
    public void onNetTypeChanged(int type) {
        DeviceShadowLog.log.d("DeviceInfoManager", "onNetTypeChanged = " + type);
        infoManager.reportDeviceStatus();
    }

    @Override
    public void onPowerLevelChanged(int level) {
        DeviceShadowLog.log.d("DeviceInfoManager", "onPowerLevelChanged = " + level);
        infoManager.reportDeviceStatus();
    }
}
