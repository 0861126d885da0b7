/*
 * Gson-serializable song found by name search; songIndex defaults to -1 and displayId to 0 until
 * set, and ids starts empty rather than null.
 */
package com.tencent.wecarflow.speech.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchSongByNameItem implements Serializable {

    @SerializedName("songName")
    public String songName ;
    @SerializedName("songIndex")
    public int songIndex = -1;
    @SerializedName("displayId")
    public int displayId = 0;
    @SerializedName("ids")
    public String ids = "";
    @SerializedName("contentJson")
    public String contentJson;
    @SerializedName("openLogin")
    public boolean openLogin;

}
