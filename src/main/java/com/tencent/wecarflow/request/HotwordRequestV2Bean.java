/*
 * Has no own fields; constructing it only calls the inherited init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HotwordRequestV2Bean extends TaaBaseRequestBean {

    public HotwordRequestV2Bean() {
        init();
    }
}
