/*
 * Response listing radio tabs; the Gson annotation binds the JSON key "tablist" to the tabs field,
 * so renaming the field leaves parsing unchanged.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioSecondResponseBean extends BaseResponseBean {


    @SerializedName("tablist")
    private List<RadioTabBean> tabs;

    public List<RadioTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<RadioTabBean> tabs) {
        this.tabs = tabs;
    }
}
