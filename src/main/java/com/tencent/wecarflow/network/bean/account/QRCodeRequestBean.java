/*
 * Request body for fetching a bind QR code, carrying only a bind type.
 */
package com.tencent.wecarflow.network.bean.account;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取二维码绑定
 *
 */
public class QRCodeRequestBean extends TaaBaseRequestBean {

    public String bindtype;


    public QRCodeRequestBean(String bindType) {
        // Unlike the other account requests, userid is not assigned here, so it keeps whatever the
        // base class gives it.
        bindtype = bindType;
        init();
    }


}
