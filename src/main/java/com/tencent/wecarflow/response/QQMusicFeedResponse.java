/*
 * Carries one page of feed items for a QQ music category tag, with offset and total for paging. It
 * reports data only when the base check passes and the list has items.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.QQMusicFeedItem;

import java.util.List;

/**
 * @Description qq 分类标签的feed流
 */
@Keep
public class QQMusicFeedResponse extends BaseResponseBean {
    /**
     * Read from the JSON key "itemlist"; it stays null when that key is absent.
     */
    @SerializedName("itemlist")
    private List<QQMusicFeedItem> list;
    private int offset;
    private int total;

    public List<QQMusicFeedItem> getList() {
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
        // An empty list gives false even on a successful response, e.g. total 30 with itemlist []
        // has no data.
        return super.hasData() && list != null && !list.isEmpty();
    }

    public void setList(List<QQMusicFeedItem> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
