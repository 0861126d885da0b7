/*
 * Request body naming a user and the album history entries to delete. The list reference is stored
 * as given, and init() from TaaBaseRequestBean runs after both fields are set.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.DelAlbumHistoryItemBean;
import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class DelAlbumHistoryRequestBean extends TaaBaseRequestBean {

    //历史播单
    private List<DelAlbumHistoryItemBean> data;

    public DelAlbumHistoryRequestBean(String userid, String sourceInfo, List<DelAlbumHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }

}
