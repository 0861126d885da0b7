package com.tencent.tai.pal.client;

import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.power.IPower;
import com.tencent.tai.pal.api.power.PowerInfo;

/**
 * 可以获取车机的当前电源信息
 *
 * @see IPower
 */
public interface PALPowerManager extends IPower, IPCInterface {

    /**
     * 获取车机的当前电源信息
     *
     * @return 电源信息
     */
    PowerInfo getPowerInfo();

    /**
     * 电源类型
     *
     * @return @PowerInfo 的字段
     */
    int getPowerType();

    /**
     * 预估行驶一段时间后的电量
     *
     * @param drivingTime 行驶时间
     *
     * @return 电量层级
     */
    int getPowerLevelAfterDriving(int drivingTime);

    /**
     * 电量低监听
     */
    interface PowerLevelLowListener {
        /**
         * 电量过低回调
         *
         * @param powerLevel {@link #POWER_LEVEL_LOW} {@link #POWER_LEVEL_HIGH}
         */
        void onPowerLevelLow(int powerLevel);
    }

    /**
     * 注册电量过低通知
     *
     * @param listener 回调
     */
    void registerPowerLevelLowListener(PowerLevelLowListener listener);

    /**
     * Removes a listener added with registerPowerLevelLowListener.
     */
    void unregisterPowerLevelLowListener(PowerLevelLowListener listener);
}
