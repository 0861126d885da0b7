/*
 * Holds the server reply for a broadcast's program list: the program now playing (id, name, cover,
 * play address), the broadcast name, one page of programs with its offset and total, a
 * subscription status, and the inherited errcode and errmsg. Gson fills each field from the key in
 * its SerializedName annotation. The getters and setters only read and write those fields, with no
 * checks.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BroadcastProgramBean;
import com.tencent.wecarflow.bean.PlayUrl;

import java.util.List;

public class BroadcastProgramListResponse extends BaseResponseBean {

    /**
     * Gson fills this from either playing_program_id_str or playing_program_id, so a reply using
     * either key works. When serialized, it is written under playing_program_id_str.
     */
    @SerializedName(alternate = "playing_program_id", value = "playing_program_id_str")
    private String playingProgramId;
    @SerializedName("playing_program_name")
    private String playingProgramName;
    @SerializedName("playing_program_url")
    private PlayUrl playingProgramUrl;
    @SerializedName("playing_program_cover")
    private String playingProgramCover;
    /**
     * Read from the program_name key but exposed as the broadcast name, so the JSON key and the
     * field name differ.
     */
    @SerializedName(value = "program_name")
    private String playingBroadcastName;
    /**
     * offset and total have no annotation, so their JSON keys are the field names. Both stay 0
     * when the reply leaves them out.
     */
    private int offset;
    private int total;
    @SerializedName("program_list")
    private List<BroadcastProgramBean> programList;
    @SerializedName("subscribe_status")
    private int subscribeStatus;

    public int getOffset() {
        return offset;
    }

    public String getPlayingBroadcastName() {
        return playingBroadcastName;
    }

    public String getPlayingProgramCover() {
        return playingProgramCover;
    }

    public String getPlayingProgramId() {
        return playingProgramId;
    }

    public String getPlayingProgramName() {
        return playingProgramName;
    }

    public PlayUrl getPlayingProgramUrl() {
        return playingProgramUrl;
    }

    public List<BroadcastProgramBean> getProgramList() {
        return programList;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public int getTotal() {
        return total;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPlayingBroadcastName(String playingBroadcastName) {
        this.playingBroadcastName = playingBroadcastName;
    }

    public void setPlayingProgramCover(String playingProgramCover) {
        this.playingProgramCover = playingProgramCover;
    }

    public void setPlayingProgramId(String playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public void setPlayingProgramName(String playingProgramName) {
        this.playingProgramName = playingProgramName;
    }

    public void setPlayingProgramUrl(PlayUrl playingProgramUrl) {
        this.playingProgramUrl = playingProgramUrl;
    }

    public void setProgramList(List<BroadcastProgramBean> programList) {
        this.programList = programList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Prints the inherited errcode and errmsg plus the playing program and broadcast fields only.
     * The play address, program list, paging values and subscription status are left out.
     */
    @Override
    public String  toString() {
        return "BroadcastProgramListResponse{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", playingProgramId=" + playingProgramId +
                ", playingProgramName='" + playingProgramName + '\'' +
                ", playingBroadcastName='" + playingBroadcastName + '\'' +
                ", playingProgramCover='" + playingProgramCover + '\'' +
                '}';
    }
}
