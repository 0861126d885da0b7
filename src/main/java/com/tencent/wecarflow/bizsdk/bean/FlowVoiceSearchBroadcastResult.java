/*
 * Voice search result carrying one matched broadcast besides the shared reply fields.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowVoiceSearchBroadcastResult extends FlowVoiceSearchResult {
   public FlowBroadcastInfo broadcastInfo;
}
