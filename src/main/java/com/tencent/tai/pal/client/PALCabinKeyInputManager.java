package com.tencent.tai.pal.client;

import com.tencent.tai.pal.INoProguardInterface;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.input.CabinKeyEvent;
import com.tencent.tai.pal.input.KeyFilter;

/**
 * 按键消息的注册与反注册，以及按键对应的功能函数。
 */
public interface PALCabinKeyInputManager extends INoProguardInterface, IPCInterface {
    /**
     * 按键消息监听
     *
     */
    interface CabinKeyEventHandler extends INoProguardInterface {

        /**
         * 按键事件监听
         * @param event 接收到的按键事件
         */
        void onKeyEvent(CabinKeyEvent event);

        /**
         * 按键长按事件监听
         *
         * @param event 接收到的按键长按事件
         */
        void onKeyLongPressEvent(CabinKeyEvent event);

        /**
         * 按键事件过滤器
         */
        KeyFilter getKeyFilter();
    }

    /**
     * 设置按键事件监听
     * @param handler 按键事件监听接口
     */
    void setCabinKeyEventListener(CabinKeyEventHandler handler);

    /**
     * 注册一个需要对车机的按键进行监听的回调接口。
     * @param handler 按键事件监听接口
     */
    void registerCabinKeyEventHandler(CabinKeyEventHandler handler);

    /**
     * 反注册。
     * @param handler 按键事件监听接口
     */
    void unregisterCabinKeyEventHandler(CabinKeyEventHandler handler);
}
