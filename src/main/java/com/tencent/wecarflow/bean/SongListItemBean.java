/*
 * A bean whose numeric diss_id is handed out as text.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A song list of the user (its diss id and source info).
 */
public class SongListItemBean {
    public long diss_id;

    @SerializedName("source_info")
    public String sourceInfo;

    /**
     * String.valueOf on a long: for example, 123 gives "123", and an unset id gives "0", never
     * null.
     */
    public String getDissId() {
        return String.valueOf(diss_id);
    }

    public String getSourceInfo() {
        return sourceInfo;
    }
}
