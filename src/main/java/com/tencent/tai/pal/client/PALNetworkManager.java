package com.tencent.tai.pal.client;

import com.tencent.tai.pal.INoProguardInterface;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.network.INetwork;

/**
 * 车机的网络状态接口
 */
public interface PALNetworkManager extends INetwork, IPCInterface {
    /**
     * 改变 Wifi 开启状态
     *
     * @param isEnable false，关闭wifi ；true，开启wifi
     * @return 处理结果
     */
    int enableWifi(boolean isEnable);

    /**
     * 改变 Mobile Network 开启状态（4G or 5G 类型网络）
     *
     * @param isEnable false，关闭mobile ；true，开启mobile
     * @return 处理结果
     */
    int enableMobileNetwork(boolean isEnable);

    /**
     * 获取当前激活的网络类型
     *
     * @return 网络类型 {@link #NETWORK_UNCONNECTED} {@link #NETWORK_MOBILE} {@link #NETWORK_WIFI}
     */
    int getActiveNetworkType();

    /**
     * 获取 Wifi 连接状态
     *
     * @return 连接状态 {@link #CONNECTION_DISCONNECTED} {@link #CONNECTION_CONNECTING} {@link #CONNECTION_CONNECTED}
     */
    int getWifiConnectionState();

    /**
     * 获取 移动网络 连接状态
     *
     * @return 连接状态 {@link #CONNECTION_DISCONNECTED} {@link #CONNECTION_CONNECTING} {@link #CONNECTION_CONNECTED}
     */
    int getMobileConnectionState();

    /**
     * 指定网络类型的网络信号强度
     *
     * @param networkType 网络类型 {@link #NETWORK_UNCONNECTED} {@link #NETWORK_MOBILE} {@link #NETWORK_WIFI}
     * @return 网络信号强度 {@link #SIGNAL_MIN} {@link #SIGNAL_MAX}
     */
    float getNetworkSignalStrength(int networkType);

    /**
     * 网络当前是否可用
     *
     * @return true：可用，false：不可用
     */
    boolean isNetworkAvailable();

    /**
     * 跳转到网络设置页面
     *
     * @return 是否跳转成功
     */
    boolean jumpToNetworkSettingPage();

    /**
     * 注册当前激活的网络类型变化回调
     *
     * @param callback 回调
     */
    void registerOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener callback);

    /**
     * 取消当前激活的网络类型变化回调
     *
     * @param callback 回调
     */
    void unregisterOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener callback);

    /**
     * 网络可用性变化回调
     *
     * @param callback 回调
     */
    void registerOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener callback);

    /**
     * Removes a callback added with registerOnNetworkAvailabilityChangeListener.
     */
    void unregisterOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener callback);

    /**
     * 网络信号强度变化回调
     *
     * @param callback 回调
     */
    void registerOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener callback);

    /**
     * Removes a callback added with registerOnNetworkSignalStrengthChangeListener.
     */
    void unregisterOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener callback);

    /**
     * 激活网络类型变化回调
     */
    interface OnActiveNetworkTypeChangeListener extends INoProguardInterface {

        /**
         * 网络类型变化回调
         *
         * @param type 网络类型 {@link #NETWORK_UNCONNECTED},{@link #NETWORK_MOBILE},{@link #NETWORK_WIFI}
         */
        void onActiveNetworkTypeChange(int type);
    }

    /**
     * 网络可用性变化回调
     */
    interface OnNetworkAvailabilityChangeListener {
        /**
         * 网络可用性变化回调
         *
         * @param isNetworkAvailable true:网络可用 false: 网络不可用
         */
        void onNetworkAvailabilityChange(boolean isNetworkAvailable);
    }

    /**
     * 网络信号强度变化回调
     */
    interface OnNetworkSignalStrengthChangeListener {

        /**
         * 网络信号强度变化回调
         *
         * @param networkType 网络类型 {@link #NETWORK_UNCONNECTED},{@link #NETWORK_MOBILE},{@link #NETWORK_WIFI}
         * @param signal      网络信号强度 {@link #SIGNAL_MIN} {@link #SIGNAL_MAX}
         */
        void onNetworkSignalStrengthChange(int networkType, float signal);
    }
}
