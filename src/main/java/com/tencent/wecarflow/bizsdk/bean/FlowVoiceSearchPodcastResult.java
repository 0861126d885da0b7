/*
 * Voice search result carrying one podcast program list as its payload.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowVoiceSearchPodcastResult extends FlowVoiceSearchResult {
    public FlowPodcastProgramListInfo programListInfo;
}
