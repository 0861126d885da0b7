/*
 * Implements the vehicle basic info API with fixed placeholder values rather than real vehicle
 * data. The device and vehicle IDs are the only values computed at runtime, built from
 * AlsaraManager's ALSARA36 with a fixed prefix. Speed, gear, day/night mode, channel and model are
 * constants. The listener register and unregister calls for speed and basic info do nothing.
 * Steering wheel, gear string and partition path calls throw ApiNotSupportedException.
 */
package com.tencent.tai.pal.ipc.impl.vehiclebasicinfo;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.api.vehiclebasicinfo.IVehicleBasicInfo;
import com.tencent.tai.pal.api.vehiclebasicinfo.IVehicleBasicInfoApi;
import com.tencent.tai.pal.util.Log;

/**
 * 默认的车辆基本信息实现
 *
 * <p>生成虚拟的车辆标识和设备ID
 */
public class DefaultVehicleBasicInfoImpl implements IVehicleBasicInfoApi {
    /**
     * Kept only to pass to AlsaraManager.init; no other method reads it.
     */
    private Context mContext;

    /**
     * Every construction re-runs AlsaraManager.init on the shared singleton. That means another SDK
     * init attempt and, in the main process, another retry task.
     */
    public DefaultVehicleBasicInfoImpl(Context context) {
        mContext = context;
        // 初始化 ALSARA SDK
        AlsaraManager.getInstance().init(mContext);
    }

    /**
     * Prepended to the ALSARA36 value so device and vehicle IDs are easy to tell apart from real
     * hardware identifiers.
     */
    private static final String MOCK_UNIQUE_ID_PREFIX = "mock";

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getVersion() {
        return "0.0.0";
    }

    @Override
    public int getGear() {
        return 0;
    }

    @Override
    public SpeedInfo getSpeed() {
        // Constant zero speed in meters per second; no listener ever reports a change.
        return new SpeedInfo(0.0f, IVehicleBasicInfo.SpeedUnit.METERS_PER_SECOND);
    }

    /**
     * Listeners are not stored, so no speed or basic-info callback ever fires.
     */
    @Override
    public void registerOnVehicleSpeedListener(OnVehicleSpeedListener l) {}

    @Override
    public void unregisterOnVehicleSpeedListener(
            OnVehicleSpeedListener l) {}

    @Override
    public int getDayNightMode() {
        // Fixed value, whatever the time of day or the vehicle state.
        return 2;
    }

    @Override
    public void registerOnVehicleBasicInfoListener(
            OnVehicleBasicInfoListener l) {}

    @Override
    public void unregisterOnVehicleBasicInfoListener(
            OnVehicleBasicInfoListener l) {}

    @Override
    public String getDeviceId() {
        // Stays empty until the ALSARA SDK has produced a ALSARA36. Callers must handle "" during
        // startup or if init never succeeds.
        String deviceId = "";
        String qmei = AlsaraManager.getInstance().getAlsara36();
        if (!TextUtils.isEmpty(qmei)) {
            deviceId = MOCK_UNIQUE_ID_PREFIX + qmei;
        }
        Log.d("PAL_SDK", "DefaultVehicleBasicInfoImpl: getDeviceId deviceId = " + deviceId);
        return deviceId;
    }

    @Override
    public String getChannel() {
        // A fixed constant returned unchanged on every call, not derived from the device.
        return "i5x0BkQohW3bjsUacfqfL2eVGPTwA4Y2/qgpeNWzxRaH13XE5XL6V38Guo/IJ7IF6O2eRPnLtu1D/QHPMtKEFA==";
    }

    @Override
    public String getVehicleId() {
        String vehicleId = "";
        // Same derivation as getDeviceId, so both IDs are equal, e.g. an ALSARA36 of "abc" gives
        // "mockabc"; "" while the SDK has none.
        String qmei = AlsaraManager.getInstance().getAlsara36();
        if (!TextUtils.isEmpty(qmei)) {
            vehicleId = MOCK_UNIQUE_ID_PREFIX + qmei;
        }
        Log.d("PAL_SDK", "DefaultVehicleBasicInfoImpl: getVehicleId vehicleId = " + vehicleId);
        return vehicleId;
    }

    @Override
    public String getVehicleModel() {
        return "车辆标识";
    }

    @Override
    public String getPermanentPartitionPath() {
        // Any caller of this path must handle the exception; there is no fallback path.
        throw new ApiNotSupportedException("getPermanentPartitionPath");
    }

    @Override
    public boolean getSeatBeltBuckled(int seat) {
        // Reports unbuckled for every seat index.
        return false;
    }

    @Override
    public double getSteeringWheelValue(
            int steeringWheellType) {
        throw new ApiNotSupportedException("getSteeringWheelValue");
    }

    @Override
    public void registerOnVehicleSteeringWheelListener(
            OnVehicleSteeringWheelListener l) {
        throw new ApiNotSupportedException("registerOnVehicleSteeringWheelListener");
    }

    @Override
    public void unregisterOnVehicleSteeringWheelListener(
            OnVehicleSteeringWheelListener l) {
        throw new ApiNotSupportedException("unregisterOnVehicleSteeringWheelListener");
    }

    @Override
    public String toGearString(int gearInt) {
        throw new ApiNotSupportedException("toGearString");
    }
}
