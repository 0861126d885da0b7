// Stand-in for the ThumbPlayer SDK's preload parameter: URLs, download type and options.
package com.tencent.thumbplayer.core.downloadproxy.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TPDownloadParam {
    private final List<String> urls;
    private final int dlType;
    private final Map<String, Object> extInfo;

    public TPDownloadParam(ArrayList<String> urls, int dlType, Map<String, Object> extInfo) {
        this.urls = urls;
        this.dlType = dlType;
        this.extInfo = extInfo;
    }
}
