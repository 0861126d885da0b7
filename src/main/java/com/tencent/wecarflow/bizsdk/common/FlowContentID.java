/*
 * Pairs a content id with its source info; both are fixed at construction and never change.
 */
package com.tencent.wecarflow.bizsdk.common;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Identity of a piece of content (song, album, radio, book, broadcast ...): the server id and the
 * source info that the server hands back with it. Equality compares the id only, like FlowMvID.
 */
public class FlowContentID {
    private final String id;

    private final String sourceInfo;

    public FlowContentID(String id, String sourceInfo) {
        this.id = id;
        this.sourceInfo = sourceInfo;
    }

    public String getId() {
        return id;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Two ids that differ only in source info are equal and hash alike, so a hash set keeps
        // only the first of them. The getClass test keeps subclasses unequal to this class.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(id, ((FlowContentID) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to agree with equals; a null id hashes to 0.
        return Objects.hashCode(id);
    }

    @NonNull
    @Override
    public String toString() {
        return "FlowContentID{id='" + id + "', sourceInfo='" + sourceInfo + "'}";
    }
}
