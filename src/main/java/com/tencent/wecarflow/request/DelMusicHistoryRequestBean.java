/*
 * Builds a request that pairs a user id with a list of music history items to delete; init() from
 * the base class runs after both are assigned.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.DelMusicHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class DelMusicHistoryRequestBean extends TaaBaseRequestBean {
    private List<DelMusicHistoryItemBean> data;

    public DelMusicHistoryRequestBean(String userid, String source_info, List<DelMusicHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }
}
