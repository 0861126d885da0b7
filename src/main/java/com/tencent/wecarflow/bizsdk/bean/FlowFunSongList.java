/*
 * Content response for a song list: title and subtitle, an expiry time as a long, a QR code image
 * and caption, the album, its songs and the total.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.List;

public class FlowFunSongList extends FlowContentResponseBase {

    public String title;       // 标题
    public String subTitle;    // 副标题

    public long expireTime;    // 失效时间
    public String qrCodeUrl;  // 二维码图 url
    public String qrCodeDesc; // 二维码使用描述
    public FlowMusicAlbumInfo funSongAlbumInfo;
    public List<FlowMusicInfo> funSongList;
    public int total;
}
