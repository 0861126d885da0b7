/*
 * Broadcast feed page: programs read from "radio_program" into list, plus offset and total read by
 * field name.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BroadcastFeedItem;

import java.util.List;

/**
 * <p>解释：电台 流 接口回包 实体
 */

public class BroadcastFeedResponse extends BaseResponseBean {
    @SerializedName("radio_program")
    private List<BroadcastFeedItem> list;

    private int offset;
    private int total;

    public List<BroadcastFeedItem> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Requires both a successful errcode and at least one program. A null list, which Gson leaves
     * when "radio_program" is missing, yields false rather than throwing.
     */
    @Override
    public boolean hasData() {
        return super.hasData() && list != null && !list.isEmpty();
    }

    public void setList(List<BroadcastFeedItem> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
