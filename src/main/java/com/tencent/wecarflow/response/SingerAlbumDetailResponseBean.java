/*
 * Album detail for a singer: the album's "basic_info" as a ContentItem plus one page of its songs
 * from "song_list", with total and offset for paging. Both are returned as parsed, without
 * playability filtering.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.ContentItem;

import java.util.List;

public class SingerAlbumDetailResponseBean extends BaseResponseBean {

    @SerializedName("basic_info")
    private ContentItem contentItem;
    @SerializedName("total")
    private int total;
    @SerializedName("offset")
    int offset;
    @SerializedName("song_list")
    private List<BaseSongItemBean> songList;

    public ContentItem getContentItem() {
        return contentItem;
    }

    public int getOffset() {
        return offset;
    }

    public List<BaseSongItemBean> getSongList() {
        return songList;
    }

    public int getTotal() {
        return total;
    }

    public void setContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSongList(List<BaseSongItemBean> songList) {
        this.songList = songList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Requires both the song list and the album info. A present but empty "song_list" still counts
     * as data, unlike the search beans, which require a non-empty list.
     */
    @Override
    public boolean hasData() {
        return super.hasData() && songList != null && contentItem != null;
    }

}
