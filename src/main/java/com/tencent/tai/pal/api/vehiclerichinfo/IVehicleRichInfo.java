/*
 * Defines the driving-control status codes: 0 for inactive, 1 for active, and 2 for active at high
 * speed.
 */
package com.tencent.tai.pal.api.vehiclerichinfo;

public interface IVehicleRichInfo {

    int DRIVING_CONTROL_STATUS_INACTIVE = 0; //未运行、挂起或终止
    int DRIVING_CONTROL_STATUS_ACTIVE = 1; //正常
    int DRIVING_CONTROL_STATUS_ACTIVE_HIGH_SPEED = 2; //高速行驶
}
