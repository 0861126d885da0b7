/*
 * Holds the list of recommendation tabs, and each RecommendTabBean carries its own list of
 * FindRecommendItem entries.
 */
package com.tencent.wecarflow.network.bean;

import java.util.List;

public class RecommendSecondResponseBean extends BaseResponseBean {

    private List<RecommendTabBean> tabs;

    public List<RecommendTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<RecommendTabBean> tabs) {
        this.tabs = tabs;
    }
}
