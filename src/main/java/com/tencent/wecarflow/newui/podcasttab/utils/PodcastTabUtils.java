/*
 * Helpers for the podcast tab: checking whether an album is the one currently playing, opening the
 * podcast secondary page, and setting a view's top or bottom margin.
 */
package com.tencent.wecarflow.newui.podcasttab.utils;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;

/**
 * 播客模块的工具类
 */
public class PodcastTabUtils {

    public static boolean isCurrentAlbumPlaying(FlowContentID id) {
        FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        // The result is false when nothing is playing or when another album is playing. Only when
        // the ids match is the player's state consulted.
        if (playingAlbumInfo == null || !playingAlbumInfo.id.equals(id)) {
            return false;
        }
        // The album matches, so the player's playing flag decides the result. A matching album
        // that is paused yields false.
        return FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
    }

    public static void openSecondPage(FlowPodcastItem item) {
        // Opens the secondary page on its first tab (index 0), with the rank display off.
        openSecondPageAt(item, 0, false);
    }

    public static void openSecondPageAt(FlowPodcastItem item, int index, boolean showRank) {
        // A null item is only logged, and no navigation happens.
        if (item == null) {
            LogUtils.info("FlowPodcastTabUtils", "openSecondPage");
        } else {
            // Route parameters come from the module info: its source, title and name. The index
            // chooses which tab the secondary page opens on.
            HashMap<String, Object> param = new HashMap<>();
            param.put("sourceInfo", item.moduleInfo.id.getSourceInfo());
            param.put("title", item.moduleInfo.title);
            param.put("moduleType", item.moduleInfo.name);
            param.put("moduleSubType", "");
            param.put("index", index);
            param.put("showRank", showRank);
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_podcast_secondary", param);
        }
    }

    public static void setBottomMargin(View view, int margin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view that has not been attached to a parent yet has no layout params. Fresh
        // MarginLayoutParams (match-parent width, wrap-content height) are created so the margin
        // can still be stored.
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // If the params type has no margins, the call changes nothing.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = margin;
            // Setting the params back is what applies the new margin and requests a layout pass.
            view.setLayoutParams(lp);
        }
    }

    public static void setTopMargin(View view, int margin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Same fallback as in setBottomMargin, so calling this from a constructor still works.
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = margin;
            view.setLayoutParams(lp);
        }
    }
}
