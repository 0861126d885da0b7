/*
 * Read-only tag with an id and a display name, filled by Gson from the keys "tag_id" and
 * "tag_name".
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

public class NewTrackTag {

    @SerializedName("tag_id")
    private String tagId;

    @SerializedName("tag_name")
    private String tagName;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
