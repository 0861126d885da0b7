/*
 * Offers a do-nothing implementation of the vehicle rich info API: it reports itself as supported,
 * answers each query with a fixed constant and ignores every listener registration, so no callback
 * is ever made.
 */
package com.tencent.tai.pal.ipc.impl.vehiclerichinfo;

import android.content.Context;

import com.tencent.tai.pal.api.vehiclerichinfo.IVehicleRichInfoApi;

public class DefaultVehicleRichInfoImpl implements IVehicleRichInfoApi {

    /**
     * The context is neither stored nor used.
     */
    public DefaultVehicleRichInfoImpl(Context applicationContext) {}

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getVersion() {
        return "0.0.0";
    }

    @Override
    public String getDrivingSafetyDisclaimerInfo() {
        return "";
    }

    /**
     * Registrations are dropped, so a listener passed here never receives an update.
     */
    @Override
    public void registerOnDrivingSafetyDisclaimerListener(OnDrivingSafetyDisclaimerListener listener) {

    }

    @Override
    public void unregisterOnDrivingSafetyDisclaimerListener(OnDrivingSafetyDisclaimerListener listener) {

    }

    @Override
    public void registerOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener listener) {

    }

    @Override
    public void unregisterOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener listener) {

    }

    @Override
    public int getDrivingControlStatus() {
        return 0;
    }
}
