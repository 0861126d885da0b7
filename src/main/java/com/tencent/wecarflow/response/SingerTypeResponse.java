/*
 * Singer filter categories: "type_list" and "area_list" of SingerTypeInfo, plus a "source_info"
 * string. The two lists have setters and can be replaced after parsing; sourceInfo is read-only.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.SingerTypeInfo;

import java.util.List;

public class SingerTypeResponse extends BaseResponseBean {

    @SerializedName("source_info")
    private String sourceInfo;

    @SerializedName("type_list")
    private List<SingerTypeInfo> typeList;

    @SerializedName("area_list")
    private List<SingerTypeInfo> areaList;


    public List<SingerTypeInfo> getAreaList() {
        return areaList;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public List<SingerTypeInfo> getTypeList() {
        return typeList;
    }

    public void setAreaList(List<SingerTypeInfo> areaList) {
        this.areaList = areaList;
    }

    public void setTypeList(List<SingerTypeInfo> typeList) {
        this.typeList = typeList;
    }
}
