// Stand-in for the ThumbPlayer SDK's player message types: the download progress info.
package com.tencent.thumbplayer.api;

public class TPPlayerMsg {
    public static class TPDownLoadProgressInfo {
        public long playableDurationMS;
        public long currentDownloadSize;
        public long totalFileSize;
        public String extraInfo;
    }
}
