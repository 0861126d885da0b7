/*
 * Holds the list of radio tabs. The SerializedName annotation tells Gson to fill the tabs field
 * from the JSON key tablist.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioSecondResponseBean extends BaseResponseBean {

    @SerializedName("tablist")
    private List<RadioTabBean> tabs;

    public List<RadioTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<RadioTabBean> tabs) {
        this.tabs = tabs;
    }
}
