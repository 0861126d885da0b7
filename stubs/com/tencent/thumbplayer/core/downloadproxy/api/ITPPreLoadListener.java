// Stand-in for the ThumbPlayer SDK's preload listener, as the app implements it.
package com.tencent.thumbplayer.core.downloadproxy.api;

public interface ITPPreLoadListener {
    void onPrepareOK();

    void onPrepareDownloadProgressUpdate(int playableDurationMs, int downloadSpeed, long currentSize, long totalSize, String extraInfo);

    void onPrepareError(int moduleId, int errorCode, String extraInfo);
}
