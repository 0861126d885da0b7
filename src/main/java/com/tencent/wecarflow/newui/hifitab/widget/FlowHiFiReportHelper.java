/*
 * Tags HiFi tab views with element ids, exposure policies and report parameters for the
 * VideoReport library, and sends the banner swipe event through EventProxy. Each report method
 * branches on the class of the calling widget and then, where one widget hosts several kinds of
 * view, on the runtime type of the view, so one class can yield several element ids. Every
 * parameter map passes through RequestParams.withCommonParams before it reaches the library, and
 * setPageReportInfo tags the page root. The Delayed variants post the same call onto the shared
 * report handler with zero delay instead of running it inline.
 */
package com.tencent.wecarflow.newui.hifitab.widget;

import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.module.videoreport.PageParams;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.wecarflow.adapt.RequestParams;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiContentAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiModule;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.content.FlowHiFiContent;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiIItem;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabPageAdapter;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonCardLine;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowRoundedImageView;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.router.FlowRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * HiFi tab页上报事件的封装
 */
public class FlowHiFiReportHelper  extends RequestParams {
    /**
     * Shared report handler for all Delayed variants. A zero-delay post still queues the work
     * behind whatever that handler already holds, so the tagging runs after the calling method has
     * returned.
     */
    private static final Handler handler = EventProxy.getReportHandler();

    /**
     * Sends the event only when uniKey is exactly "banner_swipe"; any other key does nothing, and
     * a null key throws. viewData must be a Pair of the swiped index and the tab item.
     */
    public static void reportBannerSwipe(String uniKey, Object viewData) {
        if (uniKey.equals("banner_swipe")) {
            Pair<Integer, FlowHiFiIItem> flowHiFiItemPair = (Pair<Integer, FlowHiFiIItem>) viewData;
            Map<String, String> pgvParams = new HashMap();
            pgvParams.put("mod_id", "hifi_dolby_banner");
            // The index picks a music list inside the item's second module, so Pair(2, item)
            // reports the title of item.modules.get(1).musicLists.get(2).album; fewer than two
            // modules, or an index past musicLists, throws IndexOutOfBoundsException.
            pgvParams.put("list_name", flowHiFiItemPair.second.modules.get(1).musicLists.get(flowHiFiItemPair.first).album.title);
            pgvParams.put("element_id","list_banner");
            EventProxy.dispatchEvent("banner_swipe",RequestParams.withCommonParams(pgvParams));
        }
    }

    /**
     * Runs reportBannerSwipe later on the report handler. The lambda keeps the same pair object,
     * so the item's state when the post runs is what gets reported.
     */
    public static void reportBannerSwipeDelayed(String uniKey, Object viewData) {
        handler.postDelayed(()->reportBannerSwipe(uniKey, viewData), 0);
    }

