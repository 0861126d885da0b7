/*
 * Each constructor picks a fixed module_name: a page number gives "no_limit_block", a user id
 * alone gives "banner_block", and a content type gives "rec_feed_block".
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RecPageDataRequest2 extends TaaBaseRequestBean {
    int page;
    String module_name;
    String content_type;

    /*
    * 轮播图 module_name传 banner_block
    * */
    public RecPageDataRequest2(String userid,int page){
        this.userid = userid;
        this.module_name = "no_limit_block";
        this.page = page;
        init();
    }

    /**
     * page is left at 0 and content_type at null here.
     */
    public RecPageDataRequest2(String userid){
        this.userid = userid;
        this.module_name = "banner_block";
        init();
    }

    /**
     * page stays 0 in this form.
     */
    public RecPageDataRequest2(String userid, String content_type) {
        this.userid = userid;
        this.module_name = "rec_feed_block";
        this.content_type = content_type;
        init();
    }
}
