/*
 * Holds one page of broadcast history: the items plus count, limit, offset and total, all read by
 * Gson from keys of the same names.
 */
package com.tencent.wecarflow.response;

import java.util.List;

public class HistoryBroadcastResponseBean extends BaseResponseBean {
    /**
     * These paging numbers come from the reply as they are; none is checked against items.size().
     */
    int count;
    List<HistoryBroadcastItemBean> items;
    int limit;
    int offset;
    int total;

    public int getCount() {
        return this.count;
    }

    public List<HistoryBroadcastItemBean> getItems() {
        return this.items;
    }

    public int getLimit() {
        return this.limit;
    }

    /**
     * getList is another name for getItems, and setBroadcastList is another name for setItems; all
     * of them read or replace the one items field.
     */
    public List<HistoryBroadcastItemBean> getList() {
        return this.items;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getTotal() {
        return this.total;
    }

    public void setBroadcastList(List<HistoryBroadcastItemBean> items) {
        this.items = items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<HistoryBroadcastItemBean> items) {
        this.items = items;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
