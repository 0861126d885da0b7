package com.tencent.sota.reminder;

/**
 * SOTA 升级展示接口回调
 */
public interface ISotaReminderDisplay {

    /**
     * 显示弹窗
     *
     * @param isFromSafeChecker 是否来自安全检查
     * @param isDownload        是否为仅下载升级
     */
    void show(boolean isFromSafeChecker, boolean isDownload);
}
