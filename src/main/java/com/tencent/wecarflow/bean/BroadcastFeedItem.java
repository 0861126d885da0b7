/*
 * Maps one broadcast entry of a feed from JSON through Gson, and the getters and setters only read
 * and write its fields. Each JSON key comes from @SerializedName, or from the field name itself
 * for fm and from. Nested play addresses parse into PlayUrl objects and the program schedule
 * parses into BroadcastProgramBean objects. toString reports only the id and name after the
 * default Object form.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastFeedItem {
    @SerializedName("large_cover_url")
    private String coverLarge;
    @SerializedName("small_cover_url")
    private String coverSmall;
    private String fm;
    private String from;
    @Expose
    @SerializedName(value = "id_str", alternate = "id")
    private String id;
    @Expose
    private String name;
    /**
     * A missing play_count leaves 0, the primitive default.
     */
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("play_url")
    private PlayUrl playUrl;
    /**
     * Uses the same id_str/id pairing as id, here for the program airing now, whose stream address
     * is held in playingProgramUrl.
     */
    @SerializedName(value = "playing_program_id_str", alternate = "playing_program_id")
    private String playingProgramId;
    @SerializedName("playing_program_url")
    private PlayUrl playingProgramUrl;
    /**
     * Null rather than empty when the JSON has no program_list.
     */
    @SerializedName("program_list")
    private List<BroadcastProgramBean> programList;
    @SerializedName("source_info")
    private String sourceInfo;

    public String getCoverLarge() {
        return coverLarge;
    }

    public String getCoverSmall() {
        return coverSmall;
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

    public PlayUrl getPlayingProgramUrl() {
        return playingProgramUrl;
    }

    public List<BroadcastProgramBean> getProgramList() {
        return programList;
    }

    public String getSourceInfo() {
        return sourceInfo;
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

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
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

    public void setPlayingProgramId(String playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public void setPlayingProgramUrl(PlayUrl playingProgramUrl) {
        this.playingProgramUrl = playingProgramUrl;
    }

    public void setProgramList(List<BroadcastProgramBean> programList) {
        this.programList = programList;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }


    @NonNull
    @Override
    public String toString() {
        // super is Object, so the text starts with the class name and hex hash code, for example
        // "…BroadcastFeedItem@1a2b, id: 5, name: News".
        return super.toString() + ", id: " + id + ", name: " + name;
    }
}
