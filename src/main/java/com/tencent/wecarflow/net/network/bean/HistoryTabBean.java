/*
 * Extends the shared tab bean with a list of history tab entries; setList replaces the whole list
 * rather than appending to it.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.TabBean;
import java.util.List;

public class HistoryTabBean extends TabBean {
    private List<HistoryTabItemBean> list;

    public List<HistoryTabItemBean> getList() {
        return list;
    }

    public void setList(List<HistoryTabItemBean> lists) {
        this.list = lists;
    }
}
