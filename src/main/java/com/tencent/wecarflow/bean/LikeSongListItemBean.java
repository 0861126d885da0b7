/*
 * Describes one song list entry in a favourites list, read by Gson, with snake_case keys mapped
 * through SerializedName. Besides the JSON data it holds a selected flag and an ownership tag
 * stored as a raw int, which isSelfBuild compares with the value of SongListOwnTag.CREATE.
 * playable starts at 1. Gson builds the object through its no-argument constructor, so that 1
 * stays when the JSON omits the key.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 功能描述 最爱列表，歌单列表
 * <p>
 */
public class LikeSongListItemBean {
    /**
     * cover, title and artist have no annotation, so Gson matches them to keys of the same names.
     */
    private String cover;
    private String title;
    private String artist;
    @SerializedName(value = "item_type")
    private String itemType;
    /***
     * 歌单共包含歌曲数目
     */
    @SerializedName(value = "song_num")
    private int songNum;

    /**
     * 媒体类型
     */
    @SerializedName(value = "media_type")
    private String mediaType;

    /**
     * 收听热度
     */
    @SerializedName(value = "listen_num")
    private int listenNumber;

    /**
     * item id
     */
    @SerializedName(value = "album_id")
    private String albumId;

    /**
     * 是否可播放，默认可播放
     */
    private int playable = 1;

    @SerializedName("unplayable_msg")
    private String unplayableMsg;
    /**
     * Has no SerializedName and starts false; it changes only through setSelected, or through a
     * JSON key named "selected".
     */
    private boolean selected;

    /**
     * 歌单归属标记，取值见 SongListOwnTag
     */
    private int songListOwnTag;

    /**
     * The field name is already snake_case, so it matches the "source_info" key without an
     * annotation; its getter and setter keep that spelling.
     */
    private String source_info;

    /**
     * Gives the int values stored in songListOwnTag: NONE 0, CREATE 1, SUBSCRIBE 2. Because the
     * field is a plain int, any other number is kept unchanged and simply counts as not created.
     */
    public enum SongListOwnTag {
        /**
         * 未定义
         */
        NONE(0),

        /**
         * 创建的歌单
         */
        CREATE(1),

        /**
         * 订阅的歌单
         */
        SUBSCRIBE(2);

        private final int val;

        SongListOwnTag(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

    }

    public String getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public String getItemType() {
        return itemType;
    }

    /**
     * 收听热度
     */
    public int getListenNumber() {
        return listenNumber;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getPlayable() {
        return playable;
    }

    public int getSongListOwnTag() {
        return songListOwnTag;
    }

    public int getSongNum() {
        return songNum;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getTitle() {
        return title;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Example: songListOwnTag 1 gives true, while 0 (the default), 2 or any other number gives
     * false.
     */
    public boolean isSelfBuild() {
        return songListOwnTag == SongListOwnTag.CREATE.getVal();
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCover(String cover) {
        this.cover = cover;

    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setListenNumber(int listenNumber) {
        this.listenNumber = listenNumber;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSongListOwnTag(int songListOwnTag) {
        this.songListOwnTag = songListOwnTag;
    }

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }
}
