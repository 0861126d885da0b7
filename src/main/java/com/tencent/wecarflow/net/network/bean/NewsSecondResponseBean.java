/*
 * Response listing news tabs; the Gson annotation binds the JSON key "tablist" to the tabs field,
 * so renaming the field does not change parsing.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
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
