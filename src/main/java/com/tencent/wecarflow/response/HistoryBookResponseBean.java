/*
 * Gson fills the book history items, the page's offset and the total count from same-named keys;
 * absent numbers read as 0.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.HistoryBookItemBean;
import java.util.List;

/**
 * One page of the book play history.
 */
public class HistoryBookResponseBean extends BaseResponseBean {
    @SerializedName("items")
    private List<HistoryBookItemBean> items;

    @SerializedName("offset")
    private int offset;

    @SerializedName("total")
    private int total;

    /**
     * Returns the "items" list as Gson built it, or null when the key is absent.
     */
    public List<HistoryBookItemBean> getBooklist() {
        return items;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
