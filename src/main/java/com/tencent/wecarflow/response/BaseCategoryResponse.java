/*
 * Generic category reply that reads the "tablist" array into a list of each subclass's tab type.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>解释：分类接口 回包【 共同 】实体
 */

public class BaseCategoryResponse<T> extends BaseResponseBean {

    @SerializedName("tablist")
    private List<T> tabs;

    public List<T> getTabs() {
        return tabs;
    }

    /**
     * For example, a reply with a good errcode but an empty or missing tablist gives false.
     */
    @Override
    public boolean hasData() {
        return super.hasData() && tabs != null && !tabs.isEmpty();
    }

    public void setTabs(List<T> tabs) {
        this.tabs = tabs;
    }
}
