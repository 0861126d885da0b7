/*
 * Asks for one page of a radio tab by id, title and source info; type stays "radio".
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RadioSecondTabRequestBean extends TaaBaseRequestBean {
    String id;
    String type = "radio";
    String title;
    String source_info;
    int offset;
    int limit;

    public RadioSecondTabRequestBean(String userid, String id, String title,
                                     String source_info, int page_no, int limit) {
        this.userid = userid;
        this.title = title;
        this.source_info = source_info;
        this.id = id;
        // page_no is stored as offset unchanged, so page_no 2 with limit 20 sends offset 2.
        this.offset = page_no;
        this.limit = limit;
        init();
    }
}
