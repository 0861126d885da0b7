/*
 * Response holding a list of hot word strings and a separate list of source info strings. The
 * accessors call the item field hotwords, while Gson fills it from the key item.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotwordResponse extends BaseResponseBean {

    List<String> item;

    @SerializedName(value = "source_info")
    List<String> sourceInfo;

    public List<String> getHotwords() {
        return item;
    }

    public void setHotwords(List<String> item) {
        this.item = item;
    }

    public List<String> getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(List<String> sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
