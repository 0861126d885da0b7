package com.tencent.wecarspeech.fusionsdk.sdk.status;

/**
 * Status values 11 and 12 are the same as in IThirdVrStatusNotifier; keep both interfaces in step
 * when changing them.
 */
public interface ITaiVrStatusListener {
    /**
     * 语音状态 - Vr处于后台
     */
    int  STATUS_BACKGROUND = 12;
    /**
     * 语音状态 - Vr处于前台
     */
    int  STATUS_FOREGROUND = 11;

    /**
     * 语音状态 - Vr高优任务,如弹窗或蓝牙电话.
     */
    int	STATUS_HIGH_TASK = 31;

    /**
     * 状态变化监听
     *
     * @param status 上述状态值
     */
    void onStatusChange(int status);
}
