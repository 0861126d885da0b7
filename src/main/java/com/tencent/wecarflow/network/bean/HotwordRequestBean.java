/*
 * Request with no fields of its own; the constructor only calls init().
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HotwordRequestBean extends TaaBaseRequestBean {

    public HotwordRequestBean() {
        init();
    }
}
