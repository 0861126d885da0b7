/*
 * Paged request for the songs inside one saved list named by dissid, with source info and an
 * offset and limit for paging; init() runs after all fields are set.
 */
package com.tencent.wecarflow.network.bean.like;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取收藏下的歌曲数据
 *
 */
public class LikeSongRequest extends TaaBaseRequestBean {

    String dissid;
    int offset;
    int limit;
    String source_info;

    public LikeSongRequest(String userId, String dissid, String source_info, int offset, int limit) {
        this.userid = userId;
        this.dissid = dissid;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }
}
