/*
 * Response bean holding a list of video play entries, initialised empty.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowVideoList extends FlowContentResponseBase {
    public List<FlowVideoPlayInfo> videoList = new ArrayList<>();
}
