/*
 * Holds one page of broadcast search results with total and offset, read from keys spelled like
 * the fields.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.BroadcastInfo;

import java.util.List;

public class SearchBroadcastResponseBean extends BaseResponseBean {

    int total;
    int offset;
    List<BroadcastInfo> broadcastlist;

    /**
     * getBroadcastList and getBroadcastlist return the same field, so either spelling sees the
     * same list.
     */
    public List<BroadcastInfo> getBroadcastList() {
        return broadcastlist;
    }

    public List<BroadcastInfo> getBroadcastlist() {
        return broadcastlist;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean hasData() {
        // Null or empty results give false even on a successful reply.
        return super.hasData() && broadcastlist != null && !broadcastlist.isEmpty();
    }

    public void setBroadcastlist(List<BroadcastInfo> broadcastlist) {
        this.broadcastlist = broadcastlist;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
