package com.tencent.sota.reminder;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaExternalBean;

/**
 * 升级弹窗管理
 */
public interface ISotaReminder {

    /**
     * 显示提醒弹窗
     *
     * @param isDownload           是否只下载升级包
     * @param sotaExternalBean     升级外部的状态封装
     * @param isFromSafeChecker    是否为安全检查
     * @param reminderCancelReport 提醒被取消的事件回调
     */
    @Keep
    void onShowReminder(boolean isDownload
            , @NonNull SotaExternalBean sotaExternalBean
            , boolean isFromSafeChecker
            , @NonNull ISotaReminderCancelCallback reminderCancelReport);

    /**
     * 当前服务被销毁
     */
    @Keep
    void onDestroy();

}
