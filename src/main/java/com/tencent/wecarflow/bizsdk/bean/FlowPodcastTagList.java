/*
 * Response carrying the podcast tags; the list field starts as null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowPodcastTagList extends FlowContentResponseBase {
    public List<FlowPodcastTag> tagList;
}
