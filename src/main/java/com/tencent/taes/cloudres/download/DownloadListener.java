/*
 * Callbacks of one download task; DownloadManager calls start, progress and the final outcome from
 * its worker thread.
 */
package com.tencent.taes.cloudres.download;

/** Progress and outcome of one download task. */
public interface DownloadListener {
    void start(DownloadInfo downloadInfo);

    void wait(DownloadInfo downloadInfo);

    void progress(long downloadSpeed, long readSum, boolean isChunked, DownloadInfo downloadInfo, long contentLength);

    void pause(DownloadInfo downloadInfo);

    void delete(DownloadInfo downloadInfo);

    void complete(DownloadInfo downloadInfo);

    void error(DownloadInfo downloadInfo, String message, int errorCode);
}
