/*
 * Holds only a user id and source info, assigned before init() is called.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RankSecondaryTabRequestBean extends TaaBaseRequestBean {
    String source_info;
    public RankSecondaryTabRequestBean(String userid,String source_info){
        this.userid = userid;
        this.source_info = source_info;
        init();
    }
}
