/*
 * One page of book feed items, with the page offset and the total count.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.bean.BookFeedItem;


import com.tencent.wecarflow.response.BaseResponseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookSecondTabResponseBean extends BaseResponseBean {

    /**
     * Gson reads and writes this list under the JSON key itemlist, not list; if that key is absent
     * it stays null.
     */
    @SerializedName("itemlist")
    private List<BookFeedItem> list;
    private int offset;
    private int total;

    public List<BookFeedItem> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<BookFeedItem> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
