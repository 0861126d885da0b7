/*
 * Attaches reporting identities and parameters to player views and sends analytics events that
 * describe the media currently playing. Each report method first asks FlowBizServiceProvider for
 * the current media info and does nothing when none is playing. Fields come from that info, with
 * extra singer and album fields for music, and are merged with RequestParams.withCommonParams.
 * Setup tags controls with element ids and policies, while the click and audio methods either
 * attach parameters to a view or send an event at once. Each post variant queues its matching
 * method on EventProxy's report handler, so it runs later rather than inline in the caller.
 */
package com.tencent.wecarflow.newui.player.widget;

import android.view.View;

import com.tencent.qqlive.module.videoreport.PageParams;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.wecarflow.adapt.RequestParams;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bizsdk.bean.FlowCustomContentInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.newui.player.PlayerListAdapter;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static helpers; withCommonParams is inherited from RequestParams.
 */
public class PlayerVideoReport extends RequestParams {
    /**
     * Forwards the name and map unchanged to EventProxy, with no current-media lookup and no
     * common parameters added.
     */
    public static void reportCustomEvent(String name, HashMap map) {
        EventProxy.dispatchEvent(name, map);
    }

    /**
     * Deferred form of reportCurrentAudio: the runnable captures the view and event name, so the
     * view id and current media are read only when the handler runs it.
     */
    public static void postReportAudio(View view, String eventName) {
        // Runs the report on the report handler's thread
        EventProxy.getReportHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerVideoReport.reportCurrentAudio(view, eventName);
            }
        }, 0);
    }

    /**
     * Tags known player controls with element ids and exposure or click policies, chosen by view
     * id; views with other ids are left untouched. It returns before tagging anything when nothing
     * is playing, so a control set up while idle gets no element id until this runs again.
     */
    public static void initPlayerElements(Class pageClass, View view, Object object) {
        FlowMediaBasicInfo curMediaInfo =
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (curMediaInfo == null) {
            return;
        }

        // Only the play-mode branch fills this map and attaches it; the other branches leave it
        // empty and never pass it on.
        Map paramMap = new HashMap<>();

        // vip_bg, favor, list and the transport buttons get both exposure and click policies set
        // to REPORT_NONE; their events come from the explicit reportEvent calls in
        // reportPlayerClick instead.
        if (view.getId() == R.id.vip_bg) {
            VideoReport.setElementId(view, "player_vip_purchase");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        } else if (view.getId() == R.id.quality_icon) {
            // Only the exposure policy is set here (REPORT_FIRST); the audio and quality fields
            // are attached later by reportCurrentAudio.
            VideoReport.setElementId(view, "sound_quality");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_FIRST);
        } else if (view.getId() == R.id.favor) {
            VideoReport.setElementId(view, "like");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        } else if (view.getId() == R.id.random) {
            VideoReport.setElementId(view, "play_mode");
            // curMediaInfo.getId() must be non-null, since getId() is called on its result.
            paramMap.put("audio_id", curMediaInfo.getId().getId());
            paramMap.put("audio_name", curMediaInfo.getTitle());
            paramMap.put("audio_type", curMediaInfo.getType());
            // The play mode is stored as the raw getValue() result, whereas reportPlayerClick
            // stores it in string form.
            paramMap.put("play_mode", FlowBizServiceProvider.getFlowPlayCtrl().getPlayMode().getValue());

            VideoReport.setElementParams(view, RequestParams.withCommonParams(paramMap));
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
        } else if (view.getId() == R.id.list) {
            VideoReport.setElementId(view, "play_list");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        } else if (view.getId() == R.id.pre || view.getId() == R.id.next
                || view.getId() == R.id.play_btn) {
            // The outer condition guarantees that one of these three ids matches, so every
            // transport button gets an element id.
            if (view.getId() == R.id.pre) {
                VideoReport.setElementId(view, "last");
            } else if (view.getId() == R.id.next) {
                VideoReport.setElementId(view, "next");
            } else if (view.getId() == R.id.play_btn) {
                VideoReport.setElementId(view, "play");
            }
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        }
    }

    /**
     * Queues initPlayerElements with zero delay on the report handler; the current media is read
     * when the runnable runs, not when this is called.
     */
    public static void postInitPlayerElements(Class pageClass, View view, Object object) {
        EventProxy.getReportHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerVideoReport.initPlayerElements(pageClass, view, object);
            }
        }, 0);
    }

    /**
     * Builds parameters from the current media for the given view, then either attaches them to
     * the view for later reporting or sends a clck event at once, depending on the view id.
     */
    public static void reportPlayerClick(Class pageClass, View view, Object object,
            Map paramMap) {
        FlowMediaBasicInfo curMediaInfo =
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();

        if (curMediaInfo == null) {
            return;
        }

        boolean isMusic = (curMediaInfo instanceof FlowMusicInfo);
        boolean isWA = (curMediaInfo instanceof FlowCustomContentInfo);
        boolean isNews = (curMediaInfo instanceof FlowNewsInfo);
        boolean isPodcast = (curMediaInfo instanceof FlowPodcastInfo);

        // Only these four media classes are reported; any other type returns before a view is
        // touched, and isMusic also gates the singer and album fields.
        if (!(isMusic || isWA || isNews || isPodcast)) {
            return;
        }

        // Branches are tested in order by view id, with the PlayerListAdapter check last, so a
        // list row whose view id matches one of these ids takes that branch instead.
        if (view.getId() == R.id.btn_eff) {
            VideoReport.setElementId(view, "sound_effect");
            paramMap = new HashMap<>();
            paramMap.put("audio_id", curMediaInfo.getId().getId());
            paramMap.put("audio_name", curMediaInfo.getTitle());
            if (isMusic) {
                paramMap.put("singer_name", ((FlowMusicInfo) curMediaInfo).getSingerDesc());
                paramMap.put("singer_id", ((FlowMusicInfo) curMediaInfo).getSingerId());
            }
            VideoReport.setElementParams(view, RequestParams.withCommonParams(paramMap));
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
        } else if (view.getId() == R.id.favor) {
            VideoReport.setElementId(view, "like");
            paramMap = new HashMap<>();
            paramMap.put("audio_id", curMediaInfo.getId().getId());
            paramMap.put("audio_name", curMediaInfo.getTitle());
            paramMap.put("audio_type", curMediaInfo.getType());

            if (isMusic) {
                paramMap.put("singer_name", ((FlowMusicInfo) curMediaInfo).getSingerDesc());
                paramMap.put("singer_id", ((FlowMusicInfo) curMediaInfo).getSingerId());
                // For music, albumId must be non-null, because getId() is called on it.
                paramMap.put("playlist_name", ((FlowMusicInfo) curMediaInfo).albumName);
                paramMap.put("playlist_id", ((FlowMusicInfo) curMediaInfo).albumId.getId());

                // like_status is "1" or "0", taken from isFavored at the moment of the click.
                paramMap.put("like_status", ((FlowMusicInfo) curMediaInfo).isFavored ? "1" : "0");
            }
            // Because initPlayerElements set favor's click policy to REPORT_NONE, this explicit
            // clck is the click that gets reported for it.
            VideoReport.reportEvent("clck", view, RequestParams.withCommonParams(paramMap));
        } else if (view.getId() == R.id.desc) {
            VideoReport.setElementId(view, "singer");
            paramMap = new HashMap<>();
            paramMap.put("audio_id", curMediaInfo.getId().getId());
            paramMap.put("audio_name", curMediaInfo.getTitle());
            if (isMusic) {
                paramMap.put("singer_name", ((FlowMusicInfo) curMediaInfo).getSingerDesc());
                paramMap.put("singer_id", ((FlowMusicInfo) curMediaInfo).getSingerId());
            }
            VideoReport.setElementParams(view, RequestParams.withCommonParams(paramMap));
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
        } else if (view.getId() == R.id.img_cover) {
            // The cover carries album fields for music but no singer fields.
            paramMap = new HashMap<>();
            paramMap.put("audio_id", curMediaInfo.getId().getId());
            paramMap.put("audio_name", curMediaInfo.getTitle());
            if (isMusic) {
                paramMap.put("playlist_name", ((FlowMusicInfo) curMediaInfo).albumName);
                paramMap.put("playlist_id", ((FlowMusicInfo) curMediaInfo).albumId.getId());
            }
            paramMap.put("audio_type", curMediaInfo.getType());

            // The cover only gets params and REPORT_FIRST exposure here; reportCurrentAudio sends
            // its events separately with its own map.
            HashMap<String, String> hashMap = RequestParams.withCommonParams(paramMap);
            VideoReport.setElementId(view, "cover");
            VideoReport.setElementParams(view, hashMap);
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_FIRST);
        } else if (view.getId() == R.id.vip_bg) {
            // Precondition: for vip_bg, object must be the event name as a String (or null), or
            // the cast throws ClassCastException.
            String eventName = (String) object;
            paramMap = new HashMap<>();
            paramMap.put("audio_id", curMediaInfo.getId().getId());
            paramMap.put("audio_name", curMediaInfo.getTitle());
            paramMap.put("audio_type", curMediaInfo.getType());
            if (isMusic) {
                paramMap.put("singer_name", ((FlowMusicInfo) curMediaInfo).getSingerDesc());
                paramMap.put("singer_id", ((FlowMusicInfo) curMediaInfo).getSingerId());
                paramMap.put("playlist_name", ((FlowMusicInfo) curMediaInfo).albumName);
                paramMap.put("playlist_id", ((FlowMusicInfo) curMediaInfo).albumId.getId());
            }

            // The event name comes from the caller here, while the favor, transport and list
            // branches always send clck.
            VideoReport.reportEvent(eventName, view, RequestParams.withCommonParams(paramMap));
        } else if ((view.getId() == R.id.pre || view.getId() == R.id.next
                || view.getId() == R.id.play_btn)) {
            paramMap = new HashMap<>();
            // String concatenation stores the play mode as text; if getValue() returns 2, the
            // entry is "2".
            paramMap.put("play_mode",
                    "" + FlowBizServiceProvider.getFlowPlayCtrl().getPlayMode().getValue());
            paramMap.put("audio_id", curMediaInfo.getId().getId());
            paramMap.put("audio_name", curMediaInfo.getTitle());
            paramMap.put("audio_type", curMediaInfo.getType());
            if (isMusic) {
                paramMap.put("singer_name", ((FlowMusicInfo) curMediaInfo).getSingerDesc());
                paramMap.put("singer_id", ((FlowMusicInfo) curMediaInfo).getSingerId());
                paramMap.put("playlist_name", ((FlowMusicInfo) curMediaInfo).albumName);
                paramMap.put("playlist_id", ((FlowMusicInfo) curMediaInfo).albumId.getId());
            }

            VideoReport.reportEvent("clck", view, RequestParams.withCommonParams(paramMap));
        } else if (view.getId() == R.id.list) {
            paramMap = new HashMap<>();
            paramMap.put("audio_id", curMediaInfo.getId().getId());
            paramMap.put("audio_name", curMediaInfo.getTitle());
            paramMap.put("audio_type", curMediaInfo.getType());
            if (isMusic) {
                paramMap.put("singer_name", ((FlowMusicInfo) curMediaInfo).getSingerDesc());
                paramMap.put("singer_id", ((FlowMusicInfo) curMediaInfo).getSingerId());
                paramMap.put("playlist_name", ((FlowMusicInfo) curMediaInfo).albumName);
                paramMap.put("playlist_id", ((FlowMusicInfo) curMediaInfo).albumId.getId());
            }
            VideoReport.reportEvent("clck", view, RequestParams.withCommonParams(paramMap));
        } else if (view.getId() == R.id.lyric_text) {
            paramMap = new HashMap<>();
            paramMap.put("audio_id", curMediaInfo.getId().getId());
            paramMap.put("audio_name", curMediaInfo.getTitle());
            if (isMusic) {
                paramMap.put("singer_name", ((FlowMusicInfo) curMediaInfo).getSingerDesc());
                paramMap.put("singer_id", ((FlowMusicInfo) curMediaInfo).getSingerId());
                paramMap.put("playlist_name", ((FlowMusicInfo) curMediaInfo).albumName);
                paramMap.put("playlist_id", ((FlowMusicInfo) curMediaInfo).albumId.getId());
            }
            paramMap.put("audio_type", curMediaInfo.getType());

            // The merged result replaces paramMap itself before it is attached to the view.
            paramMap = RequestParams.withCommonParams(paramMap);
            VideoReport.setElementId(view, "lyrics_single");
            VideoReport.setElementParams(view, paramMap);
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
        } else if (pageClass == PlayerListAdapter.class) {
                BaseMediaBean baseMediaBean = (BaseMediaBean) object;
                if (baseMediaBean == null) {
                    return;
                }
                paramMap = new HashMap<>();

                // Song rows take singer and album fields from the bean rather than from the
                // playing media, so each row reports its own item.
                if (baseMediaBean instanceof BaseSongItemBean) {
                    BaseSongItemBean songItemBean = (BaseSongItemBean) baseMediaBean;
                    paramMap.put("singer_name", songItemBean.getSinger_name());
                    paramMap.put("singer_id", songItemBean.getSinger_id());
                    paramMap.put("playlist_name", songItemBean.getAlbum_name());
                    paramMap.put("playlist_id", songItemBean.getAlbumId());
                }

                paramMap.put("audio_id", baseMediaBean.getItemId());
                paramMap.put("audio_name", baseMediaBean.getItemTitle());
                // getItemType() must be non-null, since equals is called on it; "song" is reported
                // as "music" and any other value passes through unchanged.
                paramMap.put("audio_type",
                        baseMediaBean.getItemType().equals("song") ? "music"
                                : baseMediaBean.getItemType());
                paramMap = RequestParams.withCommonParams(paramMap);

                VideoReport.setElementId(view, "audio");
                VideoReport.setElementParams(view, paramMap);
                // List rows use REPORT_ALL exposure, unlike the REPORT_FIRST used for the cover
                // and the quality icon.
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
            }
    }

    /**
     * Deferred form of reportPlayerClick; the view, object and map are captured as given, and the
     * current media is looked up only when the handler runs it.
     */
    public static void postReportPlayerClick(Class pageClass, View view, Object object,
            Map paramMap) {
        EventProxy.getReportHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerVideoReport.reportPlayerClick(pageClass, view, object, paramMap);
            }
        }, 0);
    }

    /**
     * Reports the current media under a caller-chosen event name for the cover, quality icon or
     * lyric view. Music covers add album fields, non-music media report only the cover, and other
     * view ids send nothing.
     */
    public static void reportCurrentAudio(View view, String eventName) {
        FlowMediaBasicInfo curMediaInfo =
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (curMediaInfo == null) {
            return;
        }
        HashMap paramMap = new HashMap<>();
        // Common params are merged first and the audio fields are put afterwards, so an audio key
        // that also appears among the common params ends up with the audio value.
        paramMap = RequestParams.withCommonParams(paramMap);

        boolean isMusic = (curMediaInfo instanceof FlowMusicInfo);

        if (isMusic) {
            if (view.getId() == R.id.img_cover) {
                paramMap.put("audio_id", curMediaInfo.getId().getId());
                paramMap.put("audio_name", curMediaInfo.getTitle());
                paramMap.put("playlist_name", ((FlowMusicInfo) curMediaInfo).albumName);
                paramMap.put("playlist_id", ((FlowMusicInfo) curMediaInfo).albumId.getId());
                paramMap.put("audio_type", curMediaInfo.getType());
                VideoReport.reportEvent(eventName, view, paramMap);
            } else if (view.getId() == R.id.quality_icon) {
                paramMap.put("audio_id", curMediaInfo.getId().getId());
                paramMap.put("audio_name", curMediaInfo.getTitle());
                paramMap.put("singer_name", ((FlowMusicInfo) curMediaInfo).getSingerDesc());
                paramMap.put("singer_id", ((FlowMusicInfo) curMediaInfo).getSingerId());
                // The quality is stored as text through concatenation, and the same map is both
                // attached to the view and sent as the event.
                paramMap.put("audio_quality", "" + QualityManager.getInstance().getCurrentQuality());
                VideoReport.setElementParams(view, paramMap);
                VideoReport.reportEvent(eventName, view, paramMap);
            } else if (view.getId() == R.id.lyric) {
                // The lyric event goes through EventProxy rather than VideoReport, so element_id
                // travels inside the map instead of being set on the view.
                paramMap.put("element_id", "lyrics");
                paramMap.put("audio_id", curMediaInfo.getId().getId());
                paramMap.put("audio_name", curMediaInfo.getTitle());
                paramMap.put("singer_name", ((FlowMusicInfo) curMediaInfo).getSingerDesc());
                paramMap.put("singer_id", ((FlowMusicInfo) curMediaInfo).getSingerId());
                paramMap.put("playlist_name", ((FlowMusicInfo) curMediaInfo).albumName);
                paramMap.put("playlist_id", ((FlowMusicInfo) curMediaInfo).albumId.getId());
                paramMap.put("audio_type", curMediaInfo.getType());
                paramMap.put("play_mode",
                        "" + FlowBizServiceProvider.getFlowPlayCtrl().getPlayMode().getValue());
                EventProxy.dispatchEvent(eventName, paramMap);
            }
        } else {
            // Non-music media report only the cover; the quality and lyric views produce no event
            // for them.
            if (view.getId() == R.id.img_cover) {
                paramMap.put("audio_id", curMediaInfo.getId().getId());
                paramMap.put("audio_name", curMediaInfo.getTitle());
                paramMap.put("audio_type", curMediaInfo.getType());
                VideoReport.reportEvent(eventName, view, paramMap);
            }
        }
    }

    /**
     * Sets the page id on the view and gives it page params built only from the common params,
     * with no media fields.
     */
    public static void setPageInfo(View view, String name) {
        VideoReport.setPageId(view, name);
        HashMap<String, String> hashMap = RequestParams.withCommonParams(new HashMap<>());
        PageParams pageParams = new PageParams(hashMap);
        VideoReport.setPageParams(view, pageParams);
    }
}
