/*
 * Events an Installer reports to its owner: started, succeeded, failed, failed to start, and a
 * retry request.
 */
package com.tencent.sota.install;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaUpdateItemBean;

interface InstallCallback {
    void onInstallStarted(@NonNull SotaUpdateItemBean item);

    void onInstallSucceeded(@NonNull SotaUpdateItemBean item);

    void onInstallFailed(@NonNull SotaUpdateItemBean item, String msg);

    void onStartFailed(@NonNull SotaUpdateItemBean item, String msg);

    void onRetry();
}
