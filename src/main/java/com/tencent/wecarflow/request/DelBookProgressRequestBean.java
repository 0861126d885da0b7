/*
 * Builds a request that pairs a user id with a list of book history items to delete, calling the
 * inherited init() after both are assigned.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.DelBookHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class DelBookProgressRequestBean extends TaaBaseRequestBean {
    private List<DelBookHistoryItemBean> data;

    public DelBookProgressRequestBean(String userid, List<DelBookHistoryItemBean> listData) {
        this.userid = userid;
        this.data = listData;
        init();
    }
}
