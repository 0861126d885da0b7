/*
 * Tags views with element ids, exposure policies and parameters for the VideoReport analytics
 * library. The tags are chosen by the exact class the caller names, not by the view's own type.
 * Parameters pass through the inherited withCommonParams before they are attached. The Delayed
 * variants post the same call on the report handler with zero delay, so tagging runs on a later
 * turn of that handler's queue instead of inline.
 */
package com.tencent.wecarflow.newui.widget;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.wecarflow.adapt.RequestParams;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.report.EventProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * VIDEO 上报工具类
 */
public class VideoReportHelper extends RequestParams {

    /**
     * Shared by every call; both delayed variants queue onto it.
     */
    private static final Handler mainHandler = EventProxy.getReportHandler();

    /**
     * Classes are compared with ==, so a subclass of a listed class matches no branch and nothing
     * is tagged.
     */
    public static void reportElement(Class viewClass, View targetView, Object reportData) {
        if (viewClass == FlowCommonCard.class) {
            // The same class key covers the card and its play-all button: the card itself gets
            // exposure reporting, and any other view is tagged as play-all without exposure.
            if (targetView instanceof FlowCommonCard) {
                VideoReport.setElementId(targetView, "playlist_card");
                VideoReport.setElementExposePolicy(targetView, ExposurePolicy.REPORT_ALL);
            } else {
                VideoReport.setElementId(targetView, "playall");
                VideoReport.setElementExposePolicy(targetView, ExposurePolicy.REPORT_NONE);
            }
        } else if (viewClass == FlowCommonCardLine.class) {
            // reportData must be a Map<String, Object> here, because the cast is unchecked.
            Map<String, Object> reportParam = (Map<String, Object>) reportData;
            VideoReport.setElementId(targetView, "playlist_card_group");
            VideoReport.setElementParams(targetView, withCommonParams(reportParam));
        } else if (viewClass == FlowTitleBar.class) {
            VideoReport.setElementId(targetView, "page_return");
            VideoReport.setElementExposePolicy(targetView, ExposurePolicy.REPORT_ALL);
            VideoReport.setElementParams(targetView, withCommonParams(new HashMap<>()));
        }
    }

    public static void reportElementDelayed(Class viewClass, View targetView, Object reportData) {
        mainHandler.postDelayed(() -> {
            reportElement(viewClass, targetView, reportData);
        }, 0);
    }

    /**
     * The type of reportData depends on viewClass: a CardItem, a MusicItemData or a
     * FlowSingerInfo, as cast in each branch.
     */
    public static void reportElementWithParams(Class viewClass, View targetView, Object reportData, Map reportParams) {
        Map<String, Object> finalReportParam = new HashMap<>();
        if (viewClass == FlowCommonCard.class) {
            FlowCommonCardList.CardItem cardItem = (FlowCommonCardList.CardItem) reportData;
            // For cards, the caller's map is filled in place and gains playlist_name and
            // playlist_id; a null map is replaced by a new one, and no element id is set in this
            // branch.
            if (reportParams == null) {
                reportParams = new HashMap<>();
            }
            reportParams.put("playlist_name", cardItem.title);
            reportParams.put("playlist_id", cardItem.contentId.getId());
            VideoReport.setElementParams(targetView, withCommonParams(reportParams));
        } else if (viewClass == FlowTabView.class) {
            VideoReport.setElementId(targetView, "top_bar");
            // The tab bar receives the caller's params exactly as given.
            VideoReport.setElementParams(targetView, withCommonParams(reportParams));
            VideoReport.setElementExposePolicy(targetView, ExposurePolicy.REPORT_NONE);
        } else if (viewClass == FlowSongItem.class) {
            // Song params are copied into a new map, so the caller's map is left unchanged.
            if (reportParams != null) {
                finalReportParam.putAll(reportParams);
            }
            MusicItemData song = (MusicItemData) reportData;
            finalReportParam.put("audio_id", song.getIdString());
            finalReportParam.put("audio_name", song.getTitle());
            if (targetView instanceof FlowSongItem) {
                VideoReport.setElementId(targetView, "audio");
                VideoReport.setElementExposePolicy(targetView, ExposurePolicy.REPORT_ALL);
                VideoReport.setElementParams(targetView, withCommonParams(finalReportParam));
            } else if (targetView instanceof ImageView) {
                VideoReport.setElementId(targetView, "next_playBtn");
                VideoReport.setElementExposePolicy(targetView, ExposurePolicy.REPORT_NONE);
                VideoReport.setElementParams(targetView, withCommonParams(finalReportParam));
            }
        } else if (viewClass == FlowSongItemList.SongViewHolder.class) {
            // The song holder case needs the target to be a FlowSongItem and hands exposure to it
            // without the caller's params.
            FlowSongItem flowSongItem = (FlowSongItem) targetView;
            MusicItemData song = (MusicItemData) reportData;
            flowSongItem.reportExposure(song, null);
        } else if (viewClass == FlowSingerItem.class) {
            FlowSingerInfo singerInfo = (FlowSingerInfo) reportData;
            VideoReport.setElementId(targetView, "singer");
            Map<String, Object> reportParam = new HashMap<>();
            // Copied as well, so the caller's map does not gain singer_name or singer_id.
            if (reportParams != null) {
                reportParam.putAll(reportParams);
            }
            reportParam.put("singer_name", singerInfo.singerName);
            reportParam.put("singer_id", singerInfo.singerId.getId());
            VideoReport.setElementParams(targetView, withCommonParams(reportParam));
        } else if (viewClass == FlowSingerItemList.SingerViewHolder.class) {
            FlowSingerItem flowSingerItem = (FlowSingerItem) targetView;
            FlowSingerInfo singerInfo = (FlowSingerInfo) reportData;
            // Unlike the song holder, the singer holder passes the caller's params through.
            flowSingerItem.reportExposure(singerInfo, reportParams);
        }
    }

    public static void reportElementWithParamsDelayed(Class viewClass, View targetView, Object reportData,
        Map reportParams) {
        // The arguments are captured now, and the views are tagged when the posted task runs.
        mainHandler.postDelayed(() -> {
            reportElementWithParams(viewClass, targetView, reportData, reportParams);
        }, 0);
    }
}
