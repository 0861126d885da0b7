package com.tencent.tai.pal.client;

import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.vehiclebasicinfo.IVehicleBasicInfo;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * 通过 {@linkplain PALServiceManager#getService(Class)} 获取
 */
public interface PALVehicleBasicInfoManager extends IVehicleBasicInfo, IPCInterface {

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    String getDeviceId();

    /**
     * 获取车辆渠道号
     *
     * @return 车辆渠道号
     */
    String getChannel();

    /**
     * 获取车辆ID
     *
     * @return 车辆ID
     */
    String getVehicleId();

    /**
     * 获取车辆类型及型号
     *
     * @return 车辆类型及型号
     */
    String getVehicleModel();

    /**
     * 当前车速信息:
     *
     * @return 当前车速
     */
    float getSpeed();

    /**
     * 当前档位
     *
     * @return 当前档位
     */
    int getGear();

    /**
     * 将档位信息转化为标识档位的字符
     *
     * @param gear 档位
     * @return 档位标识
     */
    String toGearString(int gear);

    /**
     * 获取指定座椅安全带的状态
     *
     * @param seat 座椅类型
     * @return 当前座椅安全带的状态。
     * <ul>
     * <li>true - 安全带系好</li>
     * <li>false - 安全带未系</li>
     * </ul>
     */
    boolean getSeatBeltBuckled(int seat);

    /**
     * 获得车内方向盘的旋转角度
     *
     * @param seat 表示座椅位置
     * @return 方向盘旋转角度
     * <ul>
     * <li> 小于0 - 逆时针方向
     * <li> 大于0 - 顺时针方向
     * </ul>
     */
    double getSteeringWheelValue(int seat);

    /**
     * 获取存储挂载路径
     *
     * @return 存储挂载路径
     * @throws FeatureNotSupportedException 当前平台不支持该查询
     */
    String getPermanentPartitionPath() throws FeatureNotSupportedException;

    /**
     * 白天黑夜模式
     *
     * @return 白天黑夜模式
     */
    int getDayNightMode();

    /**
     * 功能说明：注册车辆基础信息更新监听接口
     *
     * @param listener 监听接口
     */
    void registerVehicleBasicInfoListener(VehicleBasicInfoListener listener);

    /**
     * 功能说明：注销车辆基础信息更新监听接口
     *
     * @param listener 监听接口
     */
    void unregisterVehicleBasicInfoListener(VehicleBasicInfoListener listener);

    /**
     * 车速的监听接口
     *
     * <p>车速监听和其他类型的基础信息监听方法分开管理</p>
     *
      * @param listener 监听接口
     * @throws FeatureNotSupportedException 当前平台不支持该监听
     */
    void registerVehicleSpeedListener(VehicleSpeedListener listener) throws FeatureNotSupportedException;

    /**
     * 取消注册车速监听接口
     *
     * @param listener 监听接口
     * @see VehicleSpeedListener
     */
    void unregisterVehicleSpeedListener(VehicleSpeedListener listener);

    /**
     * 注册方向盘的数值监听接口
     *
     * <p>方向盘数据和其他基础数据分开管理</p>
     *
     * @param listener 方向盘的数值监听器
     */
    void registerVehicleSteeringWheelListener(VehicleSteeringWheelListener listener);
    /**
     * 取消注册方向盘数值监听接口
     *
     * @param listener 方向盘数值监听器
     */
    void unregisterVehicleSteeringWheelListener(VehicleSteeringWheelListener listener);

    /**
     * 车辆基础数据监听接口
     */
    interface VehicleBasicInfoListener {
        /**
         * 功能说明：当电源事件改变时该回调方法通知客户端
         *
         * @param hardSwitch 通知事件
         */
        void onPowerEventChange(int hardSwitch);


        /**
         * 功能说明：当档位改变时该回调方法通知客户端
         *
         * @param gear 档位信息
         */
        void onGearChanged(int gear);

        /**
         * 功能说明：当安全带状态改变时该回调方法通知客户端
         *
         * @param strap 座椅类型
         * @param beltBuckled true 安全带系上， false 安全带取下
         */
        void onSeatBeltBuckledChanged(int strap, boolean beltBuckled);

        /**
         * 功能说明：当白天黑夜模式改变时该回调方法通知客户端
         *
         * @param dayNightMode 白天黑夜模式
         */
        void onDayNightModeChanged(int dayNightMode);
    }


    /**
     * Kept apart from VehicleBasicInfoListener and registered through
     * registerVehicleSpeedListener, which may throw FeatureNotSupportedException on platforms
     * without speed updates.
     */
    interface VehicleSpeedListener {
        /**
         * 当车辆速度改变时该回调方法通知客户端
         *
         * @param speed 当前车速信息
         */
        void onSpeedChanged(float speed);
    }

    /**
     * Registered separately from the basic info listener. Value sign gives direction: below zero
     * is anticlockwise and above zero is clockwise, as with getSteeringWheelValue.
     */
    interface VehicleSteeringWheelListener {

        /**
         * 当方向盘数值改变时该回调方法通知客户端
         *
         * @param seat 表示座椅位置
         * @param value 方向盘的数值
         * <ul>
         * <li> 小于0 - 逆时针方向
         * <li> 大于0 - 顺时针方向
         * </ul>
         */
        void onSteeringWheelValueChanged(int seat, double value);
    }
}
