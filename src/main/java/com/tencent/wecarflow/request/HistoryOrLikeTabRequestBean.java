/*
 * Takes no arguments and sets no own fields; the constructor only calls the inherited init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryOrLikeTabRequestBean extends TaaBaseRequestBean {

    public HistoryOrLikeTabRequestBean() {
        init();
    }
}
