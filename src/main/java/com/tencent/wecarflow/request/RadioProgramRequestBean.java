package com.tencent.wecarflow.request;

import com.tencent.wecarflow.common.ContentLimits;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RadioProgramRequestBean extends TaaBaseRequestBean {
    String album_id;
    int offset;
    String source_info;
    int limit;
    String pagetype;
    String sort;

    /**
     * Leaves offset and limit at 0 and pagetype and sort at null.
     */
    public RadioProgramRequestBean(String userid, String album_id) {
        this.userid = userid;
        this.album_id = album_id;
        init();
    }

    public RadioProgramRequestBean(String userid, String album_id, String source_info) {
        this.userid = userid;
        this.album_id = album_id;
        this.source_info = source_info;
        init();
    }

    /**
     * limit is the small page size from ContentLimits.getPageSize(), not a caller argument, and
     * pagetype is fixed to "detail".
     */
    public RadioProgramRequestBean(String userid, String album_id, String source_info, int offset) {
        this.userid = userid;
        this.album_id = album_id;
        this.offset = offset;
        this.source_info = source_info;
        this.limit = ContentLimits.getPageSize();
        this.pagetype = "detail";
        init();
    }

    /**
     * Same as the offset overload, and also sets sort; limit again comes from getPageSize().
     */
    public RadioProgramRequestBean(String userid, String album_id, String source_info, int offset,
                                   String sort) {
        this.userid = userid;
        this.album_id = album_id;
        this.offset = offset;
        this.source_info = source_info;
        this.limit = ContentLimits.getPageSize();
        this.pagetype = "detail";
        this.sort = sort;
        init();
    }
}
