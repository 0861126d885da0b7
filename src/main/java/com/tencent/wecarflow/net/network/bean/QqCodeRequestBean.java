/*
 * Deprecated request that carries only the fixed cmd "0" and sets no user id.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

@Deprecated
public class QqCodeRequestBean extends TaaBaseRequestBean {
    public QqCodeRequestBean() {
        init();
    }

    String cmd = "0";
}
