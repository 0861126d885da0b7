/*
 * Gives the status returned when polling a service-binding QR code, read from either key spelling.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

public class PollServBindQrCodeResponse extends BaseResponseBean {
    /**
     * Gson reads "qrCodeStatus" or "qr_code_status"; when neither key is present the value stays
     * 0.
     */
    @SerializedName(value = "qrCodeStatus", alternate = "qr_code_status")
    private int qrCodeStatus;

    public int getQrCodeStatus() {
        return qrCodeStatus;
    }
}
