/*
 * Collects device data into string maps and sends each map to DeviceShadowReportClient under the
 * event names "deviceInfo", "deviceStatus" and "appRealInfo". Network, power-type and power
 * readings come from the optional statusHelper. While statusHelper is null, the network and
 * power-type fields are sent as "0" and the power fields are left out. reportDeviceInfo sends
 * basic OS info, then the current status, then the app's real package and version info.
 * reportDeviceStatus is also called on its own whenever the status listener sees a change.
 */
package com.tencent.taes.deviceshadow;

import android.os.Build;
import android.os.Bundle;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.deviceshadow.sdk.inter.IDeviceStatusHelper;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.impl.shadowdevice.DeviceShadowReportClient;
import com.tencent.taes.util.WeCarAppInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoManager {
    /**
     * Assigned from outside before reporting. While it is null, every report still goes out, with
     * the default values.
     */
    public IDeviceStatusHelper statusHelper = null;

    public DeviceInfoManager() {
    }

    public final void reportDeviceStatus() {
        Map<String, String> data = new HashMap<>();

        // Both network fields are always present in the status map; a missing helper reports them
        // as "0".
        int netType = statusHelper == null ? 0 : statusHelper.getNetType();
        data.put("netType", String.valueOf(netType));
        int netEnv = statusHelper == null ? 0 : statusHelper.getNetEnv();
        data.put("netEnv", String.valueOf(netEnv));
        //powerState
        Bundle powerBundle = statusHelper == null ? null : statusHelper.getPowerInfo();
        // With no power bundle, none of the four power keys is added, so the receiver sees only
        // netType and netEnv.
        if (null != powerBundle) {
            // Power level defaults to 0 while the other three power values default to -1. A bundle
            // holding only "powerLevel"=3 sends powerLevel "3", and estimatedMileage,
            // powerPercentage and power as "-1".
            int powerLevel = powerBundle.getInt("powerLevel", 0);
            data.put("powerLevel", String.valueOf(powerLevel));

            int estimatedMileage = powerBundle.getInt("currentDrivingRangeInMeter", -1);
            data.put("estimatedMileage", String.valueOf(estimatedMileage));

            int powerPercentage = powerBundle.getInt("percentageOfPowerRemaining", -1);
            data.put("powerPercentage", String.valueOf(powerPercentage));

            int power = powerBundle.getInt("powerRemaining", -1);
            data.put("power", String.valueOf(power));
        }

        DeviceShadowReportClient.getInstance().report("deviceStatus", data);
    }

    /*
     * 上报设备基础信息
     */
    public void reportDeviceInfo() {
        LogUtils.d("DeviceInfoManager", "start");
        Map<String, String> data = new HashMap<>();
        data.put("osType", "Android");
        data.put("osVersion", Build.VERSION.RELEASE);
        // Power type follows the same "0" fallback as the network fields.
        data.put("powerType", String.valueOf(statusHelper != null ? statusHelper.getPowerType() : 0));

        // The basic info is sent before the status, and the app info is sent last.
        DeviceShadowReportClient.getInstance().report("deviceInfo", data);

        //report devicestatus
        reportDeviceStatus();

        Map<String, String> appRealMap = new HashMap<String, String>();
        appRealMap.put("packageName", WeCarAppInfoUtils.getRealPackageName());
        appRealMap.put("versionName", WeCarAppInfoUtils.getRealVersionName());
        appRealMap.put("versionCode", String.valueOf(WeCarAppInfoUtils.getRealVersionCode()));
        // The TAES framework version is sent alongside the real app identity in the same event.
        appRealMap.put("taesVersion", TAESFrameworkManager.getInstance().getTAESVersion());
        DeviceShadowReportClient.getInstance().report("appRealInfo", appRealMap);
    }
}
