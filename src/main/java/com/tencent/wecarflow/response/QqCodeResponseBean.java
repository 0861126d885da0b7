/*
 * Holds the single qr_code string of a reply, read from a key spelled like the field.
 */
package com.tencent.wecarflow.response;

public class QqCodeResponseBean extends BaseResponseBean{

    private String qr_code;

    public String getQrCode() {
        return qr_code;
    }

    public void setQrCode(String qr_code) {
        this.qr_code = qr_code;
    }

    /**
     * Prints only errcode and qr_code, without the base class's toString.
     */
    @Override
    public String toString() {
        return "errcode : " + errcode + " qr_code : " + qr_code;
    }
}
