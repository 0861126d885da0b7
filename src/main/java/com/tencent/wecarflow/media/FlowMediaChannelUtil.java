/*
 * Answers per-channel questions about how media playback should behave on the current head unit.
 * Each channel check reads the platform name again on every call, through the shared context, and
 * compares it with fixed channel names; nothing is cached. One check instead reads a flag from the
 * music status config held by the config manager singleton. Callers decide on media buttons, audio
 * focus requests, focus delays and mixed playback from these answers.
 */
package com.tencent.wecarflow.media;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

public class FlowMediaChannelUtil {
    /**
     * Channels for which isReleaseFocusOnUserPause returns true; entries are matched without
     * regard to case.
     */
    private static final String[] fallbackChannels = {
            "gf",
            "chehejia",
            "changcheng",
            "fca",
            "fca_m156",
            "fca_m161",
            "changchengh6"
    };

    private static final String[] secondaryChannels = {
            "oushang"
    };

    /**
     * 是否需要忽略多余的mediaButton
     */
    public static boolean shouldIgnoreMediaButton() {
        // A null platform name fails both comparisons, so the result is then true, the same as for
        // any unlisted channel.
        String channel = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        LogUtils.info("FlowMediaChannelUtil", "ignoreMediaButtonIfNoAudioFocus channel: " + channel);
        // True for every channel except mogu and chehejia, so "CHEHEJIA" gives false and "oushang"
        // gives true.
        return !("mogu".equalsIgnoreCase(channel) ||
                "chehejia".equalsIgnoreCase(channel));
    }

    public static boolean isIgnoreMediaSession() {
        // Read from the config on each call, so a config change takes effect on the next call
        // without restarting.
        return MusicConfigManager.getInstance()
                .getMusicStatusConfigBean()
                .isIgnoreMediaSessionEvent();
    }

    /**
     * 是否需要延迟播放accept focus
     */
    public static boolean supportsAudioFocusDelay() {
        String channel = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        LogUtils.info("FlowMediaChannelUtil", "supportAudioFocusDelay channel: " + channel);
        // Only chehejia, in any letter case, gets the delay; every other name, including null,
        // gives false.
        if ("chehejia".equalsIgnoreCase(channel)) {
            return true;
        }
        return false;
    }


    /**
     * 播放之前是否需要请求audioFocus
     */
    public static boolean needsAudioFocusRequest() {
        String channel = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        LogUtils.info("FlowMediaChannelUtil", "requestAudioFocus channel: " + channel);
        // Only fca and volvo, in any letter case, must request focus before playback.
        return "fca".equalsIgnoreCase(channel) ||
                "volvo".equalsIgnoreCase(channel);
    }

    /**
     * 是否需要延迟播放accept focus
     */
    public static boolean supportsAudioFocusAcceptDelay() {
        String channel = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        LogUtils.info("FlowMediaChannelUtil", "supportAudioFocusDelay channel: " + channel);
        // Only changcheng, in any letter case, gets the accept delay.
        if ("changcheng".equalsIgnoreCase(channel)) {
            return true;
        }
        return false;
    }

    public static boolean supportsMixPlay() {
        String channel = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        LogUtils.info("FlowMediaChannelUtil", "supportMixPlay channel: " + channel);
        // Mixed playback is turned off for four channels, but only changcheng is matched ignoring
        // case; the other three must match exactly, so "OUSHANG" still gives true.
        return !"changcheng".equalsIgnoreCase(channel) &&
                !"oushang".equals(channel) &&
                !"ep12".equals(channel) &&
                !"guangqia57".equals(channel);
    }

    /**
     * Whether a pause by the user also gives the audio focus back: true for the channels of the
     * fallback list.
     */
    public static boolean isReleaseFocusOnUserPause() {
        String channel = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        // Linear scan with an early return on the first case-insensitive match; a null channel
        // matches no entry and gives false.
        for (String name : fallbackChannels) {
            if (name.equalsIgnoreCase(channel)) {
                return true;
            }
        }
        return false;
    }
}
