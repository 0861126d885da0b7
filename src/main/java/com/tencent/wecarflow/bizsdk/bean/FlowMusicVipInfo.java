/*
 * Flattens a MusicVipInfoResponse into plain public fields for two membership tiers, grouped under
 * the green vip and svip comments, plus an error code and the bound service id. The static
 * convert2FlowMusicVipInfo fills them by copying each value straight across.
 */
package com.tencent.wecarflow.bizsdk.bean;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.response.MusicVipInfoResponse;

@Keep
public class FlowMusicVipInfo extends FlowContentResponseBase {

    public int errCode;

    // green vip
    public long startTime;
    public long endTime;
    public boolean isVip;
    public boolean isVipExpire;
    public String displayText;
    public String vipShowText;

    // svip
    public long svipStartTime;
    public long svipEndTime;
    public boolean isSvip;
    public boolean isSvipExpire;
    public String svipShowText;


    /**
     * Never returns null. For a null response it returns a fresh instance with times at 0, flags
     * false, texts null and errCode 0, so errCode alone cannot tell a missing response from a
     * successful one.
     */
    public static FlowMusicVipInfo convert2FlowMusicVipInfo(MusicVipInfoResponse musicVipInfo) {
        FlowMusicVipInfo flowMusicVipInfo = new FlowMusicVipInfo();

        if (musicVipInfo != null) {
            flowMusicVipInfo.serviceId = musicVipInfo.getBindServiceId();

            // green vip
            flowMusicVipInfo.isVip = musicVipInfo.isGreenDiamond();
            flowMusicVipInfo.isVipExpire = musicVipInfo.isVipExpire();
            flowMusicVipInfo.endTime = musicVipInfo.getGreenVipEndTime();
            flowMusicVipInfo.startTime = musicVipInfo.getGreenVipStartTime();
            flowMusicVipInfo.vipShowText = musicVipInfo.getGreenVipShowText();
            flowMusicVipInfo.displayText = musicVipInfo.getShowText();

            // svip
            flowMusicVipInfo.isSvip = musicVipInfo.isHugeVip();
            flowMusicVipInfo.svipStartTime = musicVipInfo.getHugeVipStartTime();
            flowMusicVipInfo.svipEndTime = musicVipInfo.getHugeVipEndTime();
            flowMusicVipInfo.isSvipExpire = musicVipInfo.isHugeVipExpire();
            flowMusicVipInfo.svipShowText = musicVipInfo.getHugeVipShowText();

            flowMusicVipInfo.errCode = musicVipInfo.getErrcode();
        }

        return flowMusicVipInfo;
    }
}
