/*
 * Carries the values used to poll a QR-code bind: user id, integer cp_id, bind type and sub-type,
 * and an auth string. All are set before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class PollServBindQrCodeRequest extends TaaBaseRequestBean {


    private int cp_id;
    private int bind_type;
    private int bind_sub_type;
    private String qr_code_auth;

    /**
     * The three ints arrive in the order cp_id, bind_type, bind_sub_type, and swapping them
     * compiles silently.
     */
    public PollServBindQrCodeRequest(String userid, int cp_id, int bind_type, int bind_sub_type, String qr_code_auth) {
        this.userid = userid;
        this.cp_id = cp_id;
        this.bind_type = bind_type;
        this.bind_sub_type = bind_sub_type;
        this.qr_code_auth = qr_code_auth;

        init();
    }
}
