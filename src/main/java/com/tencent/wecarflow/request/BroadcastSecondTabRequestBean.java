/*
 * Paged request body with offset and limit, an id, and the position as longitude and latitude
 * strings. The constructor takes longitude before latitude, so passing them the other way round
 * would silently swap the coordinates.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BroadcastSecondTabRequestBean extends TaaBaseRequestBean {
    public String id;
    public String latitude;
    public String longitude;
    public int offset;
    public int limit;
    public String source_info;

    public BroadcastSecondTabRequestBean(String userid, String source_info, int offset, int limit, String id,String longitude,String latitude) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.source_info = source_info;
        init();
    }
}
