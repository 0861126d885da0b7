/*
 * A Gson-filled bean with getters only; each field stays null when its key is missing.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A fixed entry of the find (recommend) page: its type and source info.
 */
public class FindFixItem {
    @SerializedName("type")
    private String type;

    /**
     * The getter keeps the key's snake_case name as it stands.
     */
    @SerializedName("source_info")
    private String source_info;

    public String getType() {
        return type;
    }

    public String getSource_info() {
        return source_info;
    }
}
