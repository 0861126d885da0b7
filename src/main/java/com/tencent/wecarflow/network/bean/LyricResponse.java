/*
 * Lyric response whose song id and lyric fields come from snake_case keys.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

public class LyricResponse extends BaseResponseBean {
    @SerializedName("song_id")
    private String songId;

    @SerializedName("song_lyric")
    private String songLyric;

    /**
     * A missing lyric yields an empty string instead of null, so callers need no null check.
     */
    public String getSongLyric() {
        if (songLyric != null) {
            return songLyric;
        }
        return "";
    }
}
