/*
 * A one-field Gson bean; name stays null when the JSON lacks it.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A singer of an MV.
 */
public class MvSingersInfo {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
