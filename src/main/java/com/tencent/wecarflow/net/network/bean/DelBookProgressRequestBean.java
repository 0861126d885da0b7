/*
 * Request body holding a user id and the book history items whose progress should be deleted;
 * init() runs after both are assigned.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class DelBookProgressRequestBean extends TaaBaseRequestBean {


    private List<DelBookHistoryItemBean> data;


    public DelBookProgressRequestBean(String userid, List<DelBookHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;

        init();
    }

}
