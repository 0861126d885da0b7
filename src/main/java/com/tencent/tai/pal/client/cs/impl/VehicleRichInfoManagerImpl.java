/*
 * Stubs PALVehicleRichInfoManager. Reading the driving control status or the driving safety
 * disclaimer, and registering or unregistering their listeners, all run checkState and then throw
 * FeatureNotSupportedException, while isSupported answers false without a check.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.vehiclerichinfo.IVehicleRichInfo;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * The PALVehicleRichInfoManager of an old-version PAL service. That service's vehiclerichinfo interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class VehicleRichInfoManagerImpl extends BaseManager implements PALVehicleRichInfoManager {

    /**
     * Hands BaseManager the SERVICE_VEHICLE_RICH_INFO key and null.
     */
    VehicleRichInfoManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_VEHICLE_RICH_INFO, null);
    }

    /**
     * No interface is wrapped, so the binder is not kept and disconnection has nothing to clear.
     */
    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * Returned so callers can write throw notSupported(...) in int and String methods. The message
     * has the form PALVehicleRichInfoManager.getDrivingControlStatus.
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALVehicleRichInfoManager." + api);
    }

    /**
     * Skips checkState, so it is the one method here that never throws.
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void registerOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener l) {
        throw notSupported("registerOnDrivingControlStatusChangeListener");
    }

    @Override
    public void unregisterOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener l) {
        throw notSupported("unregisterOnDrivingControlStatusChangeListener");
    }

    @Override
    public int getDrivingControlStatus() {
        throw notSupported("getDrivingControlStatus");
    }

    @Override
    public void registerDrivingSafetyDisclaimerListener(DrivingSafetyDisclaimerListener l) {
        throw notSupported("registerDrivingSafetyDisclaimerListener");
    }

    @Override
    public void unregisterDrivingSafetyDisclaimerListener(DrivingSafetyDisclaimerListener l) {
        throw notSupported("unregisterDrivingSafetyDisclaimerListener");
    }

    /**
     * No disclaimer text is ever returned; the call throws after checkState.
     */
    @Override
    public String getDrivingSafetyDisclaimerInfo() {
        throw notSupported("getDrivingSafetyDisclaimerInfo");
    }
}
