/*
 * Gson target for the QR code reply: the url, image_binary and qrcode_id JSON keys fill three
 * read-only fields beside the inherited response fields.
 */
package com.tencent.wecarflow.network.bean.account;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.bean.BaseResponseBean;

public class QRCodeResponseBean extends BaseResponseBean {

    private String url;

    @SerializedName("image_binary")
    private String imageBinary;

    @SerializedName("qrcode_id")
    private String qrCodeId;

    // 日志
    @Override
    public String toString() {
        // The log string adds the inherited errcode to the base string, and the three QR fields
        // are left out of it.
        return super.toString() + ", errcode: " + errcode;
    }

    public String getUrl() {
        return url;
    }

    public String getImageBinary() {
        return imageBinary;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }
}
