/*
 * Request bean pairing a user id with a list of book history items, both set before init() runs;
 * the list is stored as passed, not copied.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.DelBookHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class DelBookProgressRequestBean extends TaaBaseRequestBean {
    private List<DelBookHistoryItemBean> data;

    public DelBookProgressRequestBean(String userid, List<DelBookHistoryItemBean> data){
        this.userid = userid;
        this.data = data;
        init();
    }
}
