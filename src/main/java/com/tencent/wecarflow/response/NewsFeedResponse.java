/*
 * Holds one page of feed items from the itemlist key, together with its offset and total.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.NewsFeedItem;

import java.util.List;

@Keep
public class NewsFeedResponse extends BaseResponseBean {
    private int offset;
    private int total;
    @SerializedName("itemlist")
    List<NewsFeedItem> list;

    public List<NewsFeedItem> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean hasData() {
        // Both must hold: the base check passes and the list has an item. A page with an empty
        // itemlist gives false even when total is above 0.
        return super.hasData() && list != null && !list.isEmpty();
    }

    public void setList(List<NewsFeedItem> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
