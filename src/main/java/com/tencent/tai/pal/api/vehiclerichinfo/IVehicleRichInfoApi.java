/*
 * Exposes the driving-control status and the driving-safety disclaimer over the IPC layer. Each
 * can be read on demand through a getter and is also pushed to its own listener type when it
 * changes. The disclaimer arrives as a JSON string, and the status as one of the IVehicleRichInfo
 * DRIVING_CONTROL_STATUS codes.
 */
package com.tencent.tai.pal.api.vehiclerichinfo;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;

public interface IVehicleRichInfoApi extends IVehicleRichInfo, IPCInterface {
    interface OnDrivingControlStatusChangeListener extends RPCInterface {
        /**
         * 车辆状态变化回调
         *
         * @param status 车辆当前控制状态
         */
        void onDrivingControlStatusChange(int status);
    }

    interface OnDrivingSafetyDisclaimerListener extends RPCInterface {
        /**
         * 安全提示更新回调
         *
         * @param json 车辆安全声明
         */
        void onDrivingSafetyDisclaimerUpdated(String json);
    }

    /**
     * 获取车辆安全提示功能的免责声明
     */
    String getDrivingSafetyDisclaimerInfo();

    /**
     * 获取车辆当前运行状态
     */
    int getDrivingControlStatus();

    /**
     * The two listener types are registered independently, so a caller can follow only the
     * disclaimer or only the status.
     */
    void registerOnDrivingSafetyDisclaimerListener(OnDrivingSafetyDisclaimerListener listener);

    void registerOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener listener);

    void unregisterOnDrivingSafetyDisclaimerListener(OnDrivingSafetyDisclaimerListener listener);

    void unregisterOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener listener);
}
