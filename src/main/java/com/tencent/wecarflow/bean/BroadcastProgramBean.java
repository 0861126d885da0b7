/*
 * Gson model of one program in a broadcast schedule, with its start and end times kept as strings,
 * plus a program id, a radio id and a play address.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BroadcastProgramBean {

    @SerializedName("end_time")
    private String endTime;
    @Expose
    @SerializedName(value = "id_str", alternate = "id")
    private String id;
    @Expose
    private String name;
    @SerializedName("play_url")
    private PlayUrl playUrl;
    @SerializedName(value = "radio_id_str", alternate = "radio_id")
    private String radioId;
    private String source_info;
    @SerializedName("start_time")
    private String startTime;

    public String getEndTime() {
        // Rewrites a midnight end in the field itself, so later reads also return "23:59". For
        // example, a program running from 22:00 to "00:00" is reported as ending at 23:59 the same
        // day instead of at the day's start. Any other value, null included, passes through
        // unchanged.
        if ("00:00".equals(endTime)) {
            endTime = "23:59";
        }
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PlayUrl getPlayUrl() {
        return playUrl;
    }

    public String getRadioId() {
        return radioId;
    }

    public String getSourceInfo() {
        return source_info;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public void setSourceInfo(String source_info) {
        this.source_info = source_info;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
