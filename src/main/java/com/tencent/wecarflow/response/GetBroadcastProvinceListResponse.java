/*
 * Holds a module's base info and a list of provinces as public fields that callers read directly,
 * with no getters or setters.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.ModuleBaseInfo;
import com.tencent.wecarflow.bean.ProvinceInfo;

import java.util.List;

public class GetBroadcastProvinceListResponse extends BaseResponseBean {
    @SerializedName("module_base_info")
    public ModuleBaseInfo moduleBaseInfo;

    @SerializedName("province_list")
    public List<ProvinceInfo> provinceList;


}
