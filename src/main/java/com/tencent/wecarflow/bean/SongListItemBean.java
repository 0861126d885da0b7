package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A song list of the user (its diss id and source info).
 */
public class SongListItemBean {
    @SerializedName("dissid")
    private String dissId;

    @SerializedName("source_info")
    private String sourceInfo;

    public String getDissId() {
        return dissId;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }
}
