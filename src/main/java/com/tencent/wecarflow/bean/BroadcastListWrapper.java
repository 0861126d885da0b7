/*
 * Extends HistoryDataWrapper with a list of broadcast history entries, which is stored and
 * returned as the same reference.
 */
package com.tencent.wecarflow.bean;

import com.tencent.wecarflow.response.HistoryBroadcastItemBean;

import java.util.List;

public class BroadcastListWrapper extends HistoryDataWrapper {
    List<HistoryBroadcastItemBean> itemList;

    public List<HistoryBroadcastItemBean> getHistoryBroadcastList() {
        return itemList;
    }

    public void setHistoryBroadcastList(List<HistoryBroadcastItemBean> itemList) {
        this.itemList = itemList;
    }
}
