/*
 * Response for a page of podcast history that adds paging counters and the item list to the base
 * response fields.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class HistoryBroadcastResponseBean extends BaseResponseBean {

    int count;
    int limit;
    int offset;
    int total;
    List<HistoryBroadcastItemBean> items;

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Returns the same list that setBroadcastList stores, not a copy; it is null until items has
     * been assigned.
     */
    public List<HistoryBroadcastItemBean> getList() {
        return items;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setBroadcastList(List<HistoryBroadcastItemBean> lists) {
        this.items = lists;
    }

}
