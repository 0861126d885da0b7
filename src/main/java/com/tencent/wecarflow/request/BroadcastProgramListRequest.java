/*
 * Request body with id, type, schedule_day and source info. The constructor sets no userid.
 * getSourceInfo returns the stored source_info, and init() runs after the four fields are
 * assigned.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BroadcastProgramListRequest extends TaaBaseRequestBean{

    public String id;
    public String type;
    public String schedule_day;
    public String source_info;
    public BroadcastProgramListRequest(String id,String type,String schedule_day,String source_info) {
        this.id = id;
        this.type = type;
        this.schedule_day = schedule_day;
        this.source_info = source_info;
        init();
    }

    public String getSourceInfo() {
        return source_info;
    }

}
