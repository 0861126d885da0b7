/*
 * Content response listing a broadcast's programs, along with the channel name, the cover, id and
 * name of the program now playing, a subscribe status number and a total.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowBroadcastProgramListInfo extends FlowContentResponseBase {
    public String broadcastName;
    public String playingProgramCover;
    public String playingProgramId;
    public String playingProgramName;
    public int subscribeStatus;
    public int total;

    public List<FlowBroadcastProgramInfo> programList;
}
