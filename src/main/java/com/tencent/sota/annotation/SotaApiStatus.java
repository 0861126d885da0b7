/*
 * Source-retained integer definition of the status codes passed to ISotaStateCallBack, from -1 for
 * no network to 15 for the file check before install. The IntDef lets lint flag other integers
 * where a SotaApiStatus value is expected. The annotation is dropped at compile time, so at run
 * time the values are plain ints.
 */
package com.tencent.sota.annotation;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Each constant below must also be listed here, or lint rejects it at annotated call sites. Codes
 * 12 to 14 cover the patch path, where a failed patch falls back to downloading the full package.
 */
@IntDef({
        SotaApiStatus.NO_NET_WORK,
        SotaApiStatus.DEFAULT,
        SotaApiStatus.DETECTING_UPDATES,
        SotaApiStatus.NEW_UPDAT,
        SotaApiStatus.NO_UPDAT,
        SotaApiStatus.DOWNLOADING_UPDAT,
        SotaApiStatus.DOWNLOAD_UPDATE_SUCCESSFULLY,
        SotaApiStatus.DOWNLOAD_FAILED,
        SotaApiStatus.INSTALLING_IN_PROGRESS,
        SotaApiStatus.INSTALL_SUCCESS,
        SotaApiStatus.INSTALL_FAILED,
        SotaApiStatus.INSTALL_COMPLETED,
        SotaApiStatus.INSTALL_START_FAILED,
        SotaApiStatus.DOWNLOAD_COMPLETED_START_PATCH,
        SotaApiStatus.PATCH_FAILED_START_DOWNLOAD_FULL_APK,
        SotaApiStatus.PATCH_SUCCESS_START_INSTALL,
        SotaApiStatus.INSTALL_START_CHECK_FILE
})
@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface SotaApiStatus {
    /**
     * 没有网络，即受到网络状态影响不检测更新
     */
    int NO_NET_WORK = -1;

    /**
     * 默认状态
     */
    int DEFAULT = 0;

    /**
     * 正在检测更新
     */
    int DETECTING_UPDATES = 1;

    /**
     * 检测到新版本
     */
    int NEW_UPDAT = 2;

    /**
     * 没有新版本
     */
    int NO_UPDAT = 3;

    /**
     * 正在下载更新
     */
    int DOWNLOADING_UPDAT = 4;

    /**
     * 下载更新包成功
     */
    int DOWNLOAD_UPDATE_SUCCESSFULLY = 5;

    /**
     * 下载更新包失败
     */
    int DOWNLOAD_FAILED = 6;

    /**
     * 正在安装中
     */
    int INSTALLING_IN_PROGRESS = 7;

    /**
     * 安装成功
     */
    int INSTALL_SUCCESS = 8;

    /**
     * 安装失败
     */
    int INSTALL_FAILED = 9;

    /**
     * 安装完成
     */
    int INSTALL_COMPLETED = 10;

    /**
     * 安装开始失败(点击安装时)
     */
    int INSTALL_START_FAILED = 11;

    /**
     * 下载完成并准备应用补丁
     */
    int DOWNLOAD_COMPLETED_START_PATCH = 12;

    /**
     * 补丁应用失败，开始下载全量包
     */
    int PATCH_FAILED_START_DOWNLOAD_FULL_APK = 13;

    /**
     * 补丁应用成功，开始安装
     */
    int PATCH_SUCCESS_START_INSTALL = 14;

    /**
     * 覆盖安装前开始校验文件完整性
     */
    int INSTALL_START_CHECK_FILE = 15;

}
