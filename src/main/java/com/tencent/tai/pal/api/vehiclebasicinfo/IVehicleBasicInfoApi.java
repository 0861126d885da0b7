/*
 * Exposes basic vehicle data over the IPC layer. This covers identity strings (channel, vehicle
 * id, model, device id, permanent partition path), gear, day/night mode, steering-wheel value,
 * speed and per-seat belt state. Changes are pushed through three listener types, each registered
 * separately: one for speed, one for gear, day/night, seat-belt and power events, and one for the
 * steering wheel. Speed is carried as a SpeedInfo, which pairs a value with its unit and can
 * convert it to metres per second.
 */
package com.tencent.tai.pal.api.vehiclebasicinfo;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;

public interface IVehicleBasicInfoApi extends IVehicleBasicInfo, IPCInterface {
    interface OnVehicleSpeedListener extends RPCInterface {
        void onSpeedChanged(SpeedInfo speedInfo);
    }

    interface OnVehicleBasicInfoListener extends RPCInterface {
        void onGearChanged(int gear);
        void onDayNightModeChanged(int mode);
        void onSeatBeltBuckledChanged(int seat, boolean buckled);
        void onPowerEventChange(int event);
    }

    interface OnVehicleSteeringWheelListener extends RPCInterface {
        /**
         * type says how to read value: STEERING_WHEEL_TYPE_ANGEL (1) means an angle and
         * STEERING_WHEEL_TYPE_SPEED (2) means a speed.
         */
        void onSteeringWheelValueChanged(int type, double value);
    }

    /**
     * 获取车辆连接渠道
     */
    String getChannel();

    /**
     * 获取车辆 id
     */
    String getVehicleId();

    /**
     * 获取车辆型号
     */
    String getVehicleModel();

    /**
     * 获取车辆 deviceid
     */
    String getDeviceId();


    /**
     * 获取永久分区路径
     */
    String getPermanentPartitionPath();

    /**
     * 获取车辆挡位状态
     * @see com.tencent.tai.pal.api.vehiclebasicinfo.IVehicleBasicInfo#GEAR_UNKNOWN
     *
     * 返回
     * GEAR_UNKNOWN: 未知
     * GEAR_NEUTRAL 0x001: 空档
     * GEAR_REVERSE 0x002: 倒档
     * GEAR_PARK 0x004: 驻车档
     * GEAR_DRIVE 0x008: d档
     */
    int getGear();

    /**
     * 获取日夜间模式状态
     * DAY_NIGHT_MODE_DAY 白天模式
     * DAY_NIGHT_MODE_NIGHT 夜晚模式
     */
    int getDayNightMode();

    /**
     * 获取方向盘数值（角度或速度，由 type 指定）
     */
    double getSteeringWheelValue(int type);

    /**
     * 获取车速
     */
    SpeedInfo getSpeed();

    /**
     * 获取指定座位的安全带是否系上
     */
    boolean getSeatBeltBuckled(int seatId);

    /**
     * Turns a gear code into a String. IVehicleBasicInfo defines GEAR_UNKNOWN_STRING as the text
     * matching GEAR_UNKNOWN.
     */
    String toGearString(int gear);

    /**
     * 注册数据监听器
     */
    void registerOnVehicleBasicInfoListener(OnVehicleBasicInfoListener listener);

    /**
     * 解注册数据监听器
     */
    void unregisterOnVehicleBasicInfoListener(OnVehicleBasicInfoListener listener);

    /**
     * 注册数据监听器
     */
    void registerOnVehicleSpeedListener(OnVehicleSpeedListener listener);

    /**
     * 解注册数据监听器
     */
    void unregisterOnVehicleSpeedListener(OnVehicleSpeedListener listener);

    /**
     * 注册方向盘信息相关的数据变化监听器，例如：方向盘角度
     */
    void registerOnVehicleSteeringWheelListener(OnVehicleSteeringWheelListener listener);

    /**
     * 解注册方向盘信息相关的数据变化监听器。
     */
    void unregisterOnVehicleSteeringWheelListener(OnVehicleSteeringWheelListener listener);

    /**
     * A mutable holder. Both fields are public and not final, so any holder of the object can
     * change the speed or unit after it is built.
     */
    class SpeedInfo {
        public float mSpeed;
        public IVehicleBasicInfo.SpeedUnit mUnit;

        public SpeedInfo(float speed, IVehicleBasicInfo.SpeedUnit unit) {
            mSpeed = speed;
            mUnit = unit;
        }

        public float getSpeedInMetersPerSecond() {
            // The value is returned unchanged only when the unit is METERS_PER_SECOND. Any other
            // unit, including null, is treated as km/h and divided by 3.6; for example, 72 km/h
            // gives 20 m/s. The division is done in double and then narrowed back to float.
            return IVehicleBasicInfo.SpeedUnit.METERS_PER_SECOND.equals(mUnit) ? mSpeed : (float)(mSpeed / 3.6);
        }

        @Override
        public String toString() {
            return "SpeedInfo{" +
                    "mSpeed=" + mSpeed +
                    ", mUnit=" + mUnit +
                    '}';
        }
    }
}
