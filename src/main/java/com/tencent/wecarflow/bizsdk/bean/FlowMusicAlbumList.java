/*
 * Adds offset and total counters to an album list so it can be paged.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowMusicAlbumList extends FlowAlbumList {

    public int offset;

    public int total;
}
