/*
 * Describes a playable list, such as an album, playlist or radio, and derives which player type
 * should handle it from the list's type and source. setAlbumType and setAlbumFrom can each
 * overwrite albumPlayerType, so whichever runs last wins when both apply. setAlbumPlayerType
 * ignores null or empty input and keeps the previous type, which starts as the music player.
 * isSameType matches a requested type and source against albumType and albumFrom. The paging
 * offsets and isTail are plain state for callers doing paged loads.
 */
package com.tencent.wecarflow.bean;

import android.text.TextUtils;

/**
 * 专辑（歌单），电台等列表类的类
 *
 */
public class BaseAlbumBean {

    public static final String ALBUM_DEFAULT_NAME = "";
    public static final String ALBUM_ID_PODCAST_SOUND_PREFIX = "album_id_podcast_sound";
    public static final String ALBUM_ID_RECOMMEND = "recommend";
    public static final String ALBUM_ID_CONTENT_AREA = "content_area";
    public static final String ALBUM_ID_NEW_SONGS = "new_songs";
    public static final String ALBUM_ID_SEMANTIC = "semantic";
    public static final String ALBUM_ID_SEARCH = "search";


    /** 电台播放器 */
    public static final String ALBUM_PLAYER_TYPE_RADIO = "ALBUM_PLAYER_TYPE_RADIO";
    /** 书籍类播放器 */
    public static final String ALBUM_PLAYER_TYPE_BOOK = "ALBUM_PLAYER_TYPE_BOOK";
    /** 音乐播放器 */
    public static final String ALBUM_PLAYER_TYPE_MUSIC = "ALBUM_PLAYER_TYPE_MUSIC";
    /** 音乐电台播放器 */
    public static final String ALBUM_PLAYER_TYPE_MUSIC_RADIO = "ALBUM_PLAYER_TYPE_MUSIC_RADIO";
    /** 新闻播放器 */
    public static final String ALBUM_PLAYER_TYPE_NEWS = "ALBUM_PLAYER_TYPE_NEWS";
    public static final String ALBUM_PLAYER_TYPE_BROADCAST = "ALBUM_PLAYER_TYPE_BROADCAST";
    /** 混合播放器 */
    public static final String ALBUM_PLAYER_TYPE_MIXED = "ALBUM_PLAYER_TYPE_MIXED";

    public static final String ALBUM_PLAYER_TYPE_SCENE = "ALBUM_PLAYER_TYPE_SCENE";

    @AlbumStructType
    public static final String ALBUM_STRUCT_TYPE = "album_struct_type";

    /**
     * Only documents the allowed struct-type strings; setAlbumStructType accepts any string.
     */
    public @interface AlbumStructType {
        /** 真列表 */
        String REALLY = "really";
        /** 虚拟列表 */
        String VIRTUAL = "virtual";
    }

    /**
     * Kept non-null: setAlbumId maps null to "", and getAlbumId repairs a null set by other means.
     */
    private String albumId = "";
    /** 专辑结构类型 */
    private String albumStructType = AlbumStructType.REALLY;
    /** 专辑类型，如 music、radio、book */
    private String albumType = "";
    /** 专辑名称 cd名称、专辑名称*/
    private String albumName = "";
    /** 专辑图片 cd图片、专辑图片 */
    private String albumImage = "";
    /** 列表来源，如 music_radio_song_list */
    private String albumFrom = "";
    private String source_info = "";

    private boolean isFavor;

    /**是否禁止收藏*/
    private boolean isForbidFavor;


    private String sort;

    private int total;

    private int uiType;


    /**
     * 用于分页加载,表示当前数据头部的 offset
     */
    private int currentHeadOffset;

    /**
     * 用于分页加载,表示当前数据尾部的 offset
     */
    private int currentTailOffset;

    public boolean isTail = false;


    /**
     * 播放器类型
     */
    private String albumPlayerType = ALBUM_PLAYER_TYPE_MUSIC;

    public String getAlbumFrom() {
        return albumFrom;
    }

