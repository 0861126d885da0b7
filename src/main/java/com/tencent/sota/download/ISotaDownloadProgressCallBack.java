package com.tencent.sota.download;

import androidx.annotation.Keep;

@Keep
public interface ISotaDownloadProgressCallBack {
    /**
     * 下载进度变化
     * @param progress  实时下载进度
     */
    void onProgressChange(int progress);

    /**
     * 下载错误时回调
     * @param code {@link com.tencent.sota.download.SotaDownloadErrStatus}
     */
    void onDownloadFailed(int code, String message);
}
