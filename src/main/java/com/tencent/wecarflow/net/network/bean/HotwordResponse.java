/*
 * Response carrying a list of hot words, read from the item key, and a list of source info strings
 * read from source_info.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotwordResponse extends BaseResponseBean {

    @SerializedName("source_info")
    List<String> sourceInfo;
    List<String> item;

    /**
     * getHotwords and setHotwords read and write the item field, so the accessor name differs from
     * the JSON key.
     */
    public List<String> getHotwords() {
        return item;
    }

    public List<String> getSourceInfo() {
        return sourceInfo;
    }

    public void setHotwords(List<String> item) {
        this.item = item;
    }

    public void setSourceInfo(List<String> sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
