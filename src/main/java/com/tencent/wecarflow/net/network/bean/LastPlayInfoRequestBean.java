/*
 * Request payload keyed by id, type and source info for one user, with an optional sort string.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class LastPlayInfoRequestBean extends TaaBaseRequestBean {

    String id;
    String type;
    String source_info;
    String sort;

    public LastPlayInfoRequestBean(String userId, String id, String type, String source_info) {
        this.id = id;
        this.type = type;
        this.userid = userId;
        this.source_info = source_info;
        init();
    }

    /**
     * Works like the four-argument constructor but also sets sort; the other constructor leaves
     * sort null.
     */
    public LastPlayInfoRequestBean(String userId, String id, String type, String source_info, String sort) {
        this.id = id;
        this.type = type;
        this.userid = userId;
        this.source_info = source_info;
        this.sort = sort;
        init();
    }
}
