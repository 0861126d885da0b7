/*
 * Adds a source info, a cover and a sub-name, read from snake-case JSON keys, to the tag id and
 * name it inherits.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson also fills the inherited tagId and tagName fields when it parses this subclass.
 */
public class NewTrackTagV2 extends NewTrackTag {
    @SerializedName("source_info")
    private String sourceInfo;
    @SerializedName("tag_cover")
    private String tagCover;
    @SerializedName("tag_sub_name")
    private String tagSubName;

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getTagCover() {
        return tagCover;
    }

    public String getTagSubName() {
        return tagSubName;
    }
}
