/*
 * Request bean carrying a user id and a list of music history items; the constructor stores the
 * list reference as given, then calls init().
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.DelMusicHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class DelMusicHistoryRequestBean extends TaaBaseRequestBean {
    private List<DelMusicHistoryItemBean> data;

    public DelMusicHistoryRequestBean(String userid, String request_id, List<DelMusicHistoryItemBean> data){
        this.userid = userid;
        this.data = data;
        init();
    }
}
