/*
 * Response bean for one video's playback details. It holds identity, display text, cover, timing
 * and a separate stream URL for each quality tier, so callers pick the URL for the tier they want.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowMvPlayInfo extends FlowContentResponseBase {
    public FlowMvID id;           // mv的id
    public String title;          // 视频标题
    public String singerName;     // 歌手名
    /**
     * Each quality tier has its own field, and each one stays null unless the populating code sets
     * it.
     */
    public String lqUrl;          // 流畅画质播放地址
    public String hqUrl;          // 高清画质播放地址
    public String sqUrl;          // 超清画质播放地址
    public String blueRayUrl;     // 蓝光画质播放地址

    public String cover;          // 视频封面
    public int duration;          // 视频时长
    public String publishTime;    // 视频发布时间
    public int playable;          // 视频是否可以播放
}
