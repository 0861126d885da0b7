/*
 * Carries a QR code reply: its id, an image held as a string, and a url, mapped from the
 * snake_case keys below.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class QRCodeResponseBean extends BaseResponseBean {

    @SerializedName("qrcode_id")
    private String qrCodeId;

    @SerializedName("image_binary")
    private String imageBinary;

    private String url;

    public String getImageBinary() {
        return imageBinary;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public String getUrl() {
        return url;
    }

    public void setImageBinary(String imageBinary) {
        this.imageBinary = imageBinary;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Extends the base text with the inherited errcode, so logs show the error code after whatever
     * the base class prints.
     */
    @Override
    public String toString() {
        return super.toString() + ", " + "errcode: " + errcode;
    }
}
