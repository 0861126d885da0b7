/*
 * Paged request for one news tab by id and title, with the type fixed to news. Unlike the list
 * requests fixed at a size of 20, this one takes both offset and limit from the caller.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class NewsSecondTabRequestBean extends TaaBaseRequestBean {
    String title;
    String id;
    String type = "news";
    int offset;
    int limit;
    String source_info;

    public NewsSecondTabRequestBean(String userid, String id, String title, String source_info, int offset, int limit) {
        this.userid = userid;
        this.title = title;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }

}
