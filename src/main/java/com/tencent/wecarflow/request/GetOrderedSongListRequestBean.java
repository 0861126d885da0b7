/*
 * Sends the user id via setUserId() and a get_all flag whose false default the constructor always
 * replaces.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取已点歌单请求
 */
public class GetOrderedSongListRequestBean extends TaaBaseRequestBean {
    private boolean get_all = false;

    public GetOrderedSongListRequestBean(String userId, boolean get_all) {
        setUserId(userId);
        this.get_all = get_all;
        init();
    }
}
