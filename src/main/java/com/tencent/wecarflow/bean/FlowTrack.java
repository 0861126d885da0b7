/*
 * One podcast entry: its FlowTrackContent header and the FlowTrackContentTrack episodes under it.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FlowTrack {
    public FlowTrackContent content;
    public List<FlowTrackContentTrack> tracks;

}
