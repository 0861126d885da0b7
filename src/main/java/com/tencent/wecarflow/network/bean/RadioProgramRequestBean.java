/*
 * Builds a request for an album's programmes, keyed by user and album id. Four constructors add,
 * in turn, a source tag, then paging, then a sort order, and each calls init() last, after its
 * fields are set.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RadioProgramRequestBean extends TaaBaseRequestBean {

    /**
     * userid is not declared in this class, so each constructor writes the field inherited from
     * TaaBaseRequestBean.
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
     * The paging constructors fix the page size at 20 and pagetype at "detail". The two shorter
     * constructors leave offset and limit at 0 and pagetype and sort null.
     */
    public RadioProgramRequestBean(String userid, String album_id, String source_info, int offset) {
        this.userid = userid;
        this.album_id = album_id;
        this.offset = offset;
        this.source_info = source_info;
        this.limit = 20;
        this.pagetype = "detail";
        init();
    }

    public RadioProgramRequestBean(String userid, String album_id, String source_info, int offset,
            String sort) {
        this.userid = userid;
        this.album_id = album_id;
        this.offset = offset;
        this.source_info = source_info;
        this.limit = 20;
        this.pagetype = "detail";
        this.sort = sort;
        init();
    }

    String album_id;
    String source_info;

    String pagetype;
    int offset;
    int limit;
    String sort;

}
