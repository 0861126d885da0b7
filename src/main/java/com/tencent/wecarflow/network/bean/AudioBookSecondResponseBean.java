/*
 * Response listing audiobook tabs under the JSON key tablist.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioBookSecondResponseBean extends BaseResponseBean {

    /**
     * The JSON name tablist differs from the Java name tabs.
     */
    @SerializedName("tablist")
    private List<AudioBookTabBean> tabs;

    public List<AudioBookTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<AudioBookTabBean> tabs) {
        this.tabs = tabs;
    }
}
