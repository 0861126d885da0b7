/*
 * Requests a banner list for one area serial id and user; the constructor fills areaSerialId and
 * userid before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RollOutBannerListRequestBean extends TaaBaseRequestBean {
    public int areaSerialId ;
    public String usrId;

    public RollOutBannerListRequestBean(int areaSerialId, String userid) {
        this.areaSerialId = areaSerialId;
        this.userid = userid;
        init();
    }
}
