/*
 * Describes one scheduled program of a radio station, with its times kept as strings and its
 * stream addresses in a PlayUrl. playUrl has a getter but no setter.
 */
package com.tencent.wecarflow.net.network.bean.broadcast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BroadcastProgramBean {
    @Expose
    private int id;
    @Expose
    private String name;
    @SerializedName("play_url")
    private PlayUrl playUrl;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("radio_id")
    private int radioId;
    private String source_info;

    /**
     * A program ending at "00:00" reads as ending at "23:59", so "22:00"–"00:00" becomes
     * "22:00"–"23:59". The field itself is overwritten on the first call, while null and other
     * values pass through unchanged.
     */
    public String getEndTime() {
        if ("00:00".equals(endTime)) {
            endTime = "23:59";
        }
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PlayUrl getPlayUrl() {
        return playUrl;
    }

    public int getRadioId() {
        return radioId;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
