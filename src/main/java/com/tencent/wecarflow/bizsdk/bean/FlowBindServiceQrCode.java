/*
 * Response carrying a QR code for linking a service: its payload, a type number and auth data,
 * each also read from a qr_code_ prefixed key.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

public class FlowBindServiceQrCode extends BaseResponseBean {

    /**
     * 二维码数据
     */
    @SerializedName(alternate = {"qr_code_data"}, value = "data")
    public String data;
    /**
     * 二维码类型
     */
    @SerializedName(alternate = {"qr_code_type"}, value = "type")
    public int type;
    /**
     * 二维码认证数据
     */
    @SerializedName(alternate = {"qr_code_auth"}, value = "auth")
    public String auth;
}
