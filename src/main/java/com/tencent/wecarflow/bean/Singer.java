/*
 * A read-only Gson bean for a singer. Every field maps a snake_case key to a camelCase name, and
 * no field has a setter. Missing string keys leave their fields null, and a missing int leaves 0.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A singer in a module, list or search result.
 */
public class Singer {
    /**
     * Gson accepts singer_id_str or singer_id; if both appear, the one read last wins.
     */
    @SerializedName(value = "singer_id_str", alternate = {"singer_id"})
    private String singerId;

    @SerializedName("singer_name")
    private String singerName;

    @SerializedName("singer_pic")
    private String singerPic;

    /**
     * A second picture read from its own key; getSingerPic_300 returns it, separately from
     * singerPic.
     */
    @SerializedName("singer_pic_300x300")
    private String singerPic300;

    @SerializedName("from")
    private String from;

    @SerializedName("source_info")
    private String sourceInfo;

    /**
     * A missing unplayable_code gives 0, which cannot be told apart from a sent 0.
     */
    @SerializedName("unplayable_code")
    private int unplayableCode;

    @SerializedName("unplayable_msg")
    private String unplayableMsg;

    public String getSingerId() {
        return singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSingerPic() {
        return singerPic;
    }

    public String getSingerPic_300() {
        return singerPic300;
    }

    public String getFrom() {
        return from;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public int getUnplayableCode() {
        return unplayableCode;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }
}
