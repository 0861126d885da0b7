/*
 * Response listing the tabs of the music secondary page. Gson fills tabs from the JSON key tablist
 * rather than from the field name.
 */
package com.tencent.wecarflow.net.network.bean.secondary.music;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

/**
 * Description: 二级页返回体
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
