/*
 * Stubs PALPowerManager. Power info, power type, the level left after a mileage and the low-level
 * listener all run checkState and then throw FeatureNotSupportedException, while isSupported
 * answers false without any check.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.power.IPower;
import com.tencent.tai.pal.api.power.PowerInfo;
import com.tencent.tai.pal.client.PALPowerManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * The PALPowerManager of an old-version PAL service. That service's power interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class PowerManagerImpl extends BaseManager implements PALPowerManager {

    PowerManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_POWER, null);
    }

    /**
     * No remote power interface is wrapped, so the binder is ignored.
     */
    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * Returned, not thrown, so methods returning PowerInfo or int can end with throw
     * notSupported(...). For example, getPowerLevelAfterDriving(50) fails with
     * PALPowerManager.getPowerLevelAfterDriving, and the mileage plays no part.
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALPowerManager." + api);
    }

    @Override
    public PowerInfo getPowerInfo() {
        throw notSupported("getPowerInfo");
    }

    @Override
    public int getPowerType() {
        throw notSupported("getPowerType");
    }

    @Override
    public int getPowerLevelAfterDriving(int drivingMileage) {
        throw notSupported("getPowerLevelAfterDriving");
    }

    /**
     * Never throws, even before connection, since it skips checkState.
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void registerPowerLevelLowListener(PowerLevelLowListener listener) {
        throw notSupported("registerPowerLevelLowListener");
    }

    @Override
    public void unregisterPowerLevelLowListener(PowerLevelLowListener listener) {
        throw notSupported("unregisterPowerLevelLowListener");
    }
}
