/*
 * Media item for custom content that maps its own fields onto the shared media getters, using
 * infoFrom as the subtitle.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowCustomContentInfo extends FlowMediaBasicInfo {
    public String title;
    public String infoFrom;
    public String cover;
    public long duration;
    public FlowContentID id;

    @Override
    public String getCover() {
        return cover;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public FlowContentID getId() {
        return id;
    }

    @Override
    public String getSubTitle() {
        return infoFrom;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns itemType, which this class does not declare; it comes from FlowContentDataBase, so
     * the type follows that inherited state rather than a fixed string.
     */
    @Override
    public String getType() {
        return itemType;
    }
}
