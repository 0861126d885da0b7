/*
 * Response with lyric text and a song id, read from the song_lyric and song_id keys.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 歌词模块各字段
 */

public class LyricResponse extends BaseResponseBean {

    @SerializedName("song_lyric")
    private String songLyric;
    @SerializedName("song_id")
    private String songId;


    public String getSongLyric() {
        // Returns an empty string instead of null when no lyric is present.
        return songLyric == null ? "" : songLyric;
    }
}
