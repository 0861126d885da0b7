/*
 * Response with one QR code status number, read from the status or qr_code_status key.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

public class FlowBindServiceQrCodeStatus extends BaseResponseBean {

    /**
     * 二维码状态
     */
    @SerializedName(alternate = {"qr_code_status"}, value = "status")
    public int status;

}
