/*
 * Gson model of one broadcast module: its base info plus a list of broadcast entries and a list of
 * provinces, each read from the JSON key named in its @SerializedName.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BroadcastModuleItem {
    @SerializedName("broadcast_list")
    private List<BroadcastFeedItem> broadcastList;
    @SerializedName("module_base_info")
    private ModuleBaseInfo moduleBaseInfo;
    @SerializedName("province_list")
    private List<ProvinceInfo> provinceList;

    public List<BroadcastFeedItem> getBroadcastList() {
        return broadcastList;
    }

    public ModuleBaseInfo getModuleBaseInfo() {
        return moduleBaseInfo;
    }

    public List<ProvinceInfo> getProvinceList() {
        return provinceList;
    }

    public void setBroadcastList(List<BroadcastFeedItem> broadcastList) {
        this.broadcastList = broadcastList;
    }

    public void setModuleBaseInfo(ModuleBaseInfo moduleBaseInfo) {
        this.moduleBaseInfo = moduleBaseInfo;
    }

    public void setProvinceList(List<ProvinceInfo> provinceList) {
        this.provinceList = provinceList;
    }
}
