/*
 * Gives a no-op implementation of the PAL state listener, so callers override only the callbacks
 * they need. It also has a helper that turns an onError code into a Chinese description.
 */
package com.tencent.taes.pal;

import androidx.annotation.Keep;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;

/**
 * PAL服务初始化状态监听
 *
 */
@Keep
public class SimplePalStateListener implements PALServiceManager.ManagerStateListener {

    @Override
    public void onConnected(PlatformSupportInfo platformSupportInfo) {
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onError(int errorCode) {

    }


    /**
     * Codes 1 to 4 map to fixed messages, and any other code returns the unknown-error text.
     */
    public String getErrorMsg(int errorCode) {
        switch (errorCode) {
            case 1:
                return "适配端的版本无法兼容（PAL适配APK版本错误）";
            case 2:
                return "适配端内部发生错误（PAL适配APK异常）";
            case 3:
                return "绑定服务异常（机器中没有PAL适配APK）";
            case 4:
                return "绑定服务返回错误（PAL适配APK无法关联启动）";
            default:
                return "未知错误（PAL适配的未知错误）";
        }

    }

}
