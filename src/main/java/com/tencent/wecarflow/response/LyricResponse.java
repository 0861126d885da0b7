/*
 * Holds a song's lyric and id from Gson. The id comes from "song_id_str" or the alternate
 * "song_id", and getSongLyric returns "" instead of null when no lyric arrived.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class LyricResponse extends BaseResponseBean {

    @SerializedName(alternate = { "song_id" }, value = "song_id_str")
    private String songId;
    @SerializedName("song_lyric")
    private String songLyric;

    public String getSongId() {
        return songId;
    }

    public String getSongLyric() {
        return (this.songLyric != null) ? this.songLyric : "";
    }
}
