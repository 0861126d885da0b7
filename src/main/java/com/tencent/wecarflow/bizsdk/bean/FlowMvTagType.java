/*
 * Value type naming one video ranking list. Its identity comes from the type and sortType strings
 * together, and sourceInfo travels along as extra data.
 */
package com.tencent.wecarflow.bizsdk.bean;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * MV排行榜列表类型
 */
public class FlowMvTagType {

    /* mv排行榜列表类型 */
    private String type = "";

    /* 排行榜冲榜标识 */
    private String sortType = "";

    /* 排行榜冲榜类型 */
    private String sourceInfo = "";

    public FlowMvTagType(String type, String sortType, String sourceInfo) {
        this.type = type;
        // A null sortType or sourceInfo leaves that field at its empty-string default; type is
        // stored as given.
        if (null != sortType) {
            this.sortType = sortType;
        }
        if (null != sourceInfo) {
            this.sourceInfo = sourceInfo;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FlowMvTagType that = (FlowMvTagType) o;

        // Only type and sortType decide equality, so two instances that differ only in sourceInfo
        // compare equal.
        return this.getType().equals(that.getType()) && this.getSortType().equals(that.getSortType());
    }

    public String getSortType() {
        return sortType;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {

        // Hashes the concatenation of type and sortType, which keeps it consistent with equals.
        // For example, "a"+"bc" and "ab"+"c" both give "abc" and hash alike, which only costs a
        // collision.
        return Objects.hash(this.getType() + this.getSortType());
    }

    @NonNull
    @Override
    public String toString() {
        return "FlowMvTagType{" + "type='" + type + '\'' + ", sortType='" + sortType + '\'' + ", sourceInfo='"
                + sourceInfo + '\'' + '}';
    }
}
