/*
 * Book album in play history, with count, position index, last title, offset and author.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowHistoryBookAlbumInfo extends FlowAlbumInfo {
    public int count;
    public int index;
    public String lastTitle;
    public int offset;
    public String authorName;
}
