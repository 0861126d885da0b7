/*
 * Request body asking for one recommended item's details: docid, type, title and source_info are
 * all set before init() from TaaBaseRequestBean runs.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class FindRecommendDetailRequestBean extends TaaBaseRequestBean {

    String docid;
    String type;

    String source_info;
    String title;

    public FindRecommendDetailRequestBean(String userid, String docid, String type, String title, String source_info){
        this.userid = userid;
        this.docid = docid;
        this.type = type;
        this.title = title;
        this.source_info = source_info;
        init();
    }

}
