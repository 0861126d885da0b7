/*
 * Response with related videos: a total count and the video list itself.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowRelevantVideoList extends FlowContentResponseBase {
    public int total;                    //视频总数
    public FlowVideoList flowVideoList;     //视频列表
}
