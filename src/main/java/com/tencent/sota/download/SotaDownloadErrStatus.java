/*
 * Integer error codes, 5030 to 5038, that the download classes pass to failure callbacks. The
 * retry processor ends at once on the patch, stop, space and SHA codes. SOURCE retention leaves
 * nothing of the annotation type in class files, and the constants are compile-time constants
 * copied into each caller.
 */
package com.tencent.sota.download;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface SotaDownloadErrStatus {
    /**
     * 升级包目录下空间不足
     */
    int DOWNLOAD_FAILED_NOT_ENOUGH_SPACE = 5031;

    int DOWNLOAD_FAILED_PROGRESS_ERR = 5032;
    /**
     * sha数据验证错误
     */
    int DOWNLOAD_FAILED_SHA_DATA_ERR = 5033;
    /**
     * 网络连接错误
     */
    int DOWNLOAD_FAILED_NET_WORK_ERR = 5034;
    /**
     * Apk文件不存在
     */
    int DOWNLOAD_FAILED_FILE_NOT_EXIST = 5035;
    /**
     * apk文件长度错误
     */
    int DOWNLOAD_FAILED_FILE_LENGTH_ERR = 5036;
    /**
     * Apk差分合并错误
     */
    int DOWNLOAD_FAILED_FILE_PATCH_ERR = 5037;
    /**
     * 下载被停止
     */
    int DOWNLOAD_FAILED_STOP_DOWNLOAD = 5038;
    /**
     * 下载状态禁止新的下载
     */
    int DOWNLOAD_FAILED_STATUS_ERR = 5030;
}
