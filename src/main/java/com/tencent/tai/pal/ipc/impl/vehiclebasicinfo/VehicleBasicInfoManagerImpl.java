/*
 * Gives client code vehicle facts (ids, model, speed, gear, seat belts, steering wheel, day-night
 * mode) by passing each getter through ApiManager.call to the connected IVehicleBasicInfoApi.
 * Events come back through three remote listeners, one per event kind, and each fans out to its
 * own Listeners set of local listeners. Each set carries the steps that attach or detach its
 * remote listener, and onApiConnected runs the register step again for all three. Speed is
 * converted from meters per second to km/h in toKmPerHour, both for getSpeed and for speed events.
 */
package com.tencent.tai.pal.ipc.impl.vehiclebasicinfo;

import android.content.Context;

import com.tencent.tai.pal.api.vehiclebasicinfo.IVehicleBasicInfoApi;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;
import com.tencent.tai.pal.ipc.ApiManager;
import com.tencent.tai.pal.ipc.IPCAppClient;

/**
 * The client's vehicle basic info manager, served by the PAL service's IVehicleBasicInfoApi.
 * Speeds reach the client in km/h.
 */
public final class VehicleBasicInfoManagerImpl extends ApiManager<IVehicleBasicInfoApi> implements PALVehicleBasicInfoManager {

    /**
     * The same instance is what every register and unregister step hands the service; gear,
     * day-night mode, seat belt and power changes are passed on unchanged to every local listener.
     */
    private final IVehicleBasicInfoApi.OnVehicleBasicInfoListener mRemoteInfoListener = new IVehicleBasicInfoApi.OnVehicleBasicInfoListener() {
        @Override
        public void onGearChanged(int gear) {
            for (VehicleBasicInfoListener l : infoListeners()) {
                l.onGearChanged(gear);
            }
        }

        @Override
        public void onDayNightModeChanged(int mode) {
            for (VehicleBasicInfoListener l : infoListeners()) {
                l.onDayNightModeChanged(mode);
            }
        }

        @Override
        public void onSeatBeltBuckledChanged(int seat, boolean buckled) {
            for (VehicleBasicInfoListener l : infoListeners()) {
                l.onSeatBeltBuckledChanged(seat, buckled);
            }
        }

        @Override
        public void onPowerEventChange(int event) {
            for (VehicleBasicInfoListener l : infoListeners()) {
                l.onPowerEventChange(event);
            }
        }
    };

    /**
     * Converts once per event, so every local speed listener receives the same km/h value, or -1
     * when the service sent no SpeedInfo.
     */
    private final IVehicleBasicInfoApi.OnVehicleSpeedListener mRemoteSpeedListener = speedInfo -> {
        float speed = toKmPerHour(speedInfo);
        for (VehicleSpeedListener l : speedListeners()) {
            l.onSpeedChanged(speed);
        }
    };

    /**
     * Seat and value are passed through exactly as received; no unit conversion applies to the
     * steering wheel.
     */
    private final IVehicleBasicInfoApi.OnVehicleSteeringWheelListener mRemoteWheelListener = (seat, value) -> {
        for (VehicleSteeringWheelListener l : wheelListeners()) {
            l.onSteeringWheelValueChanged(seat, value);
        }
    };

    /**
     * Each set owns only its own remote listener's register and unregister steps, and both steps
     * return null as their result.
     */
    private final Listeners<VehicleBasicInfoListener> mInfoListeners = new Listeners<>(
            api -> {
                api.registerOnVehicleBasicInfoListener(mRemoteInfoListener);
                return null;
            },
            api -> {
                api.unregisterOnVehicleBasicInfoListener(mRemoteInfoListener);
                return null;
            });
    private final Listeners<VehicleSpeedListener> mSpeedListeners = new Listeners<>(
            api -> {
                api.registerOnVehicleSpeedListener(mRemoteSpeedListener);
                return null;
            },
            api -> {
                api.unregisterOnVehicleSpeedListener(mRemoteSpeedListener);
                return null;
            });
    private final Listeners<VehicleSteeringWheelListener> mWheelListeners = new Listeners<>(
            api -> {
                api.registerOnVehicleSteeringWheelListener(mRemoteWheelListener);
                return null;
            },
            api -> {
                api.unregisterOnVehicleSteeringWheelListener(mRemoteWheelListener);
                return null;
            });

