/*
 * Carries a user id, bind type and QR code id as one request, all set in the constructor before
 * init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class QRCodeAuthRequestBean extends TaaBaseRequestBean {
    public String bindtype;
    public String qrcode_id;

    public QRCodeAuthRequestBean(String userid, String bindtype, String qrcode_id) {
        this.userid = userid;
        this.bindtype = bindtype;
        this.qrcode_id = qrcode_id;
        init();
    }

}
