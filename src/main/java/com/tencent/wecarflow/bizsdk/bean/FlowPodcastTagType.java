/*
 * Tag type plus source info. The no-argument constructor gives empty strings, while the other
 * constructor stores its arguments as given, nulls included.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowPodcastTagType {
    public String type;
    public String sourceInfo;

    public FlowPodcastTagType(String type, String sourceInfo) {
        this.type = type;
        this.sourceInfo = sourceInfo;
    }

    public FlowPodcastTagType() {
        this.type = "";
        this.sourceInfo = "";
    }

}
