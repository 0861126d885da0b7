/*
 * Holds one page of a station's program schedule: offset and total for paging, the program list,
 * and the id and stream addresses of the currently playing program.
 */
package com.tencent.wecarflow.net.network.bean.broadcast;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class BroadcastProgramListResponse extends BaseResponseBean {

    /**
     * offset and total are taken straight from the response, and nothing here checks them against
     * the list size.
     */
    private int offset;
    @SerializedName("playing_program_id")
    private int playingProgramId;
    @SerializedName("playing_program_url")
    private PlayUrl playingProgramUrl;
    /**
     * The list is returned as stored, not copied. It is null when the key is absent from the JSON,
     * so callers must check it before iterating.
     */
    @SerializedName("program_list")
    private List<BroadcastProgramBean> programList;
    private int total;

    public int getOffset() {
        return offset;
    }

    public int getPlayingProgramId() {
        return playingProgramId;
    }

    public PlayUrl getPlayingProgramUrl() {
        return playingProgramUrl;
    }

    public List<BroadcastProgramBean> getProgramList() {
        return programList;
    }

    public int getTotal() {
        return total;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPlayingProgramId(int playingProgramId) {
        this.playingProgramId = playingProgramId;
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

}
