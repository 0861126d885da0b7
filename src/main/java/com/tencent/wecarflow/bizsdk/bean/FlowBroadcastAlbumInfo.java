/*
 * Album record for broadcasts; it adds no fields to the shared album type.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowBroadcastAlbumInfo extends FlowAlbumInfo {
}
