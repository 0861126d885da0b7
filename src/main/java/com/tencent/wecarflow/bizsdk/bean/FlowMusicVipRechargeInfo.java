/*
 * Response bean carrying a recharge page link and an activity id; Gson reads each field from
 * either of its two key spellings.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

public class FlowMusicVipRechargeInfo extends BaseResponseBean {

    @SerializedName(value = "webUrl", alternate = "recharge_h5_url")
    public String webUrl;

    @SerializedName(value = "activityId", alternate = "activity_id")
    public String activityId;
}
