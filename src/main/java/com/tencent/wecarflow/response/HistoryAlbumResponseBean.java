/*
 * Gson fills the history items, the page's offset and the total from keys of the same names; the
 * getters only read them back, so absent numbers read as 0.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.HistoryAlbumItemBean;
import java.util.List;

/**
 * One page of the song list (album) play history.
 */
public class HistoryAlbumResponseBean extends BaseResponseBean {
    @SerializedName("items")
    private List<HistoryAlbumItemBean> items;

    @SerializedName("offset")
    private int offset;

    @SerializedName("total")
    private int total;

    /**
     * Returns the "items" list despite the getter's name; null when the key is absent.
     */
    public List<HistoryAlbumItemBean> getAlbumlistHistoryAlbumResponseBean() {
        return items;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
