/*
 * Stubs PALVehicleBasicInfoManager for a service whose vehicle basic info interface is absent.
 * Every query about the device, the vehicle and its driving state, and every listener
 * registration, runs checkState and then throws FeatureNotSupportedException. isSupported is the
 * only method that answers, always false, and it needs no connection.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.vehiclebasicinfo.IVehicleBasicInfo;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * The PALVehicleBasicInfoManager of an old-version PAL service. That service's vehiclebasicinfo interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class VehicleBasicInfoManagerImpl extends BaseManager implements PALVehicleBasicInfoManager {

    /**
     * Gives BaseManager the SERVICE_VEHICLE_BASIC_INFO key and null; nothing else is prepared.
     */
    VehicleBasicInfoManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_VEHICLE_BASIC_INFO, null);
    }

    /**
     * The binder is dropped, since there is no interface to wrap.
     */
    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * Runs checkState, then makes an exception named PALVehicleBasicInfoManager.<method>, e.g.
     * PALVehicleBasicInfoManager.getSpeed. Returning it lets String, float, double and int methods
     * end in a throw without a placeholder value.
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALVehicleBasicInfoManager." + api);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getDeviceId() {
        throw notSupported("getDeviceId");
    }

    @Override
    public String getChannel() {
        throw notSupported("getChannel");
    }

    @Override
    public String getVehicleId() {
        throw notSupported("getVehicleId");
    }

    @Override
    public String getVehicleModel() {
        throw notSupported("getVehicleModel");
    }

    @Override
    public float getSpeed() {
        throw notSupported("getSpeed");
    }

    @Override
    public int getGear() {
        throw notSupported("getGear");
    }

    /**
     * Converts nothing locally: toGearString(3) throws PALVehicleBasicInfoManager.toGearString
     * after checkState, just like the queries.
     */
    @Override
    public String toGearString(int gear) {
        throw notSupported("toGearString");
    }

    /**
     * The seat index is not checked; every seat gives the same exception.
     */
    @Override
    public boolean getSeatBeltBuckled(int seat) {
        throw notSupported("getSeatBeltBuckled");
    }

    @Override
    public double getSteeringWheelValue(int seat) {
        throw notSupported("getSteeringWheelValue");
    }

    @Override
    public String getPermanentPartitionPath() {
        throw notSupported("getPermanentPartitionPath");
    }

    @Override
    public int getDayNightMode() {
        throw notSupported("getDayNightMode");
    }

    /**
     * Registering keeps no listener, so there is no pairing to honour between register and
     * unregister.
     */
    @Override
    public void registerVehicleBasicInfoListener(VehicleBasicInfoListener listener) {
        throw notSupported("registerVehicleBasicInfoListener");
    }

    @Override
    public void unregisterVehicleBasicInfoListener(VehicleBasicInfoListener listener) {
        throw notSupported("unregisterVehicleBasicInfoListener");
    }

    @Override
    public void registerVehicleSpeedListener(VehicleSpeedListener listener) {
        throw notSupported("registerVehicleSpeedListener");
    }

    @Override
    public void unregisterVehicleSpeedListener(VehicleSpeedListener listener) {
        throw notSupported("unregisterVehicleSpeedListener");
    }

    @Override
    public void registerVehicleSteeringWheelListener(VehicleSteeringWheelListener listener) {
        throw notSupported("registerVehicleSteeringWheelListener");
    }

    @Override
    public void unregisterVehicleSteeringWheelListener(VehicleSteeringWheelListener listener) {
        throw notSupported("unregisterVehicleSteeringWheelListener");
    }
}
