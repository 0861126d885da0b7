package com.tencent.sota.download;

import com.tencent.sota.bean.SotaUpdateItemBean;

/**
 * Internal per-item download events. onError has no bean, while onFailed and onStopped name the
 * item that ended.
 */
interface SotaDownloadCallback {
    /**
     * 开始下载
     * @param bean  升级信息
     * @param totalSize   总的文件大小
     */
    void onSizeUpdate(SotaUpdateItemBean bean, long totalSize);

    /**
     * 下载进度更新
     * @param bean  升级信息
     * @param progress  实时下载进度
     */
    void onDownloadProgress(SotaUpdateItemBean bean, long progress);

    /**
     * 下载错误时回调
     * @param code {@link SotaDownloadErrStatus}
     */
    void onError(int code, String message);
    /**
     * 下载失败时回调
     * @param bean  升级信息
     * @param code {@link SotaDownloadErrStatus}
     */
    void onFailed(SotaUpdateItemBean bean,int code, String message);

    /**
     * 下载停止时回调
     * @param bean  升级信息
     * @param code {@link SotaDownloadErrStatus}
     */
    void onStopped(SotaUpdateItemBean bean,int code, String message);
}
