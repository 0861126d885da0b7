/*
 * Requests a page of a secondary view by id, UI type and subtype, offset and limit; every value
 * comes from the constructor with no defaults.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RecSecondaryPageRequest extends TaaBaseRequestBean {
    private String id;
    private int ui_type;
    private int ui_sub_type;
    private int offset;
    private int limit;
    /**
     * Renamed to "source_info" when serialized with Gson.
     */
    @SerializedName("source_info")
    private String sourceInfo;

    public RecSecondaryPageRequest(String userid, String id, int ui_type, int ui_sub_type, int offset, int limit, String sourceInfo) {
        this.userid = userid;
        this.id = id;
        this.ui_type = ui_type;
        this.ui_sub_type = ui_sub_type;
        this.offset = offset;
        this.limit = limit;
        this.sourceInfo = sourceInfo;
        init();
    }
}
