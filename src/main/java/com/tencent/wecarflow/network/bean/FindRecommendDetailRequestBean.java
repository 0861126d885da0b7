/*
 * Request bean for a recommendation detail: user id, docid, type, title and source info, each
 * copied from the constructor arguments before init() is called.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class FindRecommendDetailRequestBean extends TaaBaseRequestBean {
    String docid;
    String type;
    String title;
    String source_info;
    public FindRecommendDetailRequestBean(String userid, String docid,String type,String title,String source_info){
        this.userid = userid;
        this.docid = docid;
        this.type = type;
        this.title = title;
        this.source_info = source_info;
        init();
    }
}
