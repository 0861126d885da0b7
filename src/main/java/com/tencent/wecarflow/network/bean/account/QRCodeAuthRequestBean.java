/*
 * Request body for querying a QR-code bind: it holds the user id, the bind type and the QR code
 * id, all set in the constructor before init().
 */
package com.tencent.wecarflow.network.bean.account;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 二维码绑定查询
 **/
public class QRCodeAuthRequestBean extends TaaBaseRequestBean {

    public String bindtype;
    public String qrcode_id;

    public QRCodeAuthRequestBean(String userId, String bindType, String qrCodeId) {
        userid = userId;
        bindtype = bindType;
        qrcode_id = qrCodeId;
        init();

    }
    /**
     * These accessors work on the inherited userid field; a value set through setUserid arrives
     * after init() has already run.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
