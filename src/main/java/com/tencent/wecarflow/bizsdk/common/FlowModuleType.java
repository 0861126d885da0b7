/*
 * Value type identifying a module by type and subtype. Source info is carried along but ignored by
 * equals and hashCode, so modules that differ only in source info compare equal and act as the
 * same key in hash-based collections.
 */
package com.tencent.wecarflow.bizsdk.common;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 模块类型定义，相等性只比较 type 与 subType
 */
public class FlowModuleType {
    private String type;
    private String subType = "";
    private String sourceInfo = "";

    public FlowModuleType(String type, String subType, String sourceInfo) {
        this.type = type;
        // A null subType or sourceInfo keeps the empty-string default, which lets equals call
        // getSubType().equals without a null check. setSubType has no such guard, so callers must
        // pass non-null to keep that holding; type itself may be null.
        if (subType != null) {
            this.subType = subType;
        }
        if (sourceInfo != null) {
            this.sourceInfo = sourceInfo;
        }
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return "FlowModuleType{" +
                "type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", sourceInfo='" + sourceInfo + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FlowModuleType that = (FlowModuleType) o;
        return Objects.equals(getType(), that.getType()) && getSubType().equals(that.getSubType());
    }

    @Override
    public int hashCode() {
        // Hashes the concatenated strings, which stays consistent with equals because equal type
        // and subtype give the same concatenation. For example, type "music" with subtype "list"
        // hashes "musiclist", the same as type "musicl" with subtype "ist". Such collisions cost
        // only lookup time, since equals still tells them apart.
        return Objects.hash(getType() + getSubType());
    }
}
