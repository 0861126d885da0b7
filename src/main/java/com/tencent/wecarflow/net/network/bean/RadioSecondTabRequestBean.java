/*
 * Request for one paged slice of a radio tab, identified by id and title; offset and limit are
 * passed through unchanged, type is fixed to "radio", and init runs once all fields are set.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class RadioSecondTabRequestBean extends TaaBaseRequestBean {


    public RadioSecondTabRequestBean(String userId, String id, String tabTile, String sourceInfo, int offset, int limit) {
        this.userid = userId;
        this.title = tabTile;
        this.source_info = sourceInfo;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        init();
    }


    String type = "radio";
    String id;
    String title;
    String source_info;
    int offset;
    int limit;
}
