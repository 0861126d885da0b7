/*
 * Tags search-screen views for the VideoReport analytics library by setting element ids, exposure
 * and click policies and parameter maps, sending explicit "clck" events, and setting the page id.
 * reportElement sets up an element, usually once when a view or holder is created. reportClick
 * attaches per-item parameters or sends a click, and reportPage relabels the page. Each has a
 * Delayed twin that posts the same call to the shared report handler. Branches are picked first by
 * view id and then by the caller's class, and the untyped object argument is cast to a type that
 * depends on the branch, so callers must pass the matching kind.
 */
package com.tencent.wecarflow.newui.search;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import com.tencent.qqlive.module.videoreport.PageParams;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.wecarflow.adapt.RequestParams;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchDirectInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowEditText;
import com.tencent.wecarflow.newui.widget.FlowSingerItem;
import com.tencent.wecarflow.newui.widget.FlowSongItem;
import com.tencent.wecarflow.newui.widget.FlowTabView;
import com.tencent.wecarflow.newui.widget.MusicItemData;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchReportHelper extends RequestParams {
    /**
     * Handler shared by every Delayed method, fetched once when the class loads, so all deferred
     * reports queue on its looper in the order they were posted.
     */
    private static final Handler handler = EventProxy.getReportHandler();

    /**
     * Defers reportElement to the report handler; the zero delay still moves the call to a later
     * pass of that handler's message queue, after the caller has returned.
     */
    public static void reportElementDelayed(Class clazz, View view, Object object) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportElement(clazz, view, object);
            }
        }, 0);
    }

    /**
     * The id checks for the search box, clear icon and search button come before any class check,
     * so those views are tagged the same way whatever class is passed. Otherwise clazz picks the
     * branch, and inside a holder branch the view id or view type picks the element. A view that
     * matches no branch is left untouched.
     */
    @SuppressLint("ResourceType")
    public static void reportElement(Class clazz, View view, Object object) {
        if (view.getId() == R.id.search_edit_text) {
            VideoReport.setElementId(view, "search_box");
            // The box and its clear icon get an id but report neither exposure nor click on their
            // own; their clicks are sent by hand from reportClick.
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        } else if (view.getId() == R.id.search_icon_fail) {
            VideoReport.setElementId(view, "search_box_clear");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        } else if (view.getId() == R.id.search_btn) {
            VideoReport.setElementId(view, "search_btn");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
            // With a null extra map the search button carries only the common parameters.
            HashMap<String, String> map = withCommonParams(null);
            VideoReport.setElementParams(view, map);
        } else if (clazz == SearchSuggestionAdapter.SuggestionViewHolder.class) {
            VideoReport.setElementId(view, "search_association_list_item");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
        } else if (clazz == SearchAdapter.HotWordHolder.class) {
            VideoReport.setElementId(view, "search_sug_list_item");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
        } else if (clazz == SearchAdapter.HistoryHolder.class) {
            // Here object must be the history List<String> for the layout and the clear button,
            // and the single history String for a FlowSearchHistoryItem.
            if (view.getId() == R.id.search_history_layout) {
                VideoReport.setElementId(view, "search_history");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
                List<String> historyList = (List<String>) object;
                Map<String, String> map = new HashMap<>();
                // The amount is the list size as text, and the content is every word followed by a
                // comma: ["a","b"] gives "2" and "a,b," with a trailing comma, and an empty list
                // gives "0" and "".
                map.put("history_word_amount", "" + historyList.size());
                StringBuilder totalString = new StringBuilder();
                for (String item : historyList) {
                    totalString.append(item).append(",");
                }
                map.put("history_word_all_content", totalString.toString());
                HashMap<String, String> commonParams = withCommonParams(map);
                VideoReport.setElementParams(view, commonParams);
            } else if (view.getId() == R.id.search_history_clear_button) {
                VideoReport.setElementId(view, "history_delete");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
                List<String> historyList = (List<String>) object;
                Map<String, String> map = new HashMap<>();
                // Only the first entry is reported, so the list must be non-empty or get(0)
                // throws.
                map.put("history_word_lastest", historyList.get(0));
                HashMap<String, String> commonParams = withCommonParams(map);
                VideoReport.setElementParams(view, commonParams);
            } else if (view instanceof FlowSearchHistoryItem) {
                VideoReport.setElementId(view, "history_word");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
                String historyWord = (String) object;
                Map<String, String> map = new HashMap<>();
                map.put("history_word_click", historyWord);
                HashMap<String, String> commonParams = withCommonParams(map);
                VideoReport.setElementParams(view, commonParams);
            }
        } else if (clazz == SearchMixedAdapter.MusicBlockHolder.class || clazz == FlowSearchSongListView.class) {
            if (view.getId() == R.id.search_mixed_bar) {
                Map<String, String> map = (Map<String, String>) object;
                VideoReport.setElementId(view, "audio_list");
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
                Map<String, String> otherMap = new HashMap<>();
                otherMap.put("mod_id", "search_result_songlist");
                map.putAll(otherMap);
                HashMap<String, String> commonParams = withCommonParams(otherMap);
                VideoReport.setElementParams(view, commonParams);
            } else if (view.getId() == R.id.search_mixed_play_button) {
                Map<String, String> map = (Map<String, String>) object;
                VideoReport.setElementId(view, "playall");
                HashMap<String, String> commonParams = withCommonParams(map);
                VideoReport.setElementParams(view, commonParams);
                // Play-all turns off exposure reporting, and no click policy is set here.
                VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            }
        } else if (clazz == SearchMixedAdapter.SingerBlockHolder.class) {
            if (view.getId() == R.id.search_mixed_bar) {
                Map<String, String> map = (Map<String, String>) object;
                VideoReport.setElementId(view, "singer_list");
                Map<String, String> otherMap = new HashMap<>();
                otherMap.put("mod_id", "search_result_singer_list");
                otherMap.put("mod_type", "type_0004");
                map.putAll(otherMap);
                HashMap<String, String> commonParams = withCommonParams(otherMap);
                VideoReport.setElementParams(view, commonParams);
            }
        } else if (clazz == SearchMixedAdapter.PodcastBlockHolder.class || clazz == SearchMixedAdapter.BroadcastBlockHolder.class || clazz == SearchMixedAdapter.AlbumBlockHolder.class) {
            VideoReport.setElementId(view, "playlist_card_group");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_ALL);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_ALL);
        } else if (clazz == FlowSearchDirectItem.class) {
            VideoReport.setElementId(view, "playall");
            VideoReport.setElementExposePolicy(view, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementClickPolicy(view, ClickPolicy.REPORT_NONE);
        }
    }

    /**
     * Same deferral as reportElementDelayed, but for reportClick; the map is held by reference, so
     * changes made to it before the post runs are seen.
     */
    public static void reportClickDelayed(Class clazz, View view, Object object, Map<String, String> map) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportClick(clazz, view, object, map);
            }
        }, 0);
    }

    /**
     * Either sends a "clck" event at once, or stores parameters on the view (or hands them to a
     * widget) for VideoReport to attach to its later events. View-id checks run first, then widget
     * type (FlowCommonCard, FlowSongItem), then clazz, so a card or song row is handled by its
     * widget whatever class is passed.
     */
    public static void reportClick(Class clazz, View view, Object object, Map<String, String> map) {
        if (view.getId() == R.id.search_btn) {
            // Unlike the other click branches, this sends the map without passing it through
            // withCommonParams.
            VideoReport.reportEvent("clck", view, map);
        } else if (view.getId() == R.id.search_icon_fail) {
            HashMap<String, String> commonParams = withCommonParams(map);
            VideoReport.reportEvent("clck", view, commonParams);
        } else if (view.getId() == R.id.search_result_tab) {
            FlowTabView tabView = (FlowTabView) view;
            String tabName = (String) object;
            Map<String, String> tabReport = new HashMap<>();
            tabReport.put("search_word", tabName);
            tabReport.put("mod_id", "search_result_tab");
            tabView.setReportData(tabReport);
        } else if (view.getId() == R.id.search_mixed_bar) {
            String headerTitle = (String) object;
            // object is the header title. Three known titles each pick a mod_id, and any other
            // title leaves mod_id unset. The caller's map is changed in place.
            switch (headerTitle) {
                case "歌单":
                    map.put("mod_id", "search_result_album_playlist");
                    break;
                case "播客":
                    map.put("mod_id", "search_result_podcast_playlist");
                    break;
                case "广播":
                    map.put("mod_id", "search_result_broadcast_playlist");
                    break;
                default:
                    break;
            }
            HashMap<String, String> commonParams = withCommonParams(map);
            VideoReport.setElementParams(view, commonParams);
        } else if (view.getId() == R.id.search_edit_text) {
            FlowEditText editText = (FlowEditText) view;
            Map<String, String> editReport = new HashMap<>();
            editReport.put("mod_id", "search_bar_entrance");
            // Reports the typed text, or the hint when the box is empty: text "" with hint "X"
            // reports "X".
            editReport.put("hint_word", editText.getText().toString().equals("") ? editText.getHint().toString() : editText.getText().toString());
            HashMap<String, String> commonParams = withCommonParams(editReport);
            VideoReport.reportEvent("clck", view, commonParams);
        } else if (view instanceof FlowCommonCard) {
            FlowCommonCardList.CardItem cardItem = (FlowCommonCardList.CardItem) object;
            FlowCommonCard commonCard = (FlowCommonCard) view;
            commonCard.bindReport(cardItem, map);
        } else if (view instanceof FlowSongItem) {
            MusicItemData songItem = (MusicItemData) object;
            FlowSongItem flowSongItem = (FlowSongItem) view;
            flowSongItem.reportExposure(songItem, map);
        } else if (clazz == SearchSuggestionAdapter.SuggestionViewHolder.class) {
            HashMap<String, String> commonParams = withCommonParams(map);
            VideoReport.setElementParams(view, commonParams);
        } else if (clazz == SearchAdapter.HotWordHolder.class) {
            HashMap<String, String> commonParams = withCommonParams(map);
            VideoReport.setElementParams(view, commonParams);
        } else if (clazz == SearchMixedAdapter.SingerBlockHolder.class) {
            if (view instanceof FlowSingerItem) {
                FlowSingerInfo singer = (FlowSingerInfo) object;
                ((FlowSingerItem) view).reportExposure(singer, map);
            }
        } else if (clazz == SearchMixedAdapter.DirectBlockHolder.class) {
            FlowSearchDirectInfo info = (FlowSearchDirectInfo) object;
            if (view instanceof FlowSearchDirectItem) {
                VideoReport.setElementId(view, "direct_area_content");
                Map<String, String> directReport = new HashMap<>();
                directReport.put("mod_id", "search_result_direct_area");
                switch (info.type) {
                    case Singer:
                        // Returning here skips both the params and the report; info itself must be
                        // non-null, since info.type has already been read.
                        if (info.singerInfo == null) return;
                        directReport.put("content_id", info.singerInfo.singerId.getId());
                        directReport.put("content_name", info.singerInfo.singerName);
                        break;
                    case MusicAlbum:
                        if (info.musicAlbumInfo == null) return;
                        directReport.put("content_id", info.musicAlbumInfo.id.getId());
                        directReport.put("content_name", info.musicAlbumInfo.title);
                        break;
                    case Podcast:
                        if (info.podcastAlbumInfo == null) return;
                        directReport.put("content_id", info.podcastAlbumInfo.id.getId());
                        directReport.put("content_name", info.podcastAlbumInfo.title);
                        break;
                    case Broadcast:
                        if (info.broadcastAlbumInfo == null) return;
                        directReport.put("content_id", info.broadcastAlbumInfo.id.getId());
                        directReport.put("content_name", info.broadcastAlbumInfo.title);
                        break;
                    default:
                        // Any other type gets no element params, though the element id set above
                        // stays.
                        return;
                }
                HashMap<String, String> commonParams = withCommonParams(directReport);
                VideoReport.setElementParams(view, commonParams);
            } else {
                Map<String, String> directReport = new HashMap<>();
                directReport.put("mod_id", "search_result_direct_area");
                switch (info.type) {
                    case MusicAlbum:
                        if (info.musicAlbumInfo == null) return;
                        directReport.put("playlist_id", info.musicAlbumInfo.id.getId());
                        directReport.put("playlist_name", info.musicAlbumInfo.title);
                        break;
                    case Podcast:
                        if (info.podcastAlbumInfo == null) return;
                        directReport.put("playlist_id", info.podcastAlbumInfo.id.getId());
                        directReport.put("playlist_name", info.podcastAlbumInfo.title);
                        break;
                    default:
                        // Other types, such as singer or broadcast, send no click from this path.
                        return;
                }
                HashMap<String, String> commonParams = withCommonParams(directReport);
                VideoReport.reportEvent("clck", view, commonParams);
            }
        }
    }

    /**
     * A true result marks the search result page and false the search home page, and both carry
     * only the common parameters, built from an empty map.
     */
    public static void reportPage(View view, boolean result) {
        // The current logical page is destroyed before the new page id and params are set; keep
        // this order when changing it.
        VideoReport.pageLogicDestroy(view);
        if (result) {
            VideoReport.setPageId(view, "search_result_page");
        } else {
            VideoReport.setPageId(view, "search_home_page");
        }
        HashMap<String, String> commonParams = withCommonParams(new HashMap<>());
        PageParams params = new PageParams(commonParams);
        VideoReport.setPageParams(view, params);
    }

    /**
     * Deferred reportPage through the shared report handler, run in posting order with the other
     * deferred reports.
     */
    public static void reportPageDelayed(View view, boolean result) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportPage(view, result);
            }
        }, 0);
    }
}
