/*
 * Search result entry deserialized by Gson, with every field bound explicitly to a plain or
 * snake_case key and paired with a plain getter and setter. toString adds id and title to Object's
 * default text.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.tencent.taes.base.api.INoProguard;

public class SearchDirectArea implements INoProguard {
    /**
     * The annotation repeats the field name, so renaming the field alone does not change the JSON
     * key cover.
     */
    @SerializedName("cover")
    private String cover;
    @SerializedName("id")
    private String id;
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("media_type")
    private String mediaType;
    /**
     * The playable flag is an int rather than a boolean, so an absent key leaves it at 0. This
     * class attaches no meaning to any other value.
     */
    @SerializedName("playable")
    private int playable;
    @SerializedName("source_info")
    private String sourceInfo;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("title")
    private String title;
    @SerializedName("unplayable_msg")
    private String unplayableMsg;

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getItemType() {
        return itemType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getPlayable() {
        return playable;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }

    @NonNull
    @Override
    public String toString() {
        // super here is Object's toString, which gives the full class name, @ and a hex hash. A
        // result reads like com.tencent.wecarflow.bean.SearchDirectArea@1b6d3586, id: 7, title:
        // Rock, and a null id or title prints as null.
        return super.toString() + ", id: " + id + ", title: " + title;
    }
}
