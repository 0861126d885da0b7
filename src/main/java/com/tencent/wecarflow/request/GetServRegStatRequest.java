/*
 * Registration status request with user id, integer cp id and action, and a QR code auth string,
 * set before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetServRegStatRequest extends TaaBaseRequestBean{

    private int cp_id;
    private int action;
    private String qr_code_auth;

    public GetServRegStatRequest(String userid, int cp_id, int action, String qr_code_auth) {
        this.userid = userid;
        this.cp_id = cp_id;
        this.action = action;
        this.qr_code_auth = qr_code_auth;
        init();
    }
}
