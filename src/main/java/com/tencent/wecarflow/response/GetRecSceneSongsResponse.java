/*
 * Holds a page of recommended-scene songs with offset and total, and narrows hasData so a reply
 * counts as having data only when it also carries songs.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;

import java.util.List;

public class GetRecSceneSongsResponse extends BaseResponseBean {
    @SerializedName("offset")
    int offset;
    @SerializedName("songs")
    List<BaseSongItemBean> songs;
    @SerializedName("total")
    int total;

    public int getOffset() {
        return this.offset;
    }

    public List<BaseSongItemBean> getSongs() {
        return this.songs;
    }

    public int getTotal() {
        return this.total;
    }

    @Override
    public boolean hasData() {
        // Both checks are needed: an absent songs key leaves the field null, and an empty array
        // gives a list of size 0.
        return super.hasData() && this.songs != null && this.songs.size() > 0;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSongs(List<BaseSongItemBean> songs) {
        this.songs = songs;
    }
}
