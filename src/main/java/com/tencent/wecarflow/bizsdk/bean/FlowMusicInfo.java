/*
 * Holds one song's metadata, singers, quality flags and playback permissions. The base getters map
 * onto these fields, and the subtitle is built from the joined singer names. isPlayable and
 * getQualityDesc reduce the raw flags to one answer, and FlowMixedFlowInfo uses both for its song
 * items.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

import java.util.List;

public class FlowMusicInfo extends FlowMediaBasicInfo {

    public FlowContentID musicId;

    public String musicName;

    public String cover;

    public String smallCover;

    public long musicDuration;

    public FlowContentID singerId;

    public String singerName;

    public String singerImg;

    public List<FlowSingerInfo> singerList;

    public FlowContentID albumId;

    public String albumName;

    public FlowContentID kSongId;

    public boolean hasHQ;

    public boolean hasSQ;

    public boolean hasXQ;

    public boolean hasAtmos;

    public boolean hasDobly;

    public String userHeaderImg;

    public int userOwner;

    public int playable;

    public int unPlayableCode;

    public String unPlayableMsg;

    public int tryPlayStart;

    public int tryPlayEnd;

    public boolean isTryPlayable;

    public boolean isUseTryPlay;

    public boolean isVip;

    public boolean isFavored;


    @Override
    public FlowContentID getId() {
        return musicId;
    }

    @Override
    public String getCover() {
        return cover;
    }

    @Override
    public long getDuration() {
        return musicDuration;
    }

    /**
     * A fixed "music", not the "song" selector that FlowMixedFlowInfo uses.
     */
    @Override
    public String getType() {
        return "music";
    }

    @Override
    public String getTitle() {
        return musicName;
    }

    @Override
    public String getSubTitle() {
        return getSingerDesc();
    }

    /**
     * Starts from singerName and appends " / " plus each singerList name in order, so "A" with the
     * list [B, C] gives "A / B / C"; a null list leaves just singerName.
     */
    public String getSingerDesc() {
        StringBuilder builder = new StringBuilder(singerName);

        if (singerList != null) {
            for (FlowSingerInfo singerInfo : singerList) {
                builder.append(" / ");
                builder.append(singerInfo.singerName);
            }
        }

        return builder.toString();
    }

    /**
     * Same join as getSingerDesc, but over IDs separated by commas, so primary ID 1 with list IDs
     * 2 and 3 gives "1,2,3".
     */
    public String getSingerId() {
        StringBuilder builder = new StringBuilder(singerId.getId());

        if (singerList != null) {
            for (FlowSingerInfo singerInfo : singerList) {
                builder.append(",");
                builder.append(singerInfo.singerId.getId());
            }
        }

        return builder.toString();
    }

    /**
     * True only when userOwner and playable are both 1 and unPlayableCode is 0; any other value of
     * any of the three gives false.
     */
    public boolean isPlayable() {
        if (userOwner == 1 && playable == 1 && unPlayableCode == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports the first flag set, in the order Dobly, Atmos, XQ, SQ, HQ, so a song with both hasSQ
     * and hasHQ gives SQ; if none is set it gives None.
     */
    public FlowMusicEnum.FlowSongQuality getQualityDesc() {
        if(hasDobly){
            return  FlowMusicEnum.FlowSongQuality.Dobly;
        }else if(hasAtmos){
            return  FlowMusicEnum.FlowSongQuality.Atmos;
        }else if(hasXQ){
            return  FlowMusicEnum.FlowSongQuality.HighRes;
        }else if(hasSQ){
            return  FlowMusicEnum.FlowSongQuality.SQ;
        }else if(hasHQ){
            return  FlowMusicEnum.FlowSongQuality.HQ;
        }else{
            return  FlowMusicEnum.FlowSongQuality.None;
        }
    }
}
