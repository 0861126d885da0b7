package com.tencent.sota.reminder;

import androidx.annotation.Keep;

/**
 * 升级弹窗取消事件回调
 */
@Keep
public interface ISotaReminderCancelCallback {

    /**
     * 取消下载提醒
     */
    void onDownloadReminderCancel();


    /**
     * 取消安装提醒
     */
    void onInstallReminderCancel();
}
