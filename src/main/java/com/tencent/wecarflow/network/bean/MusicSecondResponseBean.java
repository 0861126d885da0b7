/*
 * Response holding the list of music tabs, each a MusicTabBean with its own items.
 */
package com.tencent.wecarflow.network.bean;

import java.util.List;

public class MusicSecondResponseBean extends BaseResponseBean {
    private List<MusicTabBean> tabs;

    public List<MusicTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<MusicTabBean> tabs) {
        this.tabs = tabs;
    }
}
