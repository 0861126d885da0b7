/*
 * Bind-mode display item read by Gson. Each annotated field accepts its camelCase key or the
 * snake_case alternate, so "bind_type" and "type" both fill type.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlowBindModeItemInfo implements Serializable {
    @SerializedName(value = "type", alternate = "bind_type")
    public int type;
    @SerializedName(value = "subType", alternate = "bind_sub_type")
    public int subType;
    @SerializedName(value = "cover", alternate = "img_url")
    public String cover;
    @SerializedName(value = "iconNight", alternate = "icon_night")
    public String iconNight;
    /**
     * Has no annotation, so only the "icon" key fills it.
     */
    public String icon;
    @SerializedName(value = "displayText", alternate = "display_text")
    public String displayText;
    @SerializedName(value = "buttonText", alternate = "button_text")
    public String buttonText;
}
