// Stand-in for the ThumbPlayer SDK's download proxy interface (preload calls the app makes).
package com.tencent.thumbplayer.core.downloadproxy.api;

public interface ITPDownloadProxy {
    int startPreload(String key, TPDownloadParam param, ITPPreLoadListener listener);

    void stopPreload(int taskId);
}
