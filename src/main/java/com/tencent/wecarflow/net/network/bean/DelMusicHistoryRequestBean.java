/*
 * Request body pairing a user id with the music history items to delete; the list is stored as
 * passed, and then init() from TaaBaseRequestBean runs.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class DelMusicHistoryRequestBean extends TaaBaseRequestBean {

    //历史播单
    private List<DelMusicHistoryItemBean> data;

    public DelMusicHistoryRequestBean(String userid, String sourceInfo,
        List<DelMusicHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }
}
