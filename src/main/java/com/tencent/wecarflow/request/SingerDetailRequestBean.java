/*
 * Builds the request body for a singer's detail listing, paged by offset and limit, with JSON keys
 * from the annotations. The three constructors cover callers with or without an order and with or
 * without a limit.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SingerDetailRequestBean extends TaaBaseRequestBean {
    @SerializedName("order")
    String order;
    @SerializedName("singer_id")
    String singerId;
    @SerializedName("offset")
    int offset;
    @SerializedName("limit")
    int limit = 20;
    @SerializedName("source_info")
    String sourceInfo;


    public SingerDetailRequestBean(String userid, String singerId,
                                   String order, String sourceInfo,
                                   int offset) {
        this.userid = userid;
        this.singerId = singerId;
        this.order = order;
        this.offset = offset;
        this.sourceInfo = sourceInfo;
        init();
    }

    public SingerDetailRequestBean(String userid, String singerId,
                                   String order, String sourceInfo,
                                   int offset, int limit) {
        this.userid = userid;
        this.singerId = singerId;
        this.order = order;
        this.offset = offset;
        this.limit = limit;
        this.sourceInfo = sourceInfo;
        init();
    }

    /**
     * This form leaves order null; Gson omits null fields by default, so no order key is sent
     * unless the serializer is set up otherwise.
     */
    public SingerDetailRequestBean(String userid, String singerId,
                                   String sourceInfo, int offset) {
        this.userid = userid;
        this.singerId = singerId;
        this.offset = offset;
        this.sourceInfo = sourceInfo;
        init();
    }
}
