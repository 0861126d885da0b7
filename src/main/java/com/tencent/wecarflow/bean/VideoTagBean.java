/*
 * Serializable tag attached to a video, holding a category number, an id, source info and display
 * wording.
 */
package com.tencent.wecarflow.bean;

import java.io.Serializable;

public class VideoTagBean implements Serializable {
    private long docCategory;
    private String id;
    private String source_info;
    private String wording;

    public long getDocCategory() {
        return docCategory;
    }

    public String getId() {
        return id;
    }

    /**
     * The accessors are named getSourceInfo and setSourceInfo although the field itself is
     * source_info.
     */
    public String getSourceInfo() {
        return source_info;
    }

    public String getWording() {
        return wording;
    }

    public void setDocCategory(long docCategory) {
        this.docCategory = docCategory;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSourceInfo(String source_info) {
        this.source_info = source_info;
    }

    public void setWording(String wording) {
        this.wording = wording;
    }
}
