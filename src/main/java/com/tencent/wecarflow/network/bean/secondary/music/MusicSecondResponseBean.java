/*
 * Parsed secondary music page response whose tab list comes from the JSON key "tablist"; tabs stay
 * null when Gson finds no such key.
 */
package com.tencent.wecarflow.network.bean.secondary.music;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.bean.BaseResponseBean;

import java.util.List;

/**
 * 二级页面-音乐-解析bean
 *
 */

public class MusicSecondResponseBean extends BaseResponseBean {

    @SerializedName("tablist")
    private List<MusicTabBean> tabs;

    public List<MusicTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<MusicTabBean> tabs) {
        this.tabs = tabs;
    }
}
