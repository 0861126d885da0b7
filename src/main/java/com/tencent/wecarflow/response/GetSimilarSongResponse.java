/*
 * Holds similar songs from the songs key, and reports data only when the base check passes and
 * that list is non-null and non-empty; there is no setter.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;

import java.util.List;

public class GetSimilarSongResponse extends BaseResponseBean {
    @SerializedName("songs")
    private List<BaseSongItemBean> songs;

    public List<BaseSongItemBean> getSongs() {
        return this.songs;
    }

    @Override
    public boolean hasData() {
        return super.hasData() && this.songs != null && this.songs.size() > 0;
    }
}
