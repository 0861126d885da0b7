/*
 * A read-only Gson bean: type id, name and source info, each null when its key is missing.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A singer category (area or type) of the singer list filter.
 */
public class SingerTypeInfo {
    @SerializedName("type_id")
    private String typeId;

    @SerializedName("type_name")
    private String typeName;

    /**
     * An opaque string kept as received; this bean does not read it.
     */
    @SerializedName("source_info")
    private String sourceInfo;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }
}
