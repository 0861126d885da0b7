/*
 * Response built on BaseResponseBean. Gson fills its map of display items from either the
 * bindServiceInfoMap key or the from_to_info_map key.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.Map;

public class FlowBindServiceDisplayInfo extends BaseResponseBean {

    @SerializedName(value = "bindServiceInfoMap", alternate = "from_to_info_map")
    public Map<String, FlowBindServiceDisplayItemInfo> bindServiceInfoMap;
}
