/*
 * Response bean with a list of podcast tracks; tracks stays null until assigned.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowTrackProgramList extends FlowContentResponseBase {
    public List<FlowPodcastTrack> tracks;
}
