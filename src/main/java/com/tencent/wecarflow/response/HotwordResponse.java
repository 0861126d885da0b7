/*
 * Holds hot-word strings from the item key together with a list of source_info strings; the
 * accessors call the item list hotwords.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotwordResponse extends BaseResponseBean {
    List<String> item;
    @SerializedName("source_info")
    List<String> sourceInfo;

    public List<String> getHotwords() {
        return this.item;
    }

    public List<String> getSourceInfo() {
        return this.sourceInfo;
    }

    public void setHotwords(List<String> item) {
        this.item = item;
    }

    public void setSourceInfo(List<String> sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
