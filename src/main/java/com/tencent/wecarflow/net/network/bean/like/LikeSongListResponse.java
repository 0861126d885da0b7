/*
 * Response model for one page of liked song lists. It holds the entries plus the offset and total
 * values from the server.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class LikeSongListResponse extends BaseResponseBean {

    /**
     * This is filled from the JSON key "albumlist". The setter's parameter name songListList
     * refers to this same field.
     */
    @SerializedName("albumlist")
    private List<LikeSongListItemBean> albumList;

    private int offset;

    private int total;

    public List<LikeSongListItemBean> getAlbumList() {
        return albumList;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setAlbumList(List<LikeSongListItemBean> songListList) {
        this.albumList = songListList;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
