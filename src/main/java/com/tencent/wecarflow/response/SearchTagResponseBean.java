/*
 * Wraps the "tabs" list of page tabs returned for search tags. hasData is true only when the base
 * check passes and at least one tab is present.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.PageTab;

import java.util.List;

/**
 * 搜索标签
 */
public class SearchTagResponseBean extends BaseResponseBean {

    @SerializedName("tabs")
    List<PageTab> tabs;

    public List<PageTab> getTabs() {
        return tabs;
    }

    @Override
    public boolean hasData() {
        return super.hasData() && tabs != null && !tabs.isEmpty();
    }

}
