/*
 * Response model for one page of liked radio albums. It holds the album list together with offset
 * and total values.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.AlbumBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class LikeRadioResponse extends BaseResponseBean {

    /**
     * Gson fills this from the JSON key "albumlist". LikeSongListResponse reads the same key but
     * into LikeSongListItemBean elements.
     */
    @SerializedName("albumlist")
    private List<AlbumBean> albumList;

    /**
     * offset and total are copied from the JSON. Nothing here checks them against the list size.
     */
    private int offset;

    private int total;

    public List<AlbumBean> getAlbumList() {
        return albumList;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setAlbumList(List<AlbumBean> albumList) {
        this.albumList = albumList;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }


}
