package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

/**
 * Holds the QR code data for a binding request: payload, auth string, a type code and a ttl. Each
 * multi-word field accepts either a camelCase or a snake_case JSON key. The class only stores
 * these values, with no logic.
 */
public class GetServBindQrCodeResponse extends BaseResponseBean {

    @SerializedName(value = "qrCodeAuth", alternate = {"qr_code_auth"})
    private String qrCodeAuth;
    @SerializedName(value = "qrCodeData", alternate = {"qr_code_data"})
    private String qrCodeData;
    /**
     * Raw int; an absent key leaves it 0.
     */
    @SerializedName(value = "qrCodeType", alternate = {"qr_code_type"})
    private int qrCodeType;
    /**
     * A one-word key needs no alternate; it stays 0 when missing, and nothing here converts it to
     * a time or checks whether it has expired.
     */
    private long ttl;

    public String getQrCodeAuth() {
        return qrCodeAuth;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public int getQrCodeType() {
        return qrCodeType;
    }

    public long getTtl() {
        return ttl;
    }

    public void setQrCodeAuth(String qrCodeAuth) {
        this.qrCodeAuth = qrCodeAuth;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

    public void setQrCodeType(int qrCodeType) {
        this.qrCodeType = qrCodeType;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }
}
