/*
 * Holds one province entry (code, cover, name and source info) as plain string fields with getters
 * and setters, filled by Gson from JSON.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ProvinceInfo {

    /**
     * Gson reads the snake_case key and also accepts the camelCase alternate, but writes only the
     * snake_case name. The other three fields follow the same rule.
     */
    @SerializedName(value = "province_code", alternate = "provinceCode")
    private String provinceCode;

    @SerializedName(value = "province_cover", alternate = "provinceCover")
    private String provinceCover;

    @SerializedName(value = "province_name", alternate = "provinceName")
    private String provinceName;

    @SerializedName(value = "source_info", alternate = "sourceInfo")
    private String sourceInfo;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceCover() {
        return provinceCover;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceCover(String provinceCover) {
        this.provinceCover = provinceCover;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
