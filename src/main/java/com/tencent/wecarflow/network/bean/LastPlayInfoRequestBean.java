/*
 * Request naming a resource by id and type for a user, with source info and an optional sort
 * value.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class LastPlayInfoRequestBean extends TaaBaseRequestBean {

    String type;
    String id;
    String sort;
    String source_info;

    public LastPlayInfoRequestBean(String userid, String id, String type, String source_info) {
        this.id = id;
        this.type = type;
        this.userid = userid;
        this.source_info = source_info;
        init();
    }

    /**
     * Same as the four-argument form but also sets sort; the shorter constructor leaves sort null.
     */
    public LastPlayInfoRequestBean(String userid, String id, String type, String source_info, String sort) {
        this.id = id;
        this.type = type;
        this.userid = userid;
        this.source_info = source_info;
        this.sort = sort;
        init();
    }

}
