/*
 * Describes one liked broadcast entry as Gson maps it: an id, a name, cover images in three
 * fields, a playable flag with an optional message, and origin fields. The initializers on from
 * and sourceInfo keep those two non-null when their keys are absent.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class LikeBroadcastResponseItem {

    private String cover;
    /**
     * The id is read only from "id_str", as a String. A plain "id" key in the JSON is ignored for
     * this field.
     */
    @SerializedName(value = "id_str")
    private String id;
    @SerializedName(value = "large_cover_url")
    private String largeCoverUrl;
    private String name;
    /**
     * playable is a primitive int, so a missing key reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int playable;
    @SerializedName(value = "small_cover_url")
    private String smallCoverUrl;
    /**
     * Defaults to "ximalaya" whenever the JSON omits "from". An explicit JSON null or
     * setFrom(null) still replaces it with null.
     */
    private String from = "ximalaya";
    @SerializedName(value = "source_info")
    private String sourceInfo = "";
    @SerializedName(value = "unplayable_msg")
    private String unplayableMsg;

    public String getCover() {
        return cover;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public String getLargeCoverUrl() {
        return largeCoverUrl;
    }

    public String getName() {
        return name;
    }

    public int getPlayable() {
        return playable;
    }

    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLargeCoverUrl(String largeCoverUrl) {
        this.largeCoverUrl = largeCoverUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setSmallCoverUrl(String smallCoverUrl) {
        this.smallCoverUrl = smallCoverUrl;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }
}
