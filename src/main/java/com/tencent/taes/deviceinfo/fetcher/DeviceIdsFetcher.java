/*
 * Reads the device id and vehicle id from the PAL vehicle basic info service and reports them
 * through the base class retry loop. Each attempt checks the platform support flags, then reads
 * each id only if its getter is marked supported, turning an empty or failed read into null. A
 * success bundle is returned as soon as at least one id is non-empty. Otherwise the attempt
 * returns null so the base class waits and retries, or a timeout bundle once the timeout flag is
 * set.
 */
package com.tencent.taes.deviceinfo.fetcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.taes.deviceinfo.exception.IllegalPalAdaptationException;
import com.tencent.taes.deviceinfo.exception.PalReturnNullIdException;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;

import java.util.concurrent.ExecutorService;

/**
 * 设备id信息收集器。
 */

@Keep
public class DeviceIdsFetcher extends Fetcher {

    private static final String TAG = "DeviceInfo_DeviceIdsFetcher";

    public DeviceIdsFetcher(Context ctx, ExecutorService threadPool, Looper workerLooper, DataFetchedListener listener) {
        super(ctx, threadPool, workerLooper, listener);
    }

    @Override
    protected boolean isDependPAL() {
        // Returning true makes the base class register for PAL connection events, so a waiting
        // retry wakes as soon as PAL connects.
        return true;
    }

    @Override
    protected Bundle fetchData(boolean isTimeout) {
        // Declared outside the try so the timeout message can report whichever id was read before
        // an exception.
        String deviceId = null;
        String vehicleId = null;
        try {
            PlatformSupportInfo supportInfo = PALServiceManager.getPlatformSupportInfo();
            // Throws when basic info is unsupported or both getters are unsupported; the catch
            // below treats that as an attempt with no ids, so fetching keeps retrying until
            // timeout.
            checkSupportInfo(supportInfo);
            PALVehicleBasicInfoManager m = PALServiceManager.getService(PALVehicleBasicInfoManager.class);
            deviceId = getDeviceId(m, supportInfo);
            vehicleId = getVehicleId(m, supportInfo);
            Log.e(TAG, "fetchData return deviceId=" + deviceId + " vehicleId=" + vehicleId);

            //返回deviceId 和 vehicleId 的并集
            if (!TextUtils.isEmpty(deviceId) || (!TextUtils.isEmpty(vehicleId))) {
                // One usable id is enough: for example, a device id of "D1" with an unsupported
                // vehicle id gives a success bundle whose vehicle id entry is null.
                return getSuccessBundle(deviceId, vehicleId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception caught while fetching device ids.", e);
        }
        // Reached when neither id was found or an exception occurred; null before the timeout
        // tells the base loop to wait and retry.
        if (isTimeout) {
            return getTimeoutBundle("Exception caught while fetching device ids. deviceId:" + deviceId + "  vehicleId:" + vehicleId);
        } else {
            return null;
        }
    }

    private void checkSupportInfo(PlatformSupportInfo supportInfo) throws IllegalPalAdaptationException {
        if (!supportInfo.vehicleBasicInfo_supported
                || (!supportInfo.vehicleBasicInfo_getDeviceId_supported && !supportInfo.vehicleBasicInfo_getVehicleId_supported)) {
            throw new IllegalPalAdaptationException(101, "illegal pal adaptation. getDeviceId() and getVehicleId() not supported.");
        }
    }

    private Bundle getSuccessBundle(String deviceId, String vehicleId) {
        Bundle deviceIdsBundle = getSuccessBundle();
        deviceIdsBundle.putString("KEY_DEVICE_ID", deviceId);
        deviceIdsBundle.putString("KEY_VEHICLE_ID", vehicleId);
        Log.i(TAG, "getSuccessBundle deviceIdsBundle:" + deviceIdsBundle);
        return deviceIdsBundle;
    }

    /**
     * @return 设备id。如果无法获取到，可能返回null
     */
    private String getDeviceId(PALVehicleBasicInfoManager vehicleBasicInfoManager, PlatformSupportInfo supportInfo) throws PalReturnNullIdException {
        String deviceId = null;
        try {
            // An unsupported getter leaves the result null without calling PAL. An empty id raises
            // the exception below, which the catch also turns into null, so callers get null
            // rather than an exception.
            if (supportInfo.vehicleBasicInfo_getDeviceId_supported) {
                deviceId = vehicleBasicInfoManager.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    // pal的返回值是要符合协议的。
                    throw new PalReturnNullIdException("illegal deviceId. pal vehicleBasicInfoManager.getDeviceId() supported, but return null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = null;
        }
        return deviceId;
    }

    /**
     * @return 车机id。如果无法获取到，可能返回null
     */
    private String getVehicleId(PALVehicleBasicInfoManager vehicleBasicInfoManager, PlatformSupportInfo supportInfo) throws PalReturnNullIdException {
        // Same rules as getDeviceId, applied to the vehicle id support flag and getter.
        String vehicleId = null;
        try {
            if (supportInfo.vehicleBasicInfo_getVehicleId_supported) {
                vehicleId = vehicleBasicInfoManager.getVehicleId();
                if (TextUtils.isEmpty(vehicleId)) {
                    // 车机端的返回值是要符合协议的。
                    throw new PalReturnNullIdException("illegal vehicleId. pal vehicleBasicInfoManager.getVehicleId() supported, but return null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            vehicleId = null;
        }
        return vehicleId;
    }
}