    /**
     * Chooses an element id and exposure policy from the caller's class and, inside a class, from
     * the view's type. A class not listed here, or a Dolby album card view that is neither the
     * card nor a rounded image, is left untagged.
     */
    public static void reportElement(Class clz, View view, Object data) {
        if (clz == FlowDolbyAlbumsCard.class) {
            if (view instanceof FlowDolbyAlbumsCard) {
                // Inside the Dolby album card, the card itself becomes "cover_card" and its
                // rounded cover image becomes "cover", and both are reported on exposure.
                VideoReport.setElementId(view, "cover_card");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
            } else if (view instanceof FlowRoundedImageView) {
                VideoReport.setElementId(view, "cover");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
            }

        } else if (clz == FlowDolbyBanner.class) {
            // banner的介绍入口
            VideoReport.setElementId(view, "intro");
            // The intro entry is marked REPORT_NONE so it is not exposure-reported, but it still
            // carries its fixed intro_text parameter.
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);

            Map<String, String> params = new HashMap<>();
            params.put("intro_text", "了解杜比");
            VideoReport.setElementParams(view, RequestParams.withCommonParams(params));
        } else if (clz == FlowDolbyBannerSongListItem.class) {
            // 队列item
            if (view instanceof FrameLayout){
                // A FrameLayout from the banner song list item is its play-all button, tagged
                // without exposure. Any other view from that item is the list banner itself, which
                // is reported on exposure.
                VideoReport.setElementId(view, "playall");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            }else{
                VideoReport.setElementId(view, "list_banner");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
            }

        } else if (clz == FlowHiFiTabSongListItem.class) {
            // Every view passed in for the tab song list item becomes an "audio" element, whatever
            // its type.
            VideoReport.setElementId(view, "audio");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
        } else if (clz == FlowHiresAlbums.class) {
            // 	hi-res专辑列表
            VideoReport.setElementId(view, "playlist_group");
            // The Hi-Res album group gets its id, module params and exposure policy here in one
            // call, whereas its album tiles receive their params through reportElementParams.
            Map<String, String> pgvParams = new HashMap();
            pgvParams.put("mod_id", "hifi_hires_list");
            pgvParams.put("mod_type","type_0003");
            VideoReport.setElementParams(view, RequestParams.withCommonParams(pgvParams));
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
        }

    }

    public static void reportElementDelayed(Class clz, View view, Object data) {
        // Zero-delay queued form of reportElement; the lambda holds the view reference until it
        // runs.
        handler.postDelayed(()->reportElement(clz, view, data), 0);
    }

    /**
     * Attaches per-item report parameters. The caller's class chooses the branch, and the view's
     * type inside it decides whether the map goes straight to VideoReport.setElementParams or is
     * handed to the widget through setReportData or bindReport. When param is used, it is the
     * caller's own map and is changed in place, so keys such as list_name or audio_id stay in that
     * map after the call.
     */
    public static void reportElementParams(Class clz, View view, Object data, Map param) {
        if (clz == FlowDolbyAlbumsCard.class) {
            Map pgvParams = new HashMap();
            // 有自己的adapter
            if (view instanceof FlowDolbyAlbumsCard) {
                FlowHiFiModule module = (FlowHiFiModule) data;
                // A null param falls back to the fresh local map so the album card can still be
                // tagged. The later branches that write into param have no such fallback and need
                // a non-null map.
                if (param == null){
                    param = pgvParams;
                }
                // A module name equal to the DOLBY_PLAYLIST enum's string form gives mod_id
                // "hifi_dolby_songlist"; any other name gives "hifi_dolby_album". A null name
                // throws.
                if (module.moduleInfo.name.equals(FlowHiFiContent.FlowHiFiPageModuleEnum.DOLBY_PLAYLIST.toString())) {
                    param.put("mod_id", "hifi_dolby_songlist");
                } else {
                    param.put("mod_id", "hifi_dolby_album");
                }
                param.put("mod_type", "type_0001");
                VideoReport.setElementParams(view, RequestParams.withCommonParams(param));
            } else {
                // Album cover views are tagged only when their tag already holds a
                // FlowHiFiContentAlbumInfo; otherwise nothing is set. The id and name are then
                // read from data, not from the tag.
                if (view.getTag()==null|| !(view.getTag() instanceof FlowHiFiContentAlbumInfo)){
                    return;
                }
                FlowHiFiContentAlbumInfo album = (FlowHiFiContentAlbumInfo) data;
                pgvParams.put("playlist_id", album.id.getId());
                pgvParams.put("playlist_name", album.title);
                VideoReport.setElementParams(view, RequestParams.withCommonParams(pgvParams));
            }

        } else if (clz == FlowDolbyBannerSongListItem.class) {
            if (view instanceof FlowHiFiTabSongListItem) { // 表示点击进入队列
                // Song list items keep the map through setReportData instead of being tagged here.
                // Both cases use the song list's album title as list_name.
                FlowHiFiTabSongListItem queueItem = (FlowHiFiTabSongListItem) view;
                FlowHiFiSongList list = (FlowHiFiSongList) data;
                Map<String, String> pgvParams = new HashMap();
                pgvParams.put("mod_id", "hifi_dolby_banner");
                pgvParams.put("list_name", list.album.title);
                queueItem.setReportData(pgvParams);
            } else { // 播放全部按钮
                FlowHiFiSongList list = (FlowHiFiSongList) data;
                Map<String, String> pgvParams = new HashMap();
                pgvParams.put("mod_id", "hifi_dolby_banner");
                pgvParams.put("list_name", list.album.title);
                VideoReport.setElementParams(view, RequestParams.withCommonParams(pgvParams));
            }

        } else if (clz == FlowHiFiTabSongListItem.class) {
            // data must be a FlowMusicInfo and param must be non-null. The audio id and name are
            // written into the caller's map before it is merged with the common params.
            FlowMusicInfo music = (FlowMusicInfo) data;
            param.put("audio_id", music.musicId.getId());
            param.put("audio_name", music.musicName);
            VideoReport.setElementParams(view, RequestParams.withCommonParams(param));
        } else if (clz == FlowHiresAlbums.class) {
            // 	hi-res专辑列表设置上报数据（小卡片）;
            Map<String, String> pgvParams = new HashMap();
            pgvParams.put("mod_id", "hifi_hires_list");
            pgvParams.put("mod_type", "type_0003");
            // Small Hi-Res album tiles get no element params here. The map goes to the tile's item
            // object through setReportData, so data must be a HiresAlbumItem.
            FlowHiresAlbums.HiresAlbumItem albumsItem = (FlowHiresAlbums.HiresAlbumItem) data;
            albumsItem.setReportData(pgvParams);
        } else if (clz == FlowHiresAlbumsDoubleColCard.class || clz == FlowHiresAlbumsSingleColCard.class) {
            // hi-res专辑
            if ((view instanceof FlowHiresAlbumsSingleColCard) || (view instanceof FlowHiresAlbumsDoubleColCard)){
                // The single-column and double-column card classes share one branch. The card view
                // becomes an exposure-reported "audio_list" element, a song list item stores the
                // map for later, and any other view is treated as the play-all button with
                // exposure off. Each case writes the album title into the caller's param.
                FlowHiFiSongList list = (FlowHiFiSongList) data;
                VideoReport.setElementId(view, "audio_list");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
                param.put("list_name", list.album.title);
                VideoReport.setElementParams(view, RequestParams.withCommonParams(param));
            } else if (view instanceof FlowHiFiTabSongListItem) {
                FlowHiFiSongList list = (FlowHiFiSongList) data;
                FlowHiFiTabSongListItem queueItem = (FlowHiFiTabSongListItem) view;
                param.put("list_name", list.album.title);
                queueItem.setReportData(param);
            } else { // 播放全部按钮
                FlowHiFiSongList list = (FlowHiFiSongList) data;
                VideoReport.setElementId(view, "playall");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
                param.put("list_name", list.album.title);
                VideoReport.setElementParams(view, RequestParams.withCommonParams(param));
            }

        } else if (clz == FlowHiFiTabPageAdapter.AlbumsLineViewHolder.class) {
            Map<String, String> pgvParams = new HashMap();
            // adapter卡片设置
            if (view instanceof FlowCommonCardLine) {
                // The card line gets more_text from the first module's title, so data must be a
                // FlowHiFiIItem with at least one module.
                FlowHiFiIItem albumsItem = (FlowHiFiIItem) data;
                FlowCommonCardLine flowCommonCardLine = (FlowCommonCardLine) view;
                pgvParams.put("mod_id", "hifi_hires_playlist");
                pgvParams.put("mod_type", "type_0002");
                pgvParams.put("more_text", albumsItem.modules.get(0).moduleInfo.title);
                flowCommonCardLine.setReportData(pgvParams);
            } else if(view instanceof FlowCommonCard){
                // 小专辑卡片
                FlowCommonCardList.CardItem albumsItem = (FlowCommonCardList.CardItem) data;
                // Small album cards pass the caller's param, extended with the module fields, to
                // bindReport together with their CardItem. Views of any other type are ignored.
                FlowCommonCard flowCommonCard = (FlowCommonCard) view;
                param.put("mod_id", "hifi_hires_playlist");
                param.put("mod_type", "type_0002");
                flowCommonCard.bindReport(albumsItem,param);
            }

        }

    }

    /**
     * data selects the element. "left_button" tags the Hi-Res intro entry without exposure, and
     * "rightArea" tags the album area with exposure reporting. Any other string, or any other
     * class, changes nothing, and a null data throws.
     */
    public static void reportElementStringParams(Class clz, View view, String data) {
        Map<String, String> pgvParams = new HashMap();
        if (clz == FlowHiFiTabPageAdapter.HiresBannerViewHolder.class) {
            // hires banner
            if (data.equals("left_button")) {
                VideoReport.setElementId(view, "intro");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
                pgvParams.put("intro_text", "了解Hi-Res");
                VideoReport.setElementParams(view, RequestParams.withCommonParams(pgvParams));
            } else if (data.equals("rightArea")) {
                VideoReport.setElementId(view, "hires_album"); // hi-res专辑
                pgvParams.put("mod_id", "hifi_hires_album");
                VideoReport.setElementParams(view, RequestParams.withCommonParams(pgvParams));
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
            }

        }
    }

    public static void reportElementParamsDelayed(Class clz, View view, Object data, Map param) {
        // Zero-delay queued form of reportElementParams. Because param is the caller's map,
        // changes the caller makes to it before the post runs are included.
        handler.postDelayed(()->reportElementParams(clz, view, data, param), 0);
    }

    public static void reportElementStringParamsDelayed(Class clz, View view, String data) {
        // Zero-delay queued form of reportElementStringParams.
        handler.postDelayed(()->reportElementStringParams(clz, view, data), 0);
    }

    // 优先使用路由当前页面id
    public static void setPageReportInfo(View rootView) {
        if (FlowRouter.getInstance().getCurrentPageId() != null) {
            VideoReport.setPageId(rootView, FlowRouter.getInstance().getCurrentPageId());
        } else {
            // Used only when the router reports no current page.
            VideoReport.setPageId(rootView, "flow_hifi_tab");
        }
        // The page params hold only the common parameters, because they start from an empty map.
        HashMap<String, String> pgvParams = RequestParams.withCommonParams(new HashMap<>());
        PageParams pgvPageParams = new PageParams(pgvParams);
        VideoReport.setPageParams(rootView, pgvPageParams);

    }
}
