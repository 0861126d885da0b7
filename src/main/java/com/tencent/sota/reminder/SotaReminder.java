/*
 * Base reminder that filters and wires up upgrade dialogs before a subclass draws them.
 * onShowReminder joins the package name and version into one key. It skips the dialog when the
 * request comes from the safe checker and the ignore storage already marks that key; otherwise it
 * wraps the flags and key in an inner event callback and passes that to onShowReminderData. On
 * cancel, the callback records the dismissal in the same ignore storage and reports it; on
 * confirm, it starts a download or install. Cancels therefore feed the next skip check.
 */
package com.tencent.sota.reminder;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.sota.SotaUpdateManager;
import com.tencent.sota.bean.SotaExternalBean;
import com.tencent.sota.storage.IUpdateIgnoreStorage;
import com.tencent.sota.storage.UpdateIgnoreStoregerImpl;
import com.tencent.sota.utils.log.SotaLogUtil;

/**
 * sota 弹窗提醒抽象类
 */
public abstract class SotaReminder implements ISotaReminder {

    /**
     * 弹窗上下文
     */
    protected Context context;

    /**
     * 忽略本地缓存
     */
    protected final IUpdateIgnoreStorage ignoreStorage;

    /**
     * 构造弹窗提醒
     *
     * @param context 上下文
     */
    @Keep
    protected SotaReminder(Context context) {
        this.context = context;
        // The storage is built on the application context, so it does not hold the dialog context
        // that onDestroy clears.
        this.ignoreStorage = new UpdateIgnoreStoregerImpl(context.getApplicationContext());
    }

    @Override
    @Keep
    public void onDestroy() {
        // Only the context is released; the ignore storage stays usable, and a later show passes a
        // null context to the subclass.
        this.context = null;
    }

    /**
     * 显示升级弹窗，来自安全检查且已被忽略的版本不再显示
     */
    @Override
    @Keep
    public void onShowReminder(boolean isDownload, @NonNull SotaExternalBean sotaExternalBean
            , boolean isFromSafeChecker, @NonNull ISotaReminderCancelCallback reminderCancelReport) {

        // 1. 检查是否应该直接忽略
        String pkgAndVer = sotaExternalBean.extraPkgName + sotaExternalBean.extraVersion;
        // Only safe-checker requests can be skipped; all others always show. The counter checked
        // follows isDownload: e.g. package com.a and version 12 give com.a12, and a download
        // reminder is skipped once Download-com.a12 has been counted three times.
        if (isFromSafeChecker && (isDownload ? this.ignoreStorage.isDownloadIgnore(pkgAndVer) : this.ignoreStorage.isInstallIgnore(pkgAndVer))) {
            SotaLogUtil.d("SOTA_TAES", "SotaReminder.onShowReminder: ignore ver: " + pkgAndVer);
            return;
        }


        // 2. 构造弹窗事件回调
        ISotaReminderEvent onSotaDialogEvent = new WeCarSotaDialogEventCallBack(isDownload, pkgAndVer, isFromSafeChecker, reminderCancelReport);

        // 3. 最终显示弹窗
        SotaLogUtil.d("SOTA_TAES", "SotaReminder.onShowReminder: " + isDownload);
        onShowReminderData(onSotaDialogEvent, this.context, isDownload, sotaExternalBean);
    }

    /**
     * 子类重载实现具体的弹窗实现
     *
     * @param sotaDialogEventCallBack sota弹窗事件回调
     * @param context                 当前上下文
     * @param isDownload              是否为仅下载升级弹窗
     * @param sotaExternalBean        sota 弹窗数据
     */
    @Keep
    protected abstract void onShowReminderData(ISotaReminderEvent sotaDialogEventCallBack, Context context
            , boolean isDownload, SotaExternalBean sotaExternalBean);

    //******************************************************************************************************************
    //                                           自定义弹窗回调
    //******************************************************************************************************************

    /**
     * 弹窗点击回调
     */
    @Keep
    private class WeCarSotaDialogEventCallBack implements ISotaReminderEvent {
        /**
         * 是否为仅下载提醒弹窗
         */
        private final boolean mIsDownload;

        /**
         * 包名与版本号拼接的字符串
         */
        private final String mPkgVer;

        /**
         * 是否为安全检查的弹窗
         */
        private final boolean mIsFromSafeChecker;

        /**
         * 弹窗被取消的回调
         */
        private final ISotaReminderCancelCallback mCallback;

        /**
         * 构造一个自定义弹窗回调类
         *
         * @param isDownload        是否仅下载升级
         * @param pkgVer            包名与版本号拼接的字符串
         * @param isFromSafeChecker 是否安全验证触发
         * @param callback          取消事件回调处理
         */
        WeCarSotaDialogEventCallBack(boolean isDownload, String pkgVer, @NonNull boolean isFromSafeChecker, ISotaReminderCancelCallback callback) {
            this.mIsDownload = isDownload;
            this.mPkgVer = pkgVer;
            this.mIsFromSafeChecker = isFromSafeChecker;
            this.mCallback = callback;
        }

        @Override
        @Keep
        public void onSotaUpdateCancel() {
            // Cancels outside the safe checker are neither counted nor reported. From the safe
            // checker, each cancel adds one to the matching counter before the callback fires.
            if (this.mIsFromSafeChecker) {
                if (this.mIsDownload) {
                    ignoreStorage.addDownloadOnceIgnore(this.mPkgVer);
                    this.mCallback.onDownloadReminderCancel();
                } else {
                    ignoreStorage.addInstallOnceIgnore(this.mPkgVer);
                    this.mCallback.onInstallReminderCancel();
                }
            }
        }

        @Override
        @Keep
        public void onSotaUpdateConfirm() {
            SotaUpdateManager manager = SotaUpdateManager.getInstance();
            if (this.mIsDownload) {
                SotaLogUtil.d("SOTA_TAES", "onSotaUpdateConfirm: startDownload");
                manager.startDownload();
            } else {
                SotaLogUtil.d("SOTA_TAES", "onSotaUpdateConfirm: startInstall");
                // Install reads the outer context at confirm time, not the one present when the
                // dialog was built.
                manager.startInstall(context);
            }
        }
    }

}
