/*
 * Gson-annotated request holding a tab title and source info next to the inherited user id,
 * exposed through read-only getters.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取新闻聚合列表参数
 */
public class GetNewsListDetailV2Request extends TaaBaseRequestBean {
    /**
     * SerializedName makes Gson use source_info and tab_title as the JSON keys for these camelCase
     * fields.
     */
    @SerializedName("source_info")
    private String sourceInfo;
    @SerializedName("tab_title")
    private String tabTitle;

    public GetNewsListDetailV2Request(String userId, String tabTitle, String sourceInfo) {
        setUserId(userId);
        this.tabTitle = tabTitle;
        this.sourceInfo = sourceInfo;
        init();
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getTabTitle() {
        return tabTitle;
    }
}
