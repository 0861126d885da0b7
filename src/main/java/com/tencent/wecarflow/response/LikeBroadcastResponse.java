/*
 * Holds one page of liked broadcasts read by Gson: LikeBroadcastResponseItem entries under
 * "broadcast_list", plus the offset and total used for paging. getBroadcastList returns the list
 * as stored, which is null if the key is absent.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeBroadcastResponse extends BaseResponseBean {

    @SerializedName(value = "broadcast_list")
    private List<LikeBroadcastResponseItem> broadcastList;
    private int offset;
    private int total;

    public List<LikeBroadcastResponseItem> getBroadcastList() {
        return broadcastList;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setBroadcastList(List<LikeBroadcastResponseItem> broadcastList) {
        this.broadcastList = broadcastList;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
