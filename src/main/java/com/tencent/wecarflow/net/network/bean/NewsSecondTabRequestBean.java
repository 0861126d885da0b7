/*
 * Request for one paged slice of a news tab, identified by id and title; offset and limit are
 * passed through unchanged, type is fixed to "news", and init runs once all fields are set.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class NewsSecondTabRequestBean extends TaaBaseRequestBean {


    public NewsSecondTabRequestBean(String userId, String id, String tabTile, String sourceInfo, int offset, int limit) {
        this.userid = userId;
        this.title = tabTile;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = sourceInfo;
        init();
    }


    String type = "news";
    int offset;
    int limit;
    String title; // 栏目的 title
    String id; // 栏目的 id

    String source_info;

}
