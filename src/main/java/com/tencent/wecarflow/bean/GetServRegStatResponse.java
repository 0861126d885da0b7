/*
 * Holds a registration status reply: the same QR code payload, auth string, type code and ttl as
 * the QR code response, plus a registration status code and title strings. Each multi-word field
 * accepts either a camelCase or a snake_case JSON key, while title and ttl are matched by field
 * name alone. The getters and setters store and return the values unchanged, and no method
 * interprets the status or type codes.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

public class GetServRegStatResponse extends BaseResponseBean {

    @SerializedName(value = "qrCodeAuth", alternate = {"qr_code_auth"})
    private String qrCodeAuth;
    @SerializedName(value = "qrCodeData", alternate = {"qr_code_data"})
    private String qrCodeData;
    @SerializedName(value = "qrCodeType", alternate = {"qr_code_type"})
    private int qrCodeType;
    /**
     * Int with no default, so a reply that omits both key spellings reads as 0, which a caller
     * cannot tell apart from a sent 0.
     */
    @SerializedName(value = "regStatus", alternate = {"reg_status"})
    private int regStatus;
    @SerializedName(value = "subTitle", alternate = {"sub_title"})
    private String subTitle;
    private String title;
    /**
     * Stays 0 when absent; nothing here converts it or compares it with the clock.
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

    public int getRegStatus() {
        return regStatus;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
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

    public void setRegStatus(int regStatus) {
        this.regStatus = regStatus;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }
}
