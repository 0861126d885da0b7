/*
 * Lifecycle callbacks for a download: start, per-item progress as a percent, retry count, per-item
 * errors, overall failure with a code and message, and finish with the finished item.
 */
package com.tencent.sota.download;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaUpdateItemBean;

public interface SotaDownloadNotifier {

    /**
     * 开始下载
     */
    void onStart();

    /**
     * 下载失败
     */
    void onFailed( int code, @NonNull final String msg);

    /**
     * 下载成功
     */
    void onFinish(@NonNull SotaUpdateItemBean item);

    /**
     * 下载异常
     */
    void onError(@NonNull SotaUpdateItemBean item,  int code,  @NonNull String message);

    /**
     * 下载进度
     * @param percent 进度
     */
    void onProgress(@NonNull SotaUpdateItemBean item,  int percent);

    /**
     * @param retryCount 重试次数
     */
    void onRetry(@NonNull SotaUpdateItemBean item,  int retryCount);
}
