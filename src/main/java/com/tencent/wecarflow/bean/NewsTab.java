/*
 * A read-only Gson bean: four string fields mapped by @SerializedName, with no setters and null
 * for any missing key.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A news category tab: id, title, picture and source info.
 */
public class NewsTab {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    /**
     * Only this field's key differs from its field name (pic_url).
     */
    @SerializedName("pic_url")
    private String picUrl;

    @SerializedName("source_info")
    private String sourceInfo;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }
}
