/*
 * Semantic search response for music. It adds the "songlist" key, which is returned as parsed,
 * with no playability filtering.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;

import java.util.List;

public class SemanticSearchMusicResponse extends SemanticSearchResponse {

    @SerializedName("songlist")
    private List<BaseSongItemBean> songList;

    public List<BaseSongItemBean> getSongList() {
        return songList;
    }
}
