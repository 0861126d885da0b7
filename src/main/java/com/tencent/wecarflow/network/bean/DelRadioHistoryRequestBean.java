/*
 * Request bean carrying a user id and a list of radio history items; the constructor stores the
 * list reference as given, then calls init().
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.DelRadioHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class DelRadioHistoryRequestBean extends TaaBaseRequestBean {
    private List<DelRadioHistoryItemBean> data;

    public DelRadioHistoryRequestBean(String userid, String request_id, List<DelRadioHistoryItemBean> data){
        this.userid = userid;
        this.data = data;
        init();
    }
}
