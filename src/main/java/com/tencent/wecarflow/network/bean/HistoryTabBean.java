/*
 * Tab that extends TabBean with a list of HistoryTabItemBean entries, which its getter and setter
 * read and replace whole; the list stays null until set.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.TabBean;
import java.util.List;

public class HistoryTabBean extends TabBean {
    private List<HistoryTabItemBean> list;

    public List<HistoryTabItemBean> getList() {
        return list;
    }

    public void setList(List<HistoryTabItemBean> list) {
        this.list = list;
    }

}
