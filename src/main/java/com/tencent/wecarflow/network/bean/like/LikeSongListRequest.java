/*
 * Paged request for the user's saved song lists and albums: offset and limit select the page, and
 * init() runs last.
 */
package com.tencent.wecarflow.network.bean.like;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * "我的歌单/专辑" 请求入参bean
 *
 */
public class LikeSongListRequest extends TaaBaseRequestBean {

    public int offset;
    public int limit;

    public LikeSongListRequest(String userId, int offset, int limit) {
        this.userid = userId;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
