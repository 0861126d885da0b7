/*
 * Builds a program schedule request for one station id with a type, a schedule day and source
 * info. It sets no user id before calling init().
 */
package com.tencent.wecarflow.net.network.bean.broadcast;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class BroadcastProgramListRequest extends TaaBaseRequestBean {
    public int id;
    public String source_info;
    public String type;
    public String schedule_day;             //日程日期

    public BroadcastProgramListRequest(int id, String type, String scheduleDay, String sourceInfo) {
        this.id = id;
        this.type = type;
        this.schedule_day = scheduleDay;
        this.source_info = sourceInfo;
        init();
    }

    public String getSource_info() {
        return source_info;
    }
}
