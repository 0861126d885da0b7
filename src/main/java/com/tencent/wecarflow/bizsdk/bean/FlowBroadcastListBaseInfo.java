/*
 * Header for a broadcast list: its module kind, its title and its source text.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowBroadcastListBaseInfo {
    public FlowBroadcastEnum.ModuleType moduleType;
    public String title;
    public String sourceInfo;
}
