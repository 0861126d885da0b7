/*
 * Wraps one item of a mixed content feed, where the string type chooses which payload is live:
 * "news" reads newsInfo, "song" reads musicInfo, "track" reads podcastInfo, and any other non-null
 * type reads customContentInfo. Most getters switch on type and then read only that payload,
 * ignoring the other three. When type is null they return an empty string, zero, None, false or a
 * null ID. Most also do this when the matching payload is null. getSubTitle and getSourceInfo
 * build on getAuthor and getId rather than reading payloads directly.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.utils.CommonUtils2;

public class FlowMixedFlowInfo extends FlowMediaBasicInfo {
    /**
     * Matched with case-sensitive string equality by every switch below; any value other than
     * "news", "song" and "track" falls to the custom-content branch.
     */
    public String type;


    public FlowNewsInfo newsInfo;

    public FlowMusicInfo musicInfo;

    public FlowPodcastInfo podcastInfo;

    public FlowCustomContentInfo customContentInfo;

    /**
     * Only a song whose musicInfo has isVip set gets "VIP"; every other type, including unknown
     * ones, gets an empty string.
     */
    public String getVipDesc() {
        if (type == null) {
            return "";
        }
        switch (type) {
            case "track":
                return "";
            case "news":
                return "";
            case "song":
                return musicInfo != null && musicInfo.isVip ? "VIP" : "";
            default:
                return "";
        }
    }

    /**
     * Songs delegate to FlowMusicInfo.getQualityDesc; every other type, or a song with no
     * musicInfo, reports None.
     */
    public FlowMusicEnum.FlowSongQuality getQualityDesc() {
        if (type == null) {
            return FlowMusicEnum.FlowSongQuality.None;
        }
        switch (type) {
            case "track":
                return FlowMusicEnum.FlowSongQuality.None;
            case "news":
                return FlowMusicEnum.FlowSongQuality.None;
            case "song":
                return musicInfo != null ? musicInfo.getQualityDesc() : FlowMusicEnum.FlowSongQuality.None;
            default:
                return FlowMusicEnum.FlowSongQuality.None;
        }
    }

    /**
     * Chooses the same duration getDuration returns and passes it to
     * CommonUtils2.formatDurationShort; a missing payload formats 0, while a null type returns an
     * empty string without formatting.
     */
    public String getDurationDesc() {
        if (type == null) {
            return "";
        }
        long duration = 0L;
        switch (type) {
            case "news":
                duration = newsInfo != null ? newsInfo.duration : 0;
                break;
            case "song":
                duration = musicInfo != null ? musicInfo.musicDuration : 0;
                break;
            case "track":
                duration = podcastInfo != null ? podcastInfo.duration : 0;
                break;
            default:
                duration = customContentInfo != null ? customContentInfo.duration : 0;
        }
        return CommonUtils2.formatDurationShort(duration);
    }

    /**
     * Also serves as the subtitle. For songs it joins the singer text and the album name with " ·
     * ", so singers "A / B" and album "X" give "A / B · X".
     */
    public String getAuthor() {
        if (type == null) {
            return "";
        }
        switch (type) {
            case "news":
                return newsInfo != null ? newsInfo.newsFrom : "";
            case "song":
                return musicInfo != null ? musicInfo.getSingerDesc() + " · " + musicInfo.albumName : "";
            case "track":
                return podcastInfo != null ? podcastInfo.albumTitle : "";
            default:
                return customContentInfo != null ? customContentInfo.infoFrom : "";
        }
    }

    /**
     * A null type is not playable; news, track and any custom type are reported playable without
     * inspecting their payload, even when it is null.
     */
    public boolean getIsPlayable() {
        if (type == null) {
            return false;
        }
        switch (type) {
            case "news":
                return true;
            case "song":
                // A song passes if it is fully playable, if it is try-playable, or if
                // unPlayableCode equals 2; a null musicInfo is not playable.
                return musicInfo != null ? musicInfo.isPlayable() || musicInfo.isTryPlayable || musicInfo.unPlayableCode == 2 : false;
            case "track":
                return true;
            default:
                return true;
        }
    }

    @Override
    public String getSubTitle() {
        return getAuthor();
    }

    @Override
    public String getTitle() {
        if (type == null) {
            return "";
        }
        switch (type) {
            case "news":
                return newsInfo != null ? newsInfo.getTitle() : "";
            case "song":
                return musicInfo != null ? musicInfo.getTitle() : "";
            case "track":
                return podcastInfo != null ? podcastInfo.getTitle() : "";
            default:
                return customContentInfo != null ? customContentInfo.getTitle() : "";
        }
    }

    /**
     * Unlike the string getters, this gives null for a null type or a missing payload, so callers
     * such as getSourceInfo must check it.
     */
    @Override
    public FlowContentID getId() {
        if (type == null) {
            return null;
        }
        switch (type) {
            case "news":
                return newsInfo != null ? newsInfo.id : null;
            case "song":
                return musicInfo != null ? musicInfo.musicId : null;
            case "track":
                return podcastInfo != null ? podcastInfo.id : null;
            default:
                return customContentInfo != null ? customContentInfo.id : null;
        }
    }

    @Override
    public String getCover() {
        if (type == null) {
            return "";
        }
        switch (type) {
            case "news":
                return newsInfo != null ? newsInfo.cover : "";
            case "song":
                return musicInfo != null ? musicInfo.cover : "";
            case "track":
                return podcastInfo != null ? podcastInfo.cover : "";
            default:
                return customContentInfo != null ? customContentInfo.cover : "";
        }
    }

    @Override
    public long getDuration() {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case "news":
                return newsInfo != null ? newsInfo.duration : 0;
            case "song":
                return musicInfo != null ? musicInfo.musicDuration : 0;
            case "track":
                return podcastInfo != null ? podcastInfo.duration : 0;
            default:
                return customContentInfo != null ? customContentInfo.duration : 0;
        }

    }

    /**
     * Returns the raw selector, which may be null; it uses "song" where FlowMusicInfo.getType
     * reports "music".
     */
    @Override
    public String getType() {
        return this.type;
    }

    public String getSourceInfo(){
        FlowContentID id = getId();
        return id!=null ? id.getSourceInfo():"";
    }

    /**
     * Maps the selector to a category name: "song" becomes "music", "track" becomes "radio",
     * "news" stays "news", and other types use customContentInfo.itemType; the result is empty
     * when the matching payload is null.
     */
    public String getVideoType(){
        String videoType = "";
        if (type == null) {
            return "";
        }
        switch (type) {
            case "news":
                videoType = newsInfo!=null ? "news":videoType;
                break;
             case "song":
                videoType = musicInfo!=null ? "music":videoType;
                break;
            case "track":
                videoType = podcastInfo!=null ? "radio":videoType;
                break;
            default:
                videoType = customContentInfo!=null ? customContentInfo.itemType:videoType;
                break;
        }
        return videoType;
    }
}
