/*
 * Request for one recommended item's detail, holding the user id plus document id, type, title and
 * source info, all copied from the constructor before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class FindRecommendDetailRequestBean extends TaaBaseRequestBean {
    String docid;
    String type;
    String title;
    String source_info;

    public FindRecommendDetailRequestBean(String userid, String docid, String type, String title, String source_info) {
        this.userid = userid;
        this.docid = docid;
        this.type = type;
        this.title = title;
        this.source_info = source_info;
        init();
    }
}
