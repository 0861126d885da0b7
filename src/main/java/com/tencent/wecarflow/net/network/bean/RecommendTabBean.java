/*
 * Tab type that adds a list of FindRecommendItem entries to TabBean.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.TabBean;
import java.util.List;

public class RecommendTabBean extends TabBean {

    private List<FindRecommendItem> list;

    public List<FindRecommendItem> getList() {
        return list;
    }

    public void setList(List<FindRecommendItem> list) {
        this.list = list;
    }
}
