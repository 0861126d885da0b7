/*
 * Gson target for a reply whose tablist JSON array becomes the list of broadcast tabs.
 */
package com.tencent.wecarflow.network.bean.broadcast;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.bean.BaseResponseBean;

import java.util.List;

public class BroadcastSecondResponse extends BaseResponseBean {

    @SerializedName("tablist")
    private List<BroadcastTabBean> tabs;

    /**
     * Returns null when the reply carries no tablist key.
     */
    public List<BroadcastTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<BroadcastTabBean> tabs) {
        this.tabs = tabs;
    }
}
