/*
 * Builds a paged broadcast list request with source info, an id and the caller's coordinates,
 * which are kept as strings.
 */
package com.tencent.wecarflow.net.network.bean.broadcast;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class BroadcastListRequest extends TaaBaseRequestBean {

    public String id;
    public String source_info;
    public String latitude;                //请求时的纬度
    public String longitude;               //请求时的经度
    public int limit;                      //返回资源数量上限
    public int offset;                     //偏移量

    /**
     * The parameter order differs from the field order, with longitude coming before latitude.
     * Swapping those two arguments would send the coordinates reversed without any error.
     */
    public BroadcastListRequest(String userId, String sourceInfo, int offset, int limit, String id,
                                String longitude, String latitude) {
        userid = userId;
        this.offset = offset;
        this.limit = limit;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.source_info = sourceInfo;
        init();
    }
}
