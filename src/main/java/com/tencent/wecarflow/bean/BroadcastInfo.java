/*
 * Gson model of a single broadcast station's details: cover images, play address, the program now
 * airing, its program list and timestamps, with a plain getter and setter for each field. Compared
 * with BroadcastFeedItem, it also carries an album id, the playing program's name, a start time
 * and an update time. It gives initial values to from and sourceInfo. toString reports only the id
 * and name.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastInfo {
    /**
     * Both album_id_str and album_id are accepted on read; only album_id_str is written.
     */
    @SerializedName(value = "album_id_str", alternate = "album_id")
    private String albumId;
    @SerializedName("cover")
    private String cover;
    private String fm;
    @Expose
    @SerializedName(value = "id_str", alternate = "id")
    private String id;

    @SerializedName("large_cover_url")
    private String largeCoverUrl;
    @Expose
    private String name;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("play_url")
    private PlayUrl playUrl;

    @SerializedName(value = "playing_program_id_str", alternate = "playing_program_id")
    private String playingProgramId;
    @SerializedName("playing_program_name")
    private String playingProgramName;
    @SerializedName("program_list")
    private List<BroadcastProgramBean> programList;
    @SerializedName("small_cover_url")
    private String smallCoverUrl;

    /**
     * Held as a long with no unit conversion here; a missing start_time or updated_at stays 0.
     */
    @SerializedName("start_time")
    private long startTime;

    @SerializedName("updated_at")
    private long updatedAt;
    /**
     * Gson creates this class through its no-arg constructor, so these initializers run first and
     * their values survive whenever the JSON lacks the key.
     */
    private String from = "ximalaya";
    @SerializedName("source_info")
    private String sourceInfo = "";

    public String getAlbumId() {
        return albumId;
    }

    public String getCover() {
        return cover;
    }

    public String getFm() {
        return fm;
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

    public long getPlayCount() {
        return playCount;
    }

    public PlayUrl getPlayUrl() {
        return playUrl;
    }

    public String getPlayingProgramId() {
        return playingProgramId;
    }

    public String getPlayingProgramName() {
        return playingProgramName;
    }

    /**
     * Returns the field itself, not a copy; it is null when program_list was absent.
     */
    public List<BroadcastProgramBean> getProgramList() {
        return programList;
    }

    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFm(String fm) {
        this.fm = fm;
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

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayUrl(PlayUrl playUrl) {
        this.playUrl = playUrl;
    }

    public void setPlayingProgramId(String playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public void setPlayingProgramName(String playingProgramName) {
        this.playingProgramName = playingProgramName;
    }

    public void setProgramList(List<BroadcastProgramBean> programList) {
        this.programList = programList;
    }

    public void setSmallCoverUrl(String smallCoverUrl) {
        this.smallCoverUrl = smallCoverUrl;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @NonNull
    @Override
    public String toString() {
        // super is Object, so the result begins with the class name and identity hash, followed
        // only by the id and name.
        return super.toString() + ", id: " + id + ", name: " + name;
    }
}
