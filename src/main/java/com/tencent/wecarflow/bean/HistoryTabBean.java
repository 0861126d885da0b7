/*
 * Adds a list of history tab items to TabBean's fields; the list stays null until it is set or
 * deserialized.
 */
package com.tencent.wecarflow.bean;

import java.util.List;

public class HistoryTabBean extends TabBean{

    private List<HistoryTabItemBean> list;

    public List<HistoryTabItemBean> getList() {
        return list;
    }

    public void setList(List<HistoryTabItemBean> list) {
        this.list = list;
    }
}
