package com.tencent.taes.deviceshadow.sdk.inter;

/**
 * Callbacks carry the same codes as DeviceShadowConstants.
 */
public interface IDeviceStatusListener {
    /**
     * 车机实时网络类型
     * @param type
     */
    void onNetTypeChanged(int type);

    /**
     * 车机网络环境
     * @param status
     */
    void onNetEnvChanged(int status);

    /**
     * 车机动力信息
     * @param level
     */
    void onPowerLevelChanged(int level);

}
