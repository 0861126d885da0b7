package com.tencent.wecarspeech.fusionsdk.sdk.status;

/**
 * Foreground and background codes match ITaiVrStatusListener; the bubble codes 21 and 22 exist
 * only here.
 */
public interface IThirdVrStatusNotifier {
    /**
     * 语音状态 - Vr处于后台
     */
    int  STATUS_BACKGROUND = 12;
    /**
     * 语音状态 - Vr处于前台
     */
    int  STATUS_FOREGROUND = 11;

    /**
     * 隐藏气泡
     */
    int  STATUS_HIDE_VISION_BUBBLE = 22;

    /**
     * 展示气泡
     */
    int  STATUS_SHOW_VISION_BUBBLE = 21;

    /**
     * 状态更新
     *
     * @param status 状态值，上述定义值
     * @return 返回0代表成功；负数代表失败
     */
    int notifyStatus(int status);
}
