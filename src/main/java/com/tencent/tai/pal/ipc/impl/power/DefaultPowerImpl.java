/*
 * Stands in as the power API when the feature is unavailable. isSupported reports false and
 * getVersion reports "0.0.0". Every query and listener call throws ApiNotSupportedException
 * carrying the called method's name, so callers must check isSupported before using it.
 */
package com.tencent.tai.pal.ipc.impl.power;

import android.content.Context;

import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.api.power.IPowerApi;
import com.tencent.tai.pal.api.power.PowerInfo;

/**
 * The default implementation of {@link IPowerApi}, which reports the feature as not supported.
 */
public class DefaultPowerImpl implements IPowerApi {

    /**
     * The context is accepted so this class can be built the same way as a working implementation,
     * but it is neither kept nor read.
     */
    public DefaultPowerImpl(Context context) {

    }

    @Override
    public PowerInfo getPowerInfo() {
        throw new ApiNotSupportedException("getPowerInfo");
    }

    @Override
    public int getPowerLevelAfterDriving(int drivingMileage) {
        throw new ApiNotSupportedException("getPowerLevelAfterDriving");
    }

    @Override
    public int getPowerType() {
        throw new ApiNotSupportedException("getPowerType");
    }

    @Override
    public void registerOnPowerLevelLowListener(OnPowerLevelLowListener listener) {
        throw new ApiNotSupportedException("registerOnPowerLevelLowListener");
    }

    @Override
    public void unregisterOnPowerLevelLowListener(OnPowerLevelLowListener listener) {
        throw new ApiNotSupportedException("unregisterOnPowerLevelLowListener");
    }

    @Override
    public String getVersion() {
        return "0.0.0";
    }

    @Override
    public boolean isSupported() {
        return false;
    }

}
