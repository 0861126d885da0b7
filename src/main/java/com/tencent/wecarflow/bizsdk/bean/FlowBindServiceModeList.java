/*
 * Response describing how a service can be linked: title, subtitle, icon, a bind mode number and
 * the list of bind pages. Each annotated field also reads a snake_case key, e.g. bindModeList from
 * bind_pages.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

public class FlowBindServiceModeList extends BaseResponseBean {

    /**
     * 标题
     */
    public String title;
    /**
     * 副标题或说明
     */
    @SerializedName(alternate = {"sub_title"}, value = "subTitle")
    public String subTitle;
    /**
     * ICON
     */
    @SerializedName(alternate = {"cp_icon"}, value = "icon")
    public String icon;
    /**
     * 绑定模式类型
     */
    @SerializedName(alternate = {"page_template_id"}, value = "bindMode")
    public int bindMode;

    /**
     * Private with only the getter below and no setter; Gson fills it from cpId or cp_id.
     */
    @SerializedName(alternate = {"cp_id"}, value = "cpId")
    private int cpId;

    /**
     * 绑定信息
     */
    @SerializedName(alternate = {"bind_pages"}, value = "bindModeList")
    public List<FlowBindModeItemInfo> bindModeList;

    public int getCpId() {
        return cpId;
    }
}
