/*
 * Immutable MV identifier made of a vid, an id and source info. equals and hashCode use only id
 * and vid, so two ids that differ only in source info compare equal.
 */
package com.tencent.wecarflow.bizsdk.bean;

import androidx.annotation.NonNull;

import java.util.Objects;

public class FlowMvID {
    private final String id;

    private final String vid;

    private final String sourceInfo;


    /**
     * Argument order is vid, id, sourceInfo, which differs from the field order, so swapping the
     * first two changes equality.
     */
    public FlowMvID(String vid, String id, String sourceInfo) {
        this.vid = vid;
        this.id = id;
        this.sourceInfo = sourceInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlowMvID mvID = (FlowMvID) o;
        return getId().equals(mvID.getId()) && getVid().equals(mvID.getVid());
    }

    public String getId() {
        return id;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getVid() {
        return vid;
    }

    @Override
    public int hashCode() {
        // Hashes the concatenation of id and vid, which keeps equal objects on equal hashes.
        return Objects.hash(getId()+getVid());
    }

    @NonNull
    @Override
    public String toString() {
        return "FlowMVID{" +
                "id='" + id + '\'' +
                ", vid='" + vid + '\'' +
                ", sourceInfo='" + sourceInfo + '\'' +
                '}';
    }
}
