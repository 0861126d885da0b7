/*
 * Request body wrapping the caller's list of DelAlbumHistoryItemBean entries with the user id. The
 * list reference is stored as given, not copied.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.DelAlbumHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class DelAlbumHistoryRequestBean extends TaaBaseRequestBean {
    private List<DelAlbumHistoryItemBean> data;

    public DelAlbumHistoryRequestBean(String userid, String source_info, List<DelAlbumHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }
}
