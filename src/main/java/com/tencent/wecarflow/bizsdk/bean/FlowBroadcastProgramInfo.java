/*
 * One program in a broadcast schedule: its name, id, and start and end times kept as strings.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowBroadcastProgramInfo {
    public String name;
    public FlowContentID id;
    public String startTime;
    public String endTime;

}
