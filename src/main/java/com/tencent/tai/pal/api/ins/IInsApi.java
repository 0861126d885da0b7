/*
 * Offers no queries, only a listener that inertial readings are pushed to. Speed comes with an
 * accuracy, a timestamp and a SpeedUnit from IVehicleBasicInfo. The gyroscope reports four
 * components x, y, z, w and the accelerometer three, each also with accuracy and timestamp.
 */
package com.tencent.tai.pal.api.ins;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.vehiclebasicinfo.IVehicleBasicInfo;

/**
 * The inertial navigation (speed, gyroscope, accelerometer) capability as the PAL service serves
 * it over RPC.
 */
public interface IInsApi extends IPCInterface {

    interface OnInsInfoChangeListener extends RPCInterface {
        void onInsSpeedChanged(float speed, int accuracy, long timestamp, IVehicleBasicInfo.SpeedUnit unit);

        void onInsGyroscopeInfoChanged(float x, float y, float z, float w, int accuracy, long timestamp);

        void onInsAccelerometerInfoChanged(float x, float y, float z, int accuracy, long timestamp);
    }

    void registerOnInsInfoChangeListener(OnInsInfoChangeListener listener);

    void unregisterOnInsInfoChangeListener(OnInsInfoChangeListener listener);
}
