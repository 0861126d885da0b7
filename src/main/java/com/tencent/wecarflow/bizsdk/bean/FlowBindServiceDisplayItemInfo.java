/*
 * Display entry for a service with a name and an icon; Gson fills serviceId from the serviceId,
 * cp_id or cpid key.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;

public class FlowBindServiceDisplayItemInfo {
    /**
     * 名称
     */
    public String name;
    /**
     * ICON
     */
    public String icon;
    /**
     * 服务id
     */
    @SerializedName(alternate = {"cp_id", "cpid"}, value = "serviceId")
    public int serviceId;
}
