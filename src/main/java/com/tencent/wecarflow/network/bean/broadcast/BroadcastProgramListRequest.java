/*
 * Request body for the programs of one station: a numeric id, a type, a schedule day string and a
 * source tag, all set before init().
 */
package com.tencent.wecarflow.network.bean.broadcast;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取电台下的节目信息接口请求bean
 *
 */
public class BroadcastProgramListRequest extends TaaBaseRequestBean {

    public String type;

    public int id;

    public String schedule_day;

    /**
     * 来源标志
     */
    public String source_info;

    /**
     * programId is stored in the field id, and unlike the broadcast list request, no userid is
     * assigned here.
     */
    public BroadcastProgramListRequest(int programId, String type, String scheduleDay, String sourceInfo) {
        this.id = programId;
        this.type = type;
        this.schedule_day = scheduleDay;
        this.source_info = sourceInfo;
        init();

    }

    public String getSource_info() {
        return source_info;
    }
}
