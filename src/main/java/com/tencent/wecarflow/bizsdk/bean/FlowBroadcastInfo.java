/*
 * One broadcast entry for lists: cover, title, content id and a play count held as a long.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowBroadcastInfo extends FlowContentDataBase{
    public String cover;
    public String title;
    public FlowContentID id;

    public long playCount;
}
