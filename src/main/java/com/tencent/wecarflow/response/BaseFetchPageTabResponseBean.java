/*
 * Reply that carries a list of page tabs read from the "tabs" key, beside the inherited error
 * fields.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bean.PageTab;

import java.util.List;

@Keep
public class BaseFetchPageTabResponseBean extends BaseResponseBean {

    private List<PageTab> tabs;

    public List<PageTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<PageTab> tabs) {
        this.tabs = tabs;
    }
}
