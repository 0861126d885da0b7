package com.tencent.tai.pal.client;

import com.tencent.tai.pal.INoProguardInterface;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.bluetooth.IBluetooth;

/**
 * 蓝牙相关接口
 */
public interface PALBluetoothManager extends IBluetooth, IPCInterface {
    /**
     * 设置 bluetooth 开关
     *
     * @param enable true-打开，false-关闭
     */
    int enableBluetooth(boolean enable);

    /**
     * 获取 BT mac 地址
     *
     * @return 返回 BT mac 地址
     */
    String getDeviceMac();

    /**
     *  获取 BT mac 地址
     *
     * @param subDisplayId 扩展屏幕ID
     * @return 返回 BT mac 地址
     */
    String getDeviceMacForSubDisplay(int subDisplayId);

    /**
     * 获取 BT 名称
     *
     * @return 返回 BT 设备名称
     */
    String getDeviceName();

    /**
     * 获取 BT 名称
     *
     * @param subDisplayId 扩展屏幕ID
     * @return 返回 BT 设备名称
     */
    String getDeviceNameForSubDisplay(int subDisplayId);

    /**
     * 获取 BT 连接状态
     *
     * @return 返回 BT 连接状态
     */
    int getConnectionState();

    /**
     * 获取 BT 连接状态
     *
     * @param subDisplayId 扩展screen的ID
     * @return 返回 BT 连接状态
     */
    int getConnectionStateForSubDisplay(int subDisplayId);

    /**
     * Set the listener.
     *
     * @param listener 连接状态监听
     */
    void registerBluetoothDeviceConnectionStateListener(BluetoothDeviceConnectionStateListener listener);

    /**
     * Removes a listener added with registerBluetoothDeviceConnectionStateListener.
     */
    void unregisterBluetoothDeviceConnectionStateListener(BluetoothDeviceConnectionStateListener listener);

    /**
     * This listener also receives the sub-display id, so one listener can follow several extended
     * screens.
     */
    void registerBluetoothDeviceConnectionStateListenerForSubDisplay(BluetoothDeviceConnectionStateForSubDisplayListener listener);

    /**
     * Removes a listener added with registerBluetoothDeviceConnectionStateListenerForSubDisplay.
     */
    void unregisterBluetoothDeviceConnectionStateListenerForSubDisplay(BluetoothDeviceConnectionStateForSubDisplayListener listener);

    /**
     * Listener for BT connection state
     */
    interface BluetoothDeviceConnectionStateListener extends INoProguardInterface {
        /**
         * 设备蓝牙连接状态回调
         *
         * @param connectionState {@link #getConnectionState}
         * @param mac             当前连接的 BT 设备 mac
         * @param name            当前连接的 BT 设备名称
         * @see #getConnectionState()
         * @see #getDeviceMac()
         * @see #getDeviceName()
         */
        void onDeviceConnectionStateChange(int connectionState, String mac, String name);
    }

    /**
     * Listener for BT connection state
     */
    interface BluetoothDeviceConnectionStateForSubDisplayListener extends INoProguardInterface {
        /**
         *
         * 设备蓝牙连接状态回调
         *
         * @param subDisplayId    扩展screen的ID
         * @param connectionState subDisplayId 对应的扩展屏蓝牙连接的状态，{@link #getConnectionStateForSubDisplay(int)}
         * @param mac             扩展屏幕的mac {@link #getDeviceMacForSubDisplay(int)}
         * @param name            扩展屏设备名称 {@link #getDeviceNameForSubDisplay(int)}
         * @see #getConnectionStateForSubDisplay(int)
         * @see #getDeviceMacForSubDisplay(int)
         * @see #getDeviceNameForSubDisplay(int)
         */
        void onDeviceConnectionStateChangeForSubDisplay(int subDisplayId, int connectionState, String mac, String name);
    }
}
