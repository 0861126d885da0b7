/*
 * Id, title, subtitle and cover for one category entry; the shorter constructors all delegate to
 * the four-argument one.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowTypeInfo {
    public FlowContentID id;
    public String title;
    public String subTitle;
    public String cover;

    /**
     * Subtitle and cover both default to empty strings, not null.
     */
    public FlowTypeInfo(FlowContentID id, String title) {
        this(id, title, "", "");
    }

    /**
     * Only the subtitle defaults to empty; for example (id, "Pop", coverUrl) gives subTitle "" and
     * cover coverUrl.
     */
    public FlowTypeInfo(FlowContentID id, String title, String cover) {
        this(id, title, "", cover);
    }

    public FlowTypeInfo(FlowContentID id, String title, String subTitle, String cover) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.cover = cover;
    }
}
