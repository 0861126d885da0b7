/*
 * Gson target for a station's program list reply. Gson fills offset and total by field name, and
 * fills the snake_case keys program_list, playing_program_id and playing_program_url through
 * @SerializedName. Callers read the values through the getters, and the setters let code replace
 * them after parsing.
 */
package com.tencent.wecarflow.network.bean.broadcast;



import com.tencent.wecarflow.bean.PlayUrl;
import com.tencent.wecarflow.bean.BroadcastProgramBean;
import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.bean.BaseResponseBean;

import java.util.List;

/**
 * <p>
 * 获取电台下的节目信息接口
 *
 */

public class BroadcastProgramListResponse extends BaseResponseBean {
    /**
     * These hold where this page begins and the total count the server reports; both stay 0 if the
     * reply omits them.
     */
    private int offset;
    private int total;

    @SerializedName("program_list")
    private List<BroadcastProgramBean> programList;

    /**
     * This is the id of the program playing now, or 0 when the key is absent; its stream address
     * comes separately in playingProgramUrl.
     */
    @SerializedName("playing_program_id")
    private int playingProgramId;

    @SerializedName("playing_program_url")
    private PlayUrl playingProgramUrl;


    // getter & setter
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the parsed list itself, or null if the reply had no program_list key.
     */
    public List<BroadcastProgramBean> getProgramList() {
        return programList;
    }

    public void setProgramList(List<BroadcastProgramBean> programList) {
        this.programList = programList;
    }

    public int getPlayingProgramId() {
        return playingProgramId;
    }

    public void setPlayingProgramId(int playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public PlayUrl getPlayingProgramUrl() {
        return playingProgramUrl;
    }

    public void setPlayingProgramUrl(PlayUrl playingProgramUrl) {
        this.playingProgramUrl = playingProgramUrl;
    }
}
