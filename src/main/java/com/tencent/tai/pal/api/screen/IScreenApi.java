/*
 * Exposes the screen module over the IPC layer. It repeats the brightness and mute queries from
 * IScreen and adds a display-type lookup. Callers can register listeners that are told about
 * main-screen mute and brightness changes and about sub-display mute changes.
 */
package com.tencent.tai.pal.api.screen;

import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.tai.pal.api.IPCInterface;

public interface IScreenApi extends IScreen, IPCInterface {

    @Override
    int adjustScreenBrightness(int subCommand, int param);

    /**
     * 获取某个屏幕类型
     */
    int getDisplayType(int displayTypeId);

    @Override
    int getScreenBrightness();

    @Override
    int getScreenMAXBrightness();

    @Override
    boolean isScreenMute();

    /**
     * 注册一个数据监听器
     */
    void registerOnScreenChangeListener(OnScreenChangeListener listener);

    /***
     * 解注册一个数据监听器
     */
    void unregisterOnScreenChangeListener(OnScreenChangeListener listener);


    /**
     * These are the callbacks sent after registerOnScreenChangeListener. The sub-display callback
     * names which display changed through its subDisplayType argument.
     */
    interface OnScreenChangeListener extends RPCInterface {

        /**
         * 主屏灭屏状态变化回调
         */
        void onScreenMuteChange(boolean screenMute);

        /**
         * 主屏亮度变化回调
         */
        void onScreenBrightnessChange(int currentBrightness);

        /**
         * subDisplayType灭屏状态变化回调
         */
        void onScreenMuteChangeForSubDisplay(int subDisplayType, boolean screenMute);
    }
}
