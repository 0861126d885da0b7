/*
 * Describes one downloadable resource: its source url, local path, expected SHA-256, size
 * counters, retry counters and the API object used to fetch it. The waiting and downloading file
 * names are built from localPath plus sha256, so both should be set first, or the text "null" ends
 * up in the path.
 */
package com.tencent.taes.cloudres.download;

import com.tencent.taes.cloudres.download.api.DownloadApi;

public class DownloadInfo{
    /**
     * Values for the type field, following the numbering in its comment.
     */
    public static final int TYPE_CHANNEL_CONFIG = 1;
    public static final int TYPE_CHANNEL_RES = 2;
    public static final int TYPE_FLAVOR_CONFIG = 3;
    public static final int TYPE_FLAVOR_RES = 4;


    /**
     * Appended after localPath plus sha256 to name the file in the waiting or downloading state.
     */
    private static final String WAITING_SUFIX = ".waiting";
    private static final String DOWNLOADING_SUFIX = ".downloading";

    private boolean isComplete;
    /**
     * DownloadManagerService sums this over a batch to check free space before starting it.
     */
    private long contentLength;
    private long readLength;
    private String localPath;
    private String url;
    private String sha256;
    private String id;
    private String version;
    private String statTag;
    private int type;//1.通道配置，2.通道资源，3.差分配置，4.差分资源。
    private String name;
    /**
     * Transient, so Java serialization skips it and a deserialized info has a null service until
     * setService is called.
     */
    private transient DownloadApi service;
    /**
     * Both counters are only stored and returned here; nothing in this class changes them.
     */
    private int shaErrorCount;
    private int retryTimes;

    public long getContentLength() {
        return contentLength;
    }

    /**
     * No separator is added: localPath "/data/res/" and sha256 "ab12" give
     * "/data/res/ab12.downloading", while "/data/res" gives "/data/resab12.downloading".
     */
    public String getDownloadingPath() {
        return localPath + sha256 + DOWNLOADING_SUFIX;
    }

    public String getId() {
        return id;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    public String getLocalPath(){
        return localPath;
    }

    public String getName() {
        return name;
    }

    public long getReadLength() {
        return readLength;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public DownloadApi getService() {
        return service;
    }

    public String getSha256() {
        return sha256;
    }

    public int getShaErrorCount() {
        return shaErrorCount;
    }

    public String getStatTag() {
        return statTag;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Same concatenation as getDownloadingPath, so the two names differ only in their suffix.
     */
    public String getWaitingPath() {
        return localPath + sha256 + WAITING_SUFIX;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setService(DownloadApi service) {
        this.service = service;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setShaErrorCount(int shaErrorCount) {
        this.shaErrorCount = shaErrorCount;
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints only localPath, the two lengths, url and service; id, sha256 and the other fields are
     * left out.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "localPath='" + localPath + '\'' +
                ", contentLength=" + contentLength +
                ", readLength=" + readLength +
                ", url='" + url + '\'' +
                ", service=" + service +
                '}';
    }
}
