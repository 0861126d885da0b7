/*
 * A mutable bean that describes one media item for the voice assistant. Callers fill it through
 * setters, and the whole object is serialized. Every field therefore reaches the JSON, including
 * the broadcast times, which have no getters. toString prints only a subset of the fields, for
 * logs.
 */
package com.tencent.wecarflow.atomicability;

/**
 * What the voice assistant is told about a media item (the current one, or one of the play list):
 * the abilities turn it into JSON with Gson, so the field names are the keys the assistant reads.
 */
public class MediaInfo {
    /**
     * Strings left null are dropped from the JSON under Gson's default settings, whereas the
     * primitive fields below are always written.
     */
    private String itemUUID;
    /**
     * Both indexes are plain ints, so an index that was never set is sent as 0, not left out.
     */
    private int itemIndex;
    private int playListIndex;
    private String mediaName;
    private String mediaAuthor;
    private String mediaType;
    private String mediaGroupName;
    private String mediaImage;
    /**
     * Defaults to 0 when never set, and the JSON cannot tell that apart from a real zero.
     */
    private long duration;
    /**
     * Two separate flags: the first says whether the item can be favoured, the second whether it
     * currently is.
     */
    private boolean favorable;
    private boolean favored;
    private boolean shareEnable;
    /**
     * Play-mode values are passed through unchanged; nothing in this class checks them.
     */
    private int mediaPlaymode;
    private int supportPlayMode;
    private String genre;
    /** A broadcast programme's start and end, in minutes from midnight. */
    private int broadCastStartTime;
    /**
     * Set-only like the start time: without a getter, these two values reach the assistant only
     * through serialization.
     */
    private int broadCastEndTime;

    public String getItemUUID() {
        return itemUUID;
    }

    public void setItemUUID(String itemUUID) {
        this.itemUUID = itemUUID;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getPlayListIndex() {
        return playListIndex;
    }

    public void setPlayListIndex(int playListIndex) {
        this.playListIndex = playListIndex;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMediaAuthor() {
        return mediaAuthor;
    }

    public void setMediaAuthor(String mediaAuthor) {
        this.mediaAuthor = mediaAuthor;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaGroupName() {
        return mediaGroupName;
    }

    public void setMediaGroupName(String mediaGroupName) {
        this.mediaGroupName = mediaGroupName;
    }

    public String getMediaImage() {
        return mediaImage;
    }

    public void setMediaImage(String mediaImage) {
        this.mediaImage = mediaImage;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isFavorable() {
        return favorable;
    }

    public void setFavorable(boolean favorable) {
        this.favorable = favorable;
    }

    public boolean isFavored() {
        return favored;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
    }

    public boolean isShareEnable() {
        return shareEnable;
    }

    public void setShareEnable(boolean shareEnable) {
        this.shareEnable = shareEnable;
    }

    public int getMediaPlaymode() {
        return mediaPlaymode;
    }

    public void setMediaPlaymode(int mediaPlaymode) {
        this.mediaPlaymode = mediaPlaymode;
    }

    public int getSupportPlayMode() {
        return supportPlayMode;
    }

    public void setSupportPlayMode(int supportPlayMode) {
        this.supportPlayMode = supportPlayMode;
    }

    /**
     * No matching getter exists; the value is read only by whatever serializes the object's
     * fields.
     */
    public void setBroadCastStartTime(int broadCastStartTime) {
        this.broadCastStartTime = broadCastStartTime;
    }

    public void setBroadCastEndTime(int broadCastEndTime) {
        this.broadCastEndTime = broadCastEndTime;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public String toString() {
        // Leaves out playListIndex, author, group, image, duration, the flags, genre and the
        // broadcast times, so two objects with equal strings may still differ.
        return "MediaInfo{itemUUID=" + itemUUID + ", itemIndex=" + itemIndex + ", mediaName=" + mediaName
                + ", mediaType=" + mediaType + ", mediaPlaymode=" + mediaPlaymode + "}";
    }
}
