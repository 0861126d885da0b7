// Stand-in for the ThumbPlayer SDK's download parameter: the download type.
package com.tencent.thumbplayer.api.proxy;

public class TPDownloadParamData {
    private final int dlType;

    public TPDownloadParamData(int dlType) {
        this.dlType = dlType;
    }
}
