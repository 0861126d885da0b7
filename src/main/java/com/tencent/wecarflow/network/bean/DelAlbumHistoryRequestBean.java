/*
 * Request bean carrying a user id and a list of album history items; the constructor stores the
 * list reference as given, then calls init().
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.DelAlbumHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class DelAlbumHistoryRequestBean extends TaaBaseRequestBean {
    private List<DelAlbumHistoryItemBean> data;

    public DelAlbumHistoryRequestBean(String userid,String request_id, List<DelAlbumHistoryItemBean> data){
        this.userid = userid;
        this.data = data;
        init();
    }
}
