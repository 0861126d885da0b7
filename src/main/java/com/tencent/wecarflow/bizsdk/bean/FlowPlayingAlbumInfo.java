/*
 * Describes the album that is currently playing. Its int type field is read against the code
 * constants declared in the same class.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowPlayingAlbumInfo extends FlowContentDataBase {
    public String cover; //专辑图片url
    public FlowContentID id; //专辑id
    public String title; //专辑名称
    public int total; //总数
    /**
     * Compare this field against the PLAYING_ALBUM_TYPE_* constants below, whose codes run from 1
     * to 7.
     */
    public int type; //专辑类型
    public String typeMeta;

    /**
     * Music is code 1 and has no trailing label; the other codes follow in order up to 7.
     */
    public static final int PLAYING_ALBUM_TYPE_MUSIC =  1;
    public static final int PLAYING_ALBUM_TYPE_PODCAST =  2; //知识专辑
    public static final int PLAYING_ALBUM_TYPE_BROADCAST =  3; //直播
    public static final int PLAYING_ALBUM_TYPE_NEWS =  4; //新闻
    public static final int PLAYING_ALBUM_TYPE_BOOK =  5; //有声书
    public static final int PLAYING_ALBUM_TYPE_MIXED =  6; //混合列表
    public static final int PLAYING_ALBUM_TYPE_SCENE_RADIO = 7;//场景电台
}
