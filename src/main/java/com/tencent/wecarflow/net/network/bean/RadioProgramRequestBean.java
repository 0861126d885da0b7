/*
 * Request for a radio album's program list in four forms: album only; with source info; paged from
 * an offset with limit 20 and pagetype "detail"; and the paged form plus a sort order.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class RadioProgramRequestBean extends TaaBaseRequestBean {

    /**
     * Leaves limit and offset at 0, and pagetype, source_info and sort null.
     */
    public RadioProgramRequestBean(String userId, String albumId) {
        this.userid = userId;
        this.album_id = albumId;
        init();
    }

    public RadioProgramRequestBean(String userId, String albumId, String sourceInfo) {
        this.userid = userId;
        this.album_id = albumId;
        this.source_info = sourceInfo;
        init();
    }

    /**
     * Because limit is fixed at 20, the second page starts at offset 20.
     */
    public RadioProgramRequestBean(String userId, String albumId, String sourceInfo, int offset) {
        this.userid = userId;
        this.album_id = albumId;
        this.offset = offset;
        this.source_info = sourceInfo;
        this.limit = 20;
        this.pagetype = "detail";
        init();
    }

    public RadioProgramRequestBean(String userId, String albumId, String sourceInfo, int offset, String sort) {
        this.userid = userId;
        this.album_id = albumId;
        this.offset = offset;
        this.source_info = sourceInfo;
        this.limit = 20;
        this.pagetype = "detail";
        this.sort = sort;
        init();
    }

    String album_id;
    String pagetype;
    int limit;
    int offset;
    String source_info;
    String sort;
}
