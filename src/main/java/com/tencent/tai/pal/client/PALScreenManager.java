package com.tencent.tai.pal.client;

import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.screen.IScreen;

/**
 * Screen brightness and mute state, with variants that take a display id for extended screens.
 */
public interface PALScreenManager extends IScreen, IPCInterface {

    /**
     * 调整屏幕亮度
     *
     * @param val       变化值
     * @param displayId 屏ID
     * @return 调整结果
     */
    @Override
    int adjustScreenBrightness(int val, int displayId);

    /**
     * 获取屏的亮度值
     *
     * @return [0 - {@link #getScreenMAXBrightness()}]
     */
    @Override
    int getScreenBrightness();

    /**
     * 获取屏幕最大亮度
     *
     * @return 屏幕最大亮度
     */
    @Override
    int getScreenMAXBrightness();

    /**
     * 屏是否静音
     *
     * @return true：静音
     */
    @Override
    boolean isScreenMute();

    /**
     * 屏是否静音
     *
     * @param displayId 屏ID
     * @return true：静音
     */
    @Override
    boolean isScreenMuteForSubDisplay(int displayId);

    /**
     * Returns the type of the given display.
     */
    int getDisplayType(int displayId);


    /**
     * Once registered, the listener receives brightness and mute changes for the main and extended
     * screens.
     */
    void registerScreenListener(ScreenListener listener);

    /**
     * Removes a listener added with registerScreenListener.
     */
    void unregisterScreenListener(ScreenListener listener);

    interface ScreenListener {
        /**
         * The value should lie between 0 and getScreenMAXBrightness.
         */
        void onScreenBrightnessValueChanged(int value);

        /**
         * Mute state change for the main screen.
         */
        void onScreenMuteStateChanged(boolean mute);

        /**
         * Mute state change for the extended screen with the given id.
         */
        void onScreenMuteChangeForSubDisplay(int displayId, boolean mute);
    }
}
