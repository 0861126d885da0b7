/*
 * Requests a page of a module's detail by id and type, with offset, limit and source info written
 * under the JSON names given by @SerializedName.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RecModuleDetailRequest extends TaaBaseRequestBean {
    private String id;
    private String type;
    @SerializedName("offset")
    private int offset;
    @SerializedName("limit")
    private int limit = 20;
    /**
     * Written as "source_info" although the field is named sourceInfo.
     */
    @SerializedName("source_info")
    private String sourceInfo;

    public RecModuleDetailRequest(String userid, String id, String type, String sourceInfo, int offset) {
        this.id = id;
        this.type = type;
        this.userid = userid;
        this.offset = offset;
        this.sourceInfo = sourceInfo;
        init();
    }

    public RecModuleDetailRequest(String userid, String id, String type, String sourceInfo, int offset, int limit) {
        this.id = id;
        this.type = type;
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.sourceInfo = sourceInfo;
        init();
    }
}
