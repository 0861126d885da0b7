/*
 * Holds a region-filtered, paged video query: user id, integer area code, offset and limit are
 * stored, then the inherited init() is called.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetVideoByRegionRequest extends TaaBaseRequestBean {

    private int area_code;
    private int offset;
    private int limit;

    public GetVideoByRegionRequest(String userid, int area_code,int offset,int limit){
        this.userid = userid;
        this.area_code = area_code;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
