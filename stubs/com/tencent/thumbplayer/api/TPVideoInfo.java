// Stand-in for the ThumbPlayer SDK's video info: the cache file id and download params.
package com.tencent.thumbplayer.api;

import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.util.ArrayList;
import java.util.List;

public class TPVideoInfo {
    private final String fileId;
    private final List<TPDownloadParamData> downloadParams;

    private TPVideoInfo(String fileId, List<TPDownloadParamData> downloadParams) {
        this.fileId = fileId;
        this.downloadParams = downloadParams;
    }

    public static class Builder {
        private String fileId;
        private final List<TPDownloadParamData> downloadParams = new ArrayList<>();

        public Builder fileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder downloadParam(TPDownloadParamData param) {
            downloadParams.add(param);
            return this;
        }

        public TPVideoInfo build() {
            return new TPVideoInfo(fileId, new ArrayList<>(downloadParams));
        }
    }
}
