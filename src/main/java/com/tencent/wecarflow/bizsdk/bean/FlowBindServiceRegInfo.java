/*
 * Response for a registration step: title, subtitle, a registration status, and the same QR code
 * fields (data, type, auth) as the QR code response. Every annotated field also reads its
 * snake_case key, e.g. status from reg_status.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

public class FlowBindServiceRegInfo extends BaseResponseBean {

    /**
     * 标题
     */
    public String title;
    /**
     * 副标题或说明
     */
    @SerializedName(alternate = {"sub_title"}, value = "subTitle")
    public String subTitle;
    /**
     * 注册状态
     */
    @SerializedName(alternate = {"reg_status"}, value = "status")
    public int status;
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
