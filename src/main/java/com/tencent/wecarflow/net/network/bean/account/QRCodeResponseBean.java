/*
 * Receives a QR code response in which the JSON keys image_binary and qrcode_id map onto
 * camel-case fields, while url maps by its own name. All three fields are read-only here.
 */
package com.tencent.wecarflow.net.network.bean.account;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
public class QRCodeResponseBean extends BaseResponseBean {

    @SerializedName("image_binary")
    private String imageBinary;

    @SerializedName("qrcode_id")
    private String qrCodeId;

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

    @Override
    public String toString() {
        // Appends only the inherited errcode to the base text, not the QR fields.
        return super.toString() + ", "
                + "errcode: " + errcode;
    }
}
