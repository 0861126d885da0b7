/*
 * QR code request holding the user id plus integer cp id, bind type and bind sub type, all
 * assigned before the inherited init() call.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetServBindQrCodeRequest extends TaaBaseRequestBean{

    private int cp_id;
    private int bind_type;
    private int bind_sub_type;

    public GetServBindQrCodeRequest(String userid, int cp_id, int bind_type, int bind_sub_type) {
        this.userid = userid;
        this.cp_id = cp_id;
        this.bind_type = bind_type;
        this.bind_sub_type = bind_sub_type;
        init();
    }
}
