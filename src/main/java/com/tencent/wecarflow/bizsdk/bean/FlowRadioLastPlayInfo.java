/*
 * Last-play record for radio that also keeps the sort order.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowRadioLastPlayInfo extends FlowPodcastLastPlayInfo {
    public String sort;
}
