/*
 * Album record for books, adding an author name to the shared album fields.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowBookAlbumInfo extends FlowAlbumInfo{
    public String authorName;
}
