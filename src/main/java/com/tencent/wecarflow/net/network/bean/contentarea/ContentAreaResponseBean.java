/*
 * Response model for a content area. It adds a logo URL, a source label and a title to the fields
 * inherited from RecommendResponseBean, and each has a plain getter and setter.
 */
package com.tencent.wecarflow.net.network.bean.contentarea;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.net.network.bean.RecommendResponseBean;

public class ContentAreaResponseBean extends RecommendResponseBean {

    /**
     * Gson fills this from the JSON key "logo_url". The accessors use the field's own spelling,
     * logUrl.
     */
    @SerializedName("logo_url")
    private String logUrl;

    private String from;

    private String title;

    public String getFrom() {
        return from;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
