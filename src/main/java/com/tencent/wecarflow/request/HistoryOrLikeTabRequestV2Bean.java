/*
 * Carries a single integer tabid, stored before init() is called.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryOrLikeTabRequestV2Bean extends TaaBaseRequestBean {

    int tabid;

    public HistoryOrLikeTabRequestV2Bean(int tabid) {
        this.tabid = tabid;

        init();
    }

}
