/*
 * Reports the vehicle's driving-control status, or 0 when it cannot be read.
 * getDrivingControlStatus first checks the driver-distraction switch in the music status config.
 * Only if that switch is on does it ask the platform service manager whether the rich-info status
 * call is supported, fetch that service and read the status from it. A single shared instance is
 * reached through getInstance, and the holder class creates it on first use.
 */
package com.tencent.wecarflow.driving;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.wecarflow.utils.LogUtils;

public class DrivingControlHelper2 {

    public static DrivingControlHelper2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getDrivingControlStatus () {
        boolean isEnableDriverDistraction =
                MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableDriverDistraction();

        LogUtils.info("DrivingControlHelper", "get support:" + isEnableDriverDistraction);

        // 0 is the fallback. It is returned when the switch is off, when the platform info or
        // service is null, when the feature is unsupported, or when one of the three caught
        // exceptions is thrown.
        int state = 0;
        if ( isEnableDriverDistraction) {
            try {
                PlatformSupportInfo platformSupportInfo =PALServiceManager.getPlatformSupportInfo();
                LogUtils.info("DrivingControlHelper", "get platformInfo = " + platformSupportInfo);
                if (platformSupportInfo != null && platformSupportInfo.vehicleRichInfo_getDrivingControlStatus_supported) {
                    PALVehicleRichInfoManager palVehicleRichInfoManager = PALServiceManager.getService(PALVehicleRichInfoManager.class);
                    LogUtils.info("DrivingControlHelper", "get palVehicleRichInfoManager = " + palVehicleRichInfoManager);
                    if (palVehicleRichInfoManager != null) {
                        LogUtils.info("DrivingControlHelper", "getPalDrivingControlStatus");
                        state = palVehicleRichInfoManager.getDrivingControlStatus();
                    }
                }
            } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
                e.printStackTrace();
            }
        }

        LogUtils.info("DrivingControlHelper", "get status:" + state);
        return state;
    }

    private static class SingletonHolder {
        private static DrivingControlHelper2 INSTANCE = new DrivingControlHelper2();
    }
}
