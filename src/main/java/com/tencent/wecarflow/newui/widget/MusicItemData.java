/*
 * Render bean that wraps a FlowMusicInfo with UI flags for selected, downloaded, favorite and
 * explicit. Every getter tolerates a null musicInfo by returning an empty string, None quality,
 * false or an empty-string content ID.
 */
package com.tencent.wecarflow.newui.widget;

import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

/**
 * 音乐/电台的渲染Bean
 */
public class MusicItemData {
    public FlowMusicInfo musicInfo;    // 音乐源数据
    public boolean isSelected = false;
    public boolean isDownloaded = false;
    public boolean isFavorite = false;
    public boolean isExplicit = false;

    public String getSubTitle(){
        return musicInfo == null ? "" : musicInfo.getSubTitle();
    }

    /**
     * The first matching flag wins, in the order Dobly, Atmos, XQ (HighRes), SQ, HQ. For example,
     * a track with both hasSQ and hasHQ reports SQ.
     */
    public FlowMusicEnum.FlowSongQuality getSongQuality() {
        if (musicInfo == null) {
            return FlowMusicEnum.FlowSongQuality.None;
        }
        if (musicInfo.hasDobly) {
            return FlowMusicEnum.FlowSongQuality.Dobly;
        }
        if (musicInfo.hasAtmos) {
            return FlowMusicEnum.FlowSongQuality.Atmos;
        }
        if (musicInfo.hasXQ) {
            return FlowMusicEnum.FlowSongQuality.HighRes;
        }
        if (musicInfo.hasSQ) {
            return FlowMusicEnum.FlowSongQuality.SQ;
        }
        if (musicInfo.hasHQ) {
            return FlowMusicEnum.FlowSongQuality.HQ;
        }

        return FlowMusicEnum.FlowSongQuality.None;
    }

    public FlowContentID getContentId(){
        return musicInfo == null ? new FlowContentID("","") : musicInfo.getId();
    }

    public String getSmallCover() {
        return musicInfo == null ? "" : musicInfo.smallCover;
    }

    /**
     * Goes through getContentId, so a null musicInfo uses the empty-string content ID instead.
     */
    public String getIdString() {
        return getContentId().getId();
    }

    public String getTitle() {
        return musicInfo == null ? "" : musicInfo.getTitle();
    }

    public boolean isVip() {
        return musicInfo != null && musicInfo.isVip;
    }

}
