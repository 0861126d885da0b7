/*
 * Response whose tab list arrives under the JSON key tablist and is exposed as tabs of
 * NewsTabBean.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsSecondResponseBean extends BaseResponseBean {
    @SerializedName("tablist")
    private List<NewsTabBean> tabs;

    public List<NewsTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<NewsTabBean> tabs) {
        this.tabs = tabs;
    }

}
