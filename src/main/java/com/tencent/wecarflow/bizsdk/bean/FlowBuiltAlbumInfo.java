/*
 * Album record with an item count that defaults to 0.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowBuiltAlbumInfo extends FlowAlbumInfo {
    public int count = 0;
}
