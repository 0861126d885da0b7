/*
 * A text fragment tagged with a category. The constants list the expected categories, but the
 * constructor stores any type string unchecked. Gson maps the fields to the keys type and txt.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 文本结构体
 */
@Keep
public class TextItem {
    /**
     * 未知类型
     */
    public static final String TYPE_UNKNOWN = "UNKNOWN";

    /**
     * 歌名
     */
    public static final String TYPE_SONG  = "SONG";

    /**
     * 音乐
     */
    public static final String TYPE_MUSIC = "MUSIC";

    /**
     * 地点
     */
    public static final String TYPE_POI   = "POI";

    /**
     * 联系人姓名
     */
    public static final String TYPE_NAME  = "NAME";
    /**
     * 航班号
     */
    public static final String TYPE_FLIGHT_NO  = "FLIGHT_NO";

    /**
     * 文本类型，取值为上述TYPE_*之一
     */
    @SerializedName("type")
    private String type;

    /**
     * 文本内容
     */
    @SerializedName("txt")
    private String txt;

    /**
     * Package-private, so only code in this package can create instances; elsewhere they arrive
     * already built, for example through Gson.
     */
    TextItem(String content, String type) {
        this.txt = content;
        this.type = type;
    }

    public String getTxt() {
        return txt;
    }
    public String getType() {
        return type;
    }

}
