/*
 * Describes one broadcast station as parsed from JSON: cover images, play count, stream addresses
 * in a PlayUrl, the id of the currently playing program, source info and update time. Snake-case
 * JSON keys map onto camel-case fields through @SerializedName, while fm and from fall back to
 * their field names. Every field has a getter and setter, and nothing is derived or checked, so
 * each value stays exactly as it was sent or as a caller set it.
 */
package com.tencent.wecarflow.net.network.bean.broadcast;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BroadcastBean {
    @Expose
    private int id;
    @SerializedName("large_cover_url")
    private String coverLarge;
    @SerializedName("small_cover_url")
    private String coverSmall;
    private String fm;
    @Expose
    private String name;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("play_url")
    private PlayUrl playUrl;
    @SerializedName("playing_program_id")
    private int playingProgramId;
    @SerializedName("source_info")
    private String sourceInfo;
    @SerializedName("updated_at")
    private long updateAt;
    private String from;

    public String getCoverLarge() {
        return coverLarge;
    }

    public String getCoverSmall() {
        return coverSmall;
    }

    public String getFm() {
        return fm;
    }

    public int getId() {
        return id;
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

    public int getPlayingProgramId() {
        return playingProgramId;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setCoverLarge(String coverLarge) {
        this.coverLarge = coverLarge;
    }

    public void setCoverSmall(String coverSmall) {
        this.coverSmall = coverSmall;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setPlayingProgramId(int playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @NonNull
    @Override
    public String toString() {
        // Appends id and name to Object's default text, for example "…BroadcastBean@1a2b, id: 7,
        // name: X".
        return super.toString() + ", "
                + "id: " + id + ", "
                + "name: "+ name;
    }
}
