/*
 * Response recording the last played podcast: its id, name, progress and index.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowPodcastLastPlayInfo extends FlowContentResponseBase {
    public String id;
    public String name;
    public long progress;
    public int index;
}
