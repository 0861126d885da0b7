/*
 * Reports minibar analytics through the VideoReport SDK: reportPlayEvent sends a named event
 * carrying details of the currently playing media, and setElementPolicy tags the known minibar
 * views with element IDs. reportPlayEvent and setElementPolicyDelayed post their work to the
 * handler from EventProxy.getReportHandler() with zero delay. Event parameters are merged through
 * RequestParams.withCommonParams before sending.
 */
package com.tencent.wecarflow.newui.minibar;

import android.view.View;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.wecarflow.adapt.RequestParams;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.ui.R;

import java.util.HashMap;
import java.util.Map;

public class MinibarReporter extends RequestParams {
    /**
     * 和媒体播放相关的事件上报，在这里设置公共参数
     */
    public static void reportPlayEvent(final View view, final String eventName) {
        // The playing media is read once, on the calling thread; if nothing is playing, no
        // runnable is posted and no event is sent.
        final FlowMediaBasicInfo playInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (playInfo == null) {
            return;
        }

        // With a delay of 0, the map is built and the event is sent on the report handler's queue.
        // Play mode and speed are read when the runnable runs, not when reportPlayEvent is called.
        EventProxy.getReportHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("play_mode", FlowBizServiceProvider.getFlowPlayCtrl().getPlayMode().getValue());
                params.put("speed", FlowBizServiceProvider.getFlowPlayCtrl().getPlaySpeedRatio());

                // Only music items get the audio, singer and playlist fields; other media are sent
                // with just play mode, speed and the common parameters. like_status turns
                // isFavored into "1" or "0".
                if (playInfo instanceof FlowMusicInfo) {
                    params.put("audio_id", playInfo.getId().getId());
                    params.put("audio_name", playInfo.getTitle());
                    params.put("singer_id", ((FlowMusicInfo) playInfo).getSingerId());
                    params.put("singer_name", ((FlowMusicInfo) playInfo).getSingerDesc());
                    params.put("audio_type", "music");
                    params.put("playlist_id", ((FlowMusicInfo) playInfo).albumId.getId());
                    params.put("playlist_name", ((FlowMusicInfo) playInfo).albumName);
                    params.put("like_status", ((FlowMusicInfo) playInfo).isFavored ? "1" : "0");
                }

                // withCommonParams returns a String-valued map, and that map is what reportEvent
                // receives with the view.
                HashMap<String, String> reportParams = RequestParams.withCommonParams(params);
                VideoReport.reportEvent(eventName, view, reportParams);
            }
        }, 0);
    }

    /**
     * Runs setElementPolicy on the report handler's queue instead of inline; clazz, data and
     * params are passed through, but setElementPolicy does not read them.
     */
    public static void setElementPolicyDelayed(final Class clazz, final View view, final Object data, final Map params) {
        EventProxy.getReportHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setElementPolicy(clazz, view, data, params);
            }
        }, 0);
    }

    /**
     * 设置迷你视图中的曝光事件和点击事件
     */
    public static void setElementPolicy(Class clazz, View view, Object data, Map params) {
        // Each of the four minibar views (icon, play, next, like) gets an element ID, with
        // exposure and click reporting both set to REPORT_NONE. A view with any other ID is left
        // unchanged.
        if (view.getId() == R.id.minibar_icon) {
            VideoReport.setElementId(view, "cover");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        } else if (view.getId() == R.id.minibar_play) {
            VideoReport.setElementId(view, "play");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        } else if (view.getId() == R.id.minibar_next) {
            VideoReport.setElementId(view, "next");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        } else if (view.getId() == R.id.minibar_like) {
            VideoReport.setElementId(view, "like");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        }
    }
}
