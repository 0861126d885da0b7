/*
 * Request body pairing a user id with radio history items, typed as DelRadioHistoryItemBean, to
 * delete; the list is stored as passed, and init() runs after both fields are set.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.DelRadioHistoryItemBean;
import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class DelRadioHistoryRequestBean extends TaaBaseRequestBean {

    //历史播单
    private List<DelRadioHistoryItemBean> data;

    public DelRadioHistoryRequestBean(String userid, String sourceInfo,
        List<DelRadioHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }
}
