/*
 * Deprecated request whose only own field is cmd, fixed at the string "0".
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

@Deprecated
public class QqCodeRequestBean extends TaaBaseRequestBean {
    String cmd = "0";

    public QqCodeRequestBean() {
        init();
    }
}