    public VehicleBasicInfoManagerImpl(Context context, IPCAppClient client) {
        super(context, client, IVehicleBasicInfoApi.class, "vehicleBasicInfo");
    }

    private Listeners<VehicleBasicInfoListener> infoListeners() {
        return mInfoListeners;
    }

    private Listeners<VehicleSpeedListener> speedListeners() {
        return mSpeedListeners;
    }

    private Listeners<VehicleSteeringWheelListener> wheelListeners() {
        return mWheelListeners;
    }

    /**
     * Maps null to -1 so that an absent reading stays distinct from a real 0 km/h. Otherwise it
     * multiplies meters per second by 3.6: for example, 10 m/s gives about 36 km/h and 0 m/s gives
     * 0.
     */
    private static float toKmPerHour(IVehicleBasicInfoApi.SpeedInfo speedInfo) {
        return speedInfo == null ? -1f : speedInfo.getSpeedInMetersPerSecond() * 3.6f;
    }

    /**
     * A new Listeners field added to this class must be listed here too, or its register step is
     * not rerun when the api connects.
     */
    @Override
    protected void onApiConnected() {
        mInfoListeners.registerAgain();
        mSpeedListeners.registerAgain();
        mWheelListeners.registerAgain();
    }

    @Override
    public String getDeviceId() {
        return call("getDeviceId", null, IVehicleBasicInfoApi::getDeviceId);
    }

    @Override
    public String getChannel() {
        return call("getChannel", null, IVehicleBasicInfoApi::getChannel);
    }

    @Override
    public String getVehicleId() {
        return call("getVehicleId", null, IVehicleBasicInfoApi::getVehicleId);
    }

    @Override
    public String getVehicleModel() {
        return call("getVehicleModel", null, IVehicleBasicInfoApi::getVehicleModel);
    }

    @Override
    public float getSpeed() {
        // -1f is the value handed to call for getSpeed, and toKmPerHour also yields -1 when the
        // service returns no SpeedInfo, so callers should read any -1 as no reading.
        return call("getSpeed", -1f, api -> toKmPerHour(api.getSpeed()));
    }

    @Override
    public int getGear() {
        // Gear and day-night mode pass -1, seat belt passes false and steering wheel passes 0d,
        // while the String getters pass null.
        return call("getGear", -1, IVehicleBasicInfoApi::getGear);
    }

    @Override
    public String toGearString(int gear) {
        return call("toGearString", null, api -> api.toGearString(gear));
    }

    @Override
    public boolean getSeatBeltBuckled(int seat) {
        return call("getSeatBeltBuckled", false, api -> api.getSeatBeltBuckled(seat));
    }

    @Override
    public double getSteeringWheelValue(int seat) {
        return call("getSteeringWheelValue", 0d, api -> api.getSteeringWheelValue(seat));
    }

    @Override
    public String getPermanentPartitionPath() {
        return call("getPermanentPartitionPath", null, IVehicleBasicInfoApi::getPermanentPartitionPath);
    }

    @Override
    public int getDayNightMode() {
        return call("getDayNightMode", -1, IVehicleBasicInfoApi::getDayNightMode);
    }

    @Override
    public void registerVehicleBasicInfoListener(VehicleBasicInfoListener listener) {
        mInfoListeners.addListener(listener);
    }

    @Override
    public void unregisterVehicleBasicInfoListener(VehicleBasicInfoListener listener) {
        mInfoListeners.removeListener(listener);
    }

    @Override
    public void registerVehicleSpeedListener(VehicleSpeedListener listener) {
        mSpeedListeners.addListener(listener);
    }

    @Override
    public void unregisterVehicleSpeedListener(VehicleSpeedListener listener) {
        mSpeedListeners.removeListener(listener);
    }

    @Override
    public void registerVehicleSteeringWheelListener(VehicleSteeringWheelListener listener) {
        mWheelListeners.addListener(listener);
    }

    @Override
    public void unregisterVehicleSteeringWheelListener(VehicleSteeringWheelListener listener) {
        mWheelListeners.removeListener(listener);
    }
}
