/*
 * Response listing recommendation tabs; without a SerializedName, Gson binds this field to the
 * JSON key "tabs".
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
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
