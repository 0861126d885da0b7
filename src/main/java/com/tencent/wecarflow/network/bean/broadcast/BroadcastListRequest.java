/*
 * Request body for a page of items under a broadcast tab: paging by offset and limit, the tab id,
 * the location as strings and a source tag.
 */
package com.tencent.wecarflow.network.bean.broadcast;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取电台列表下的节目列表接口请求bean
 *
 */
public class BroadcastListRequest extends TaaBaseRequestBean {

    public int offset;

    public int limit;

    public String id;

    public String longitude;
    public String latitude;
    /**
     * 来源标志
     */
    public String source_info;

    /**
     * The tabId argument is stored in the field id, and longitude and latitude are kept as the
     * strings given, so nothing here parses or checks them.
     */
    public BroadcastListRequest(String userId, String sourceInfo, int offset, int limit, String tabId,
                                String longitude, String latitude) {
        userid = userId;
        this.offset = offset;
        this.limit = limit;
        this.id = tabId;
        this.latitude = latitude;
        this.longitude = longitude;
        source_info = sourceInfo;
        init();

    }
}
