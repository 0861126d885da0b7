/*
 * Holds a page of liked song lists: LikeSongListItemBean entries under "albumlist", with offset
 * and total for paging, plus separate createTotal and subscribeTotal counts.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.LikeSongListItemBean;

import java.util.List;

public class LikeSongListResponse extends BaseResponseBean {

    @SerializedName("albumlist")
    private List<LikeSongListItemBean> albumList;
    /**
     * Under Gson's default field naming, createTotal and subscribeTotal are read from the
     * camel-case keys "createTotal" and "subscribeTotal" exactly. A snake_case key would leave
     * them 0.
     */
    private int createTotal;
    private int offset;
    private int subscribeTotal;
    private int total;

    public List<LikeSongListItemBean> getAlbumList() {
        return albumList;
    }

    public int getCreateTotal() {
        return createTotal;
    }

    public int getOffset() {
        return offset;
    }

    public int getSubscribeTotal() {
        return subscribeTotal;
    }

    public int getTotal() {
        return total;
    }

    public void setAlbumList(List<LikeSongListItemBean> albumList) {
        this.albumList = albumList;
    }

    public void setCreateTotal(int createTotal) {
        this.createTotal = createTotal;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSubscribeTotal(int subscribeTotal) {
        this.subscribeTotal = subscribeTotal;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
