package com.tencent.sota.reminder;

import androidx.annotation.Keep;

/**
 * Sota 弹窗事件回调接口
 */
@Keep
public interface ISotaReminderEvent {

    /**
     * 取消弹窗事件回调接口
     */
    void onSotaUpdateCancel();

    /**
     * 确认弹窗事件回调接口
     */
    void onSotaUpdateConfirm();
}
