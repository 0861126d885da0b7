/*
 * Holds the list of broadcast tabs, read from the JSON key tablist into tabs. The list is null
 * when that key is missing.
 */
package com.tencent.wecarflow.net.network.bean.broadcast;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class BroadcastSecondResponse extends BaseResponseBean {

    @SerializedName("tablist")
    private List<BroadcastTabBean> tabs;

    public List<BroadcastTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<BroadcastTabBean> tabs) {
        this.tabs = tabs;
    }
}
