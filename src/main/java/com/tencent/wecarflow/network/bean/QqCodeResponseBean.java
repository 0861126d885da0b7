/*
 * Response carrying a QR code string.
 */
package com.tencent.wecarflow.network.bean;

public class QqCodeResponseBean extends BaseResponseBean {

    private String qr_code;

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getQr_code() {
        return qr_code;
    }

    /**
     * Prints only errcode and qr_code, leaving out the other inherited fields.
     */
    @Override
    public String toString() {
        return "errcode : " + this.errcode + " qr_code : " + this.qr_code;
    }
}
