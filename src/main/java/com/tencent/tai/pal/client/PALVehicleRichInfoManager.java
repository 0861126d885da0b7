/*
 * Declares a service interface, obtained through getService, for reading the driving control
 * status and the driving safety disclaimer, each with a listener for updates.
 */
package com.tencent.tai.pal.client;

import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.vehiclerichinfo.IVehicleRichInfo;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * 通过 {@linkplain PALServiceManager#getService(Class)} 获取
 */
public interface PALVehicleRichInfoManager extends IVehicleRichInfo, IPCInterface {

    void registerOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener l);
    void unregisterOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener l);
    int getDrivingControlStatus();

    void registerDrivingSafetyDisclaimerListener(DrivingSafetyDisclaimerListener l);
    void unregisterDrivingSafetyDisclaimerListener(DrivingSafetyDisclaimerListener l);
    /**
     * Unlike getDrivingControlStatus, this getter declares FeatureNotSupportedException, so
     * callers must handle platforms without a disclaimer.
     */
    String getDrivingSafetyDisclaimerInfo() throws FeatureNotSupportedException;

    interface OnDrivingControlStatusChangeListener {
        void onDrivingControlStatusChange(int status);
    }

    interface DrivingSafetyDisclaimerListener {
        void onDrivingSafetyDisclaimerUpdated(String disclaimer);
    }
}
