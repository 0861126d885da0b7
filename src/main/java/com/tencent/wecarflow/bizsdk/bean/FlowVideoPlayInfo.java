/*
 * Describes one playable video: id, cover, title, url, play count, duration, author name and icon,
 * and upload time, carried on a response base type.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowVideoPlayInfo extends FlowContentResponseBase {
    public FlowContentID id;
    public String cover;
    public String title;
    public String url;
    public long playedCount;
    public long duration;
    public String authorName;
    public String authorIcon;
    public long uploadTime;
}
