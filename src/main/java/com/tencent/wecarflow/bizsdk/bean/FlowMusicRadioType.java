/*
 * Pairs a radio scene ID with its title; both are set together through the constructor.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

/**
 * 电台场景Id与title映射
 */
public class FlowMusicRadioType {

    public FlowContentID id;

    public String title;

    public FlowMusicRadioType(FlowContentID id, String title) {
        this.id = id;
        this.title = title;
    }
}
