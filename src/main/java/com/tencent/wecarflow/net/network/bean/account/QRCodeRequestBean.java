/*
 * Builds a QR code request for one bind type, setting bindtype before calling the base init().
 */
package com.tencent.wecarflow.net.network.bean.account;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class QRCodeRequestBean extends TaaBaseRequestBean {

    public String bindtype;

    public QRCodeRequestBean(String bindType) {
        this.bindtype = bindType;
        init();
    }
}
