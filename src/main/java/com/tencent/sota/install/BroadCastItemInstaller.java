/*
 * Installs one update item by handing its verified APK path to an installer service, then turns
 * result strings reported through onInstallResult into InstallCallback events. install stores the
 * item and the force flag in volatile fields and runs checkAndInstall on a ThreadUtil worker. A
 * later result notification is matched against the stored item's package name. If the service
 * cannot be started, onRetry is called instead, and InstallTask answers it by switching to
 * DefaultInstaller.
 */
package com.tencent.sota.install;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.utils.PackageUtil;
import com.tencent.sota.utils.ThreadUtil;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.File;

@SuppressWarnings("unused")
public class BroadCastItemInstaller implements Installer {
    private final InstallCallback callback;
    private final Context         context;
    /**
     * Written by install and read both on the worker thread and in onInstallResult. Only one item
     * is tracked at a time, so a second install replaces it.
     */
    private volatile SotaUpdateItemBean  currentItem;
    private volatile boolean         forceInstall;

    public BroadCastItemInstaller(Context context, InstallCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    @Deprecated
    public void enableCmdMode() {
        //无效
    }

    @Override
    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //无效
    }

    @Override
    public void onInstallResult(String result, String msg, String pkg) {
        SotaLogUtil.d("SOTA_TAES", "notifyInstallResult: " + result + " " + msg + " " + pkg);
        // Results for a package other than the current item are dropped, as are results that
        // arrive before any install. A result string not listed below falls through the switch and
        // does nothing.
        if (null == callback || null == currentItem || TextUtils.isEmpty(currentItem.pkgName) || !pkg.equals(currentItem.pkgName)) {
            SotaLogUtil.d("SOTA_TAES", "SotaBroadCastItemInstallerImpl.notifyInstallResult: Data Err");
            return;
        }

        switch (result) {
            case "INSTALL_RESULT_START":
                callback.onInstallStarted(currentItem);
                break;
            case "INSTALL_RESULT_START_FAILED":
                callback.onStartFailed(currentItem, msg);
                break;
            case "INSTALL_RESULT_FAILED":
                Toast.makeText(context, "更新失败，请重试", Toast.LENGTH_SHORT).show();
                callback.onInstallFailed(currentItem, msg);
                break;
            case "INSTALL_RESULT_SUCCESS":
                callback.onInstallSucceeded(currentItem);
                break;
        }
    }

    @Override
    public void install(@NonNull Context context, @NonNull SotaUpdateItemBean currentItem, boolean fullUpdate) {
        SotaLogUtil.d("SOTA_TAES", "SotaBroadCastItemInstallerImpl.install: ");
        this.currentItem = currentItem;
        this.forceInstall = fullUpdate;
        ThreadUtil.execute(this::checkAndInstall);
    }

    /**
     * 检查文件是否已完成下载，校验通过后才安装
     */
    private void checkAndInstall() {


        if (currentItem.isApkVerified()) {
            File file = currentItem.getApkFile();
            String filePath = file.getAbsolutePath();

            // A false return means the service could not be started, and the failure is reported
            // as onRetry rather than as an install failure.
            if (!PackageUtil.startInstallerService(context, filePath, currentItem.pkgName, forceInstall)) {
                callback.onRetry();
            }

        } else {
            callback.onStartFailed(currentItem, "File not Completed!");
        }
    }
}