    /**
     * Normalizes a null, for example one left by reflective filling, to "" before returning it.
     */
    public String getAlbumId() {
        if (albumId == null) {
            albumId = "";
        }
        return albumId;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumPlayerType() {
        return albumPlayerType;
    }

    public String getAlbumStructType() {
        return albumStructType;
    }

    public String getAlbumType() {
        return albumType;
    }

    public int getCurrentHeadOffset() {
        return currentHeadOffset;
    }

    public int getCurrentTailOffset() {
        return currentTailOffset;
    }

    public boolean getFavor() {
        return isFavor;
    }

    public boolean getForbidFavor(){
        return isForbidFavor;
    }

    public String getSort() {
        return sort;
    }


    /**
     * 获取音频的来源情况
     */
    public String getSourceInfo() {
        return source_info;
    }

    public int getTotal() {
        return total;
    }

    public int getUiType() {
        return uiType;
    }

    /**
     * 判断是否与指定的类型和列表来源属于同一列表
     */
    public boolean isSameType(String inType, String inAlbumFrom) {
        if (inType == null) {
            return false;
        }

        if (inType.equals("mixed")) {
            if (TextUtils.equals(inAlbumFrom, albumType)) {
                return true;
            }
        } else if ("daily_30".equals(inAlbumFrom)) {
            return inAlbumFrom.equals(getAlbumFrom());
        } else if (!TextUtils.isEmpty(inAlbumFrom) && inAlbumFrom.startsWith("singer")) {
            // 歌手列表按列表来源区分
            return inAlbumFrom.equals(getAlbumFrom());
        }

        if ("music".equals(albumType) && "music".equals(inType)) {
            return true;
        }
        return inType.equals(albumType);
    }

    /**
     * Only "music_radio_song_list" changes the player type; any other source keeps the current
     * one.
     */
    public void setAlbumFrom(String albumFrom) {
        this.albumFrom = albumFrom;
        if ("music_radio_song_list".equals(albumFrom)){
            setAlbumPlayerType(ALBUM_PLAYER_TYPE_MUSIC_RADIO);
        }
    }

    public void setAlbumId(String albumId) {
        if (albumId == null) {
            this.albumId = "";
        } else {
            this.albumId = albumId;
        }
    }

    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Empty or null input is ignored, so the previous player type stays.
     */
    public void setAlbumPlayerType(String albumPlayerType) {
        if (!TextUtils.isEmpty(albumPlayerType)){
            this.albumPlayerType = albumPlayerType;
        }
    }

    public void setAlbumStructType(String albumStructType) {
        this.albumStructType = albumStructType;
    }

    /**
     * Always resets the struct type to REALLY.
     */
    public void setAlbumType(String albumType) {
        setAlbumType(albumType, AlbumStructType.REALLY);
    }

    public void setCurrentHeadOffset(int currentHeadOffset) {
        this.currentHeadOffset = currentHeadOffset;
    }

    public void setCurrentTailOffset(int currentTailOffset) {
        this.currentTailOffset = currentTailOffset;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public void setForbidFavor(boolean favor){
        isForbidFavor = favor;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * 设置音频的来源情况
     */
    public void setSourceInfo(String sourceInfo) {
        this.source_info = sourceInfo;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    /**
     * albumType must be non-null, because a switch on a null String throws NullPointerException.
     * Types book, radio, news and broadcast, plus mixed_user and brand_radio, set a player type.
     * Any other type keeps the previous one. For example, setAlbumType("radio") then
     * setAlbumType("music") leaves ALBUM_PLAYER_TYPE_RADIO.
     */
    public void setAlbumType(String albumType, @AlbumStructType String albumStructType) {
        this.albumType = albumType;
        switch (albumType) {
            case "book":
                setAlbumPlayerType(ALBUM_PLAYER_TYPE_BOOK);
                break;
            case "radio":
                setAlbumPlayerType(ALBUM_PLAYER_TYPE_RADIO);
                break;
            case "news":
                setAlbumPlayerType(ALBUM_PLAYER_TYPE_NEWS);
                break;
            case "broadcast":
                setAlbumPlayerType(ALBUM_PLAYER_TYPE_BROADCAST);
                break;
            default:
                break;
        }
        if ("mixed_user".equals(albumType) || "brand_radio".equals(albumType)){
            setAlbumPlayerType(ALBUM_PLAYER_TYPE_MIXED);
        }


        // Stored as given, so a null struct type replaces the REALLY default.
        setAlbumStructType(albumStructType);
    }
}
