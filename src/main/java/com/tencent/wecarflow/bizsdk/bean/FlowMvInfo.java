/*
 * Plain display bean for one MV, keyed by a FlowMvID.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowMvInfo {

    public FlowMvID id;

    public String title;

    public String singerName;

    public String cover;

    public int duration;

    public int playCount;

}
