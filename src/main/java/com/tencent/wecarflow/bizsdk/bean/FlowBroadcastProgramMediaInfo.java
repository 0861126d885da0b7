/*
 * Playable media view of one broadcast program, mapping its fields onto the shared media getters.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowBroadcastProgramMediaInfo extends FlowMediaBasicInfo {
    public String cover;
    public String programName;
    public String channelName;
    public String startTime;
    public String endTime;
    public FlowContentID id;

    public boolean isLive;

    @Override
    public String getCover() {
        return cover;
    }

    /**
     * Always 0, because a program carries no length field here.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public FlowContentID getId() {
        return id;
    }

    /**
     * Subtitle and title both return programName; channelName is not exposed through either
     * getter.
     */
    @Override
    public String getSubTitle() {
        return programName;
    }

    @Override
    public String getTitle() {
        return programName;
    }

    /**
     * The type is the fixed string "broadcast", whatever the data holds.
     */
    @Override
    public String getType() {
        return "broadcast";
    }
}
