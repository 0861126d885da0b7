/*
 * Extends the recommend response with a title, a logo address and a from value, all plain strings
 * that Gson fills by key.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class ContentAreaResponseBean extends RecommendResponseBean {
    private String title;
    /**
     * Filled from the logo_url key, although the field is spelled logUrl.
     */
    @SerializedName("logo_url")
    private String logUrl;
    private String from;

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
