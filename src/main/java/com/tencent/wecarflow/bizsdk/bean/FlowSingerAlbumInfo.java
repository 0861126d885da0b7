/*
 * Album entry in a singer's album list, adding updateTime to the FlowAlbumInfo fields.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowSingerAlbumInfo extends FlowAlbumInfo {
    public long updateTime;
}
