/*
 * Content bean for one ranking chart, holding its id, cover, title and description.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

//榜单信息，如红歌红人
public class FlowTopRank extends FlowContentDataBase {
    public FlowContentID id;
    public String cover;
    public String title;
    public String desc;
}
