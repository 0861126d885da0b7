/*
 * A read-only Gson bean. Each field maps one snake_case JSON key to a camelCase name and has no
 * setter, so values come only from deserialization. Any key missing from the JSON leaves its field
 * null.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An item of a music recommendation module (song list, singer, rank ...) as the launch page sends it.
 */
public class MusicRecModuleItem {
    /**
     * Gson also reads a JSON number into a String field, so the id works whether the server sends
     * text or a number.
     */
    @SerializedName("item_id")
    private String itemId;

    @SerializedName("item_name")
    private String itemName;

    @SerializedName("item_cover")
    private String itemCover;

    @SerializedName("item_icon")
    private String itemIcon;

    /**
     * Kept as raw text; this bean does not interpret the type.
     */
    @SerializedName("item_type")
    private String itemType;

    /**
     * An opaque string kept exactly as received.
     */
    @SerializedName("source_info")
    private String sourceInfo;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemCover() {
        return itemCover;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }
}
