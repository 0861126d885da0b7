/*
 * Turns app events into maps of string fields and hands them to UserAction for reporting. Events
 * covered include pushes, video playback and errors, exposures, history, search, likes, first-page
 * clicks, speech, widgets and page visits. Most public reporters build a fresh HashMap, normalise
 * free-text fields so that null or empty becomes "", and end in onUserAction(String, HashMap), the
 * one method that calls UserAction.onUserAction. That method reads static settings: whether global
 * extras are merged in, and whether each event is also logged and written to a local file named by
 * file_name. initBeacon sets these settings together with the app key. Until it runs, both flags
 * are true and the file name is "flow".
 */
package com.tencent.beacon;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.utils.EventUtils;
import com.tencent.beacon.utils.LogUtils;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.HashMap;

/**
 * All members are static, so every setting below applies to the whole process, and a later setter
 * call overrides an earlier one for all following events.
 */
public class EventProxy {


    private static final String TAG = EventProxy.class.getSimpleName();
    /**
     * Base name passed to EventUtils when events are written locally. It is "flow" until
     * setLogFileName or initBeacon replaces it.
     */
    private static String file_name = "flow";
    /**
     * When true, onUserAction logs each event and writes it to the local file. It starts true, so
     * events reported before initBeacon are logged. initBeacon then sets it from isDebug.
     */
    private static boolean logAbleAndFile = true;
    /**
     * When true, onUserAction merges global extras from EventHelper into each event map. It starts
     * true and changes only through isUseCommonParms or initBeacon.
     */
    private static boolean useCommonParms = true;
    /**
     * Cached copy of the last channel given to setChannel, so getChannel can answer without asking
     * UserAction. It is empty until the first setChannel call.
     */
    private static String sChannel = "";

    /**
     * Updates both the cache and UserAction, so getChannel matches the channel sent with reports.
     */
    public static void setChannel(String channel) {
        sChannel = channel;
        UserAction.setChannelID(channel);
    }

    /**
     * Returns "" if setChannel has never run, even if UserAction was given a channel some other
     * way.
     */
    public static String getChannel() {
        return sChannel;
    }

    public static void setAppKey(String key) {
        UserAction.setAppKey(key);
    }

    /**
     * Takes effect from the next event that onUserAction writes to a file. Events already written
     * are not moved.
     */
    public static void setLogFileName(String logFileName) {
        EventProxy.file_name = logFileName;
    }


    /**
     * Sets the flag read by onUserAction. Passing false stops global extras from being merged into
     * later events.
     */
    public static void isUseCommonParms(boolean useCommon) {
        EventProxy.useCommonParms = useCommon;
    }

    /**
     * The parameter has the same name as the field it sets, which is why the assignment qualifies
     * the field with the class name.
     */
    public static void logAbleAndFile(boolean logAbleAndFile) {
        EventProxy.logAbleAndFile = logAbleAndFile;
    }

    /**
     * Applies all reporting settings in one call. isDebug drives both UserAction's own logging,
     * through setLogAble, and local event logging, through logAbleAndFile. With isDebug false,
     * events are neither logged nor written to the file. UserAction is initialised with the
     * context before the file name, common-params flag and app key are set. Events reported before
     * this call use the field defaults.
     */
    public static void initBeacon(boolean isDebug, Context context, String logFile, boolean isCommon, String appKey) {
        LogUtils.e(TAG, " initBeacon :  " + isDebug);
        setLogAble(isDebug);
        initUserAction(context);
        setLogFileName(logFile);
        logAbleAndFile(isDebug);
        isUseCommonParms(isCommon);
        setAppKey(appKey);
    }

    public static void initUserAction(Context context) {
        UserAction.initUserAction(context);
    }

    /**
     * Reports a push event under the caller's event name. getBytes and new String with a named
     * charset declare UnsupportedEncodingException, which is why this builder and the others sit
     * in try/catch. Any exception prints its stack trace and yields false.
     */
    public static boolean onPushAction(String type_id, String article_id, String video_id, String extra_info, String name) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("type_id", type_id);
            params.put("article_id", article_id);
            params.put("video_id", video_id);
            // A null or empty extra_info becomes "", so this key never holds null. Other text
            // passes through a UTF-8 encode and decode. This keeps every character except lone
            // surrogates, which UTF-8 cannot encode; those come back as '?'.
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            return onUserAction(name, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reports a playback state under the caller's event name. Only extra_info is normalised. Every
     * other field is stored as given, including null, which HashMap accepts as a value.
     */
    public static boolean onVideoState(String element_type, String article_id, String video_id, String is_auto,
                                       String action_type, String extra_info, String video_time, String duration,
                                       String page_id, String name, String contentId, String videoTitle, String videoUrl,
                                       String isAlive, String sourceInfo, String itemTitle) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("element_type", element_type);
            params.put("article_id", article_id);
            params.put("video_id", video_id);
            params.put("is_auto", is_auto);
            params.put("action_type", action_type);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            params.put("video_time", video_time);
            params.put("duration", duration);
            params.put("page_id", page_id);
            // contentId is written under both content_id and item_id, so the two keys always carry
            // the same value.
            params.put("content_id", contentId);
            params.put("item_id", contentId);
            params.put("video_title", videoTitle);
            params.put("video_url", videoUrl);
            params.put("is_alive", isAlive);
            params.put("source_info", sourceInfo);
            params.put("item_title", itemTitle);
            return onUserAction(name, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Unlike onVideoState, the event name is fixed to EventParam.QFLOW_VIDEO_ERROR. Three
     * free-text fields are normalised, while error_code, page_id and source_info pass through
     * untouched.
     */
    public static boolean onVideoError(String article_id, String video_id, String rec_info, String is_auto,
                                       String error_code, String error_info, String extra_info, String pageId, String source) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("article_id", article_id);
            params.put("video_id", video_id);
            params.put("rec_info",
                    TextUtils.isEmpty(rec_info) ? "" : new String(rec_info.getBytes("UTF-8"), "UTF-8"));
            params.put("is_auto", is_auto);
            params.put("error_code", error_code);
            params.put("error_info",
                    TextUtils.isEmpty(error_info) ? "" : new String(error_info.getBytes("UTF-8"), "UTF-8"));
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            params.put("page_id", pageId);
            params.put("source_info", source);
            return onUserAction(EventParam.QFLOW_VIDEO_ERROR, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reports an element exposure under EventParam.QFLOW_ELEMENT_EXPOSURE. Here extra_info is
     * stored as given, without the UTF-8 pass or the empty-to-"" rule.
     */
    public static boolean onExposure(String element_type, String item_title, String page_id,
                                     String item_id, String extra_info, String sourceInfo) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("element_type", element_type);
            params.put("item_title", item_title);
            params.put("page_id", page_id);
            params.put("item_id", item_id);
            params.put("extra_info", extra_info);
            // Concatenating "" turns a null sourceInfo into the text "null" rather than a missing
            // value. For example, null gives "null" and "home" gives "home".
            params.put("source_info", sourceInfo + "");
            return onUserAction(EventParam.QFLOW_ELEMENT_EXPOSURE, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The action string is both the reported event name and the action_name field. The catch
     * returns false without printing a stack trace, unlike most other builders.
     */
    public static boolean onHistoryPlayAll(String action, String videoId, String videoTitle) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", action);
            params.put("video_id", videoId);
            // Only the title is normalised. video_id may still be stored as null.
            params.put("video_title",
                    TextUtils.isEmpty(videoTitle) ? "" : new String(videoTitle.getBytes("UTF-8"), "UTF-8"));
            return onUserAction(action, params);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * elementId is stored under the click_id key. itemTitle and extraInfo are stored as given,
     * with no normalisation.
     */
    public static boolean onHistoryContent(String action, String pageId, String elementId, String itemId,
                                           String itemTitle, String elementType, String extraInfo) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", action);
            params.put("page_id", pageId);
            params.put("click_id", elementId);
            params.put("item_id", itemId);
            params.put("item_title", itemTitle);
            params.put("element_type", elementType);
            params.put("extra_info", extraInfo);
            return onUserAction(action, params);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the same map shape as onHistoryPlayAll, reported under the caller's action:
     * action_name, video_id and a normalised video_title.
     */
    public static boolean onHistorySongItem(String action, String videoId, String videoTitle) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", action);
            params.put("video_id", videoId);
            params.put("video_title",
                    TextUtils.isEmpty(videoTitle) ? "" : new String(videoTitle.getBytes("UTF-8"), "UTF-8"));
            return onUserAction(action, params);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * tab_name becomes "" when empty. Any exception returns false silently.
     */
    public static boolean onHistoryUserAction(String action, String pageId, String tabName) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", action);
            params.put("page_id", pageId);
            params.put("tab_name",
                    TextUtils.isEmpty(tabName) ? "" : new String(tabName.getBytes("UTF-8"), "UTF-8"));
            return onUserAction(action, params);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports to EventParam.QFLOW_USER_ACTION, with element_type copied into action_name as well.
     * action_status and extra_info are always sent as empty strings, so those keys exist even
     * though the caller supplies no values.
     */
    public static boolean onUserAction(String element_type, String action_id, String element_info) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", element_type);
            params.put("element_type", element_type);
            params.put("element_info",
                    TextUtils.isEmpty(element_info) ? "" : new String(element_info.getBytes("UTF-8"), "UTF-8"));
            params.put("action_id", action_id);
            params.put("action_status", "");
            params.put("extra_info", "");
            return onUserAction(EventParam.QFLOW_USER_ACTION, params);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean onVideoStart(String element_type, String article_id, String video_id, String is_auto,
                                       String action_type, String extra_info, String video_time, String duration,
                                       String page_id, String name, String contentId, String videoTitle) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("element_type", element_type);
            params.put("article_id", article_id);
            params.put("video_id", video_id);
            params.put("is_auto", is_auto);
            params.put("action_type", action_type);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            params.put("video_time", video_time);
            params.put("duration", duration);
            params.put("page_id", page_id);
            params.put("content_id", contentId);
            params.put("item_id", contentId);
            params.put("video_title", videoTitle);
            return onUserAction(name, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Nine-argument variant reporting to EventParam.QFLOW_USER_ACTION. element_type fills both
     * action_name and element_type, and element_info and extra_info are normalised.
     */
    public static boolean onUserAction(String element_type, String element_info, String action_id, String type_id,
                                       String article_id, String video_id, String is_auto, String extra_info, String pageId) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", element_type);
            params.put("element_type", element_type);
            params.put("element_info",
                    TextUtils.isEmpty(element_info) ? "" : new String(element_info.getBytes("UTF-8"), "UTF-8"));
            params.put("action_id", action_id);
            params.put("type_id", type_id);
            params.put("article_id", article_id);
            params.put("video_id", video_id);
            params.put("is_auto", is_auto);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            params.put("page_id", pageId);
            // article_id is written a second time as item_id, so both keys match. For example,
            // article "a1" yields article_id "a1" and item_id "a1".
            params.put("item_id", article_id);
            return onUserAction(EventParam.QFLOW_USER_ACTION, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Reports to EventParam.QFLOW_SEARCH_ITEM_CLICK. Both extra_info and source_info are
     * normalised, so neither key holds null. item_pos and the other fields pass through as given.
     */
    public static boolean onSearchItemClickAction(String action_id, String page_id, String search_word,
                                                  String element_type, String tab_id, String item_id,
                                                  String item_title, String item_pos, String extra_info,
                                                  String source_info) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_id", action_id);
            params.put("page_id", page_id);
            params.put("search_word", search_word);
            params.put("element_type", element_type);
            params.put("tab_id", tab_id);
            params.put("item_id", item_id);
            params.put("item_title", item_title);
            params.put("item_pos", item_pos);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            params.put("source_info",
                    TextUtils.isEmpty(source_info) ? "" : new String(source_info.getBytes("UTF-8"), "UTF-8"));
            return onUserAction(EventParam.QFLOW_SEARCH_ITEM_CLICK, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The event name is the caller's element_type rather than a fixed constant. element_type also
     * fills action_name, while the element_type key receives element_id.
     */
    public static boolean onSugShowOrHideAction(String element_type, String element_id, String element_info,
                                                String action_id, String action_status, String extra_info, String page_id) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", element_type);
            params.put("element_type", element_id);
            params.put("element_info",
                    TextUtils.isEmpty(element_info) ? "" : new String(element_info.getBytes("UTF-8"), "UTF-8"));
            params.put("action_id", action_id);
            params.put("action_status", action_status);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            // page_id is added only when non-empty, so the key is absent, not blank, when the
            // caller has none.
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            return onUserAction(element_type, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Five-argument variant with no action_status or extra_info keys. Its key mapping matches
     * onSugShowOrHideAction, but the event name is EventParam.QFLOW_USER_ACTION.
     */
    public static boolean onUserAction(String element_type, String element_id, String element_info, String action_id,
                                       String page_id) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", element_type);
            params.put("element_type", element_id);
            params.put("element_info",
                    TextUtils.isEmpty(element_info) ? "" : new String(element_info.getBytes("UTF-8"), "UTF-8"));
            params.put("action_id", action_id);
            // Same optional rule as elsewhere: with a null or "" page_id, the map has no page_id
            // entry at all.
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            return onUserAction(EventParam.QFLOW_USER_ACTION, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Seven-argument variant: the five-argument form plus action_status, stored as given, and a
     * normalised extra_info.
     */
    public static boolean onUserAction(String element_type, String element_id, String element_info, String action_id,
                                       String action_status, String extra_info, String page_id) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", element_type);
            params.put("element_type", element_id);
            params.put("element_info",
                    TextUtils.isEmpty(element_info) ? "" : new String(element_info.getBytes("UTF-8"), "UTF-8"));
            params.put("action_id", action_id);
            params.put("action_status", action_status);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            return onUserAction(EventParam.QFLOW_USER_ACTION, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Eight-argument variant that adds source_info. Like page_id, source_info is left out of the
     * map when null or empty.
     */
    public static boolean onUserAction(String element_type, String element_id, String element_info, String action_id,
                                       String action_status, String extra_info, String page_id,
                                       String source_info) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", element_type);
            params.put("element_type", element_id);
            params.put("element_info",
                    TextUtils.isEmpty(element_info) ? "" : new String(element_info.getBytes("UTF-8"), "UTF-8"));
            params.put("action_id", action_id);
            params.put("action_status", action_status);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            if (!TextUtils.isEmpty(source_info)) {
                params.put("source_info", source_info);
            }
            return onUserAction(EventParam.QFLOW_USER_ACTION, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * page_id is fixed to EventParam.QFLOW_PAGE_408 whatever the caller passes elsewhere.
     * action_name both names the event and is stored in the map.
     */
    public static boolean onTabSearchClickAction(String action_name, String search_word, String source,
                                                 String action_id, String extra_info) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", action_name);
            params.put("action_id", action_id);
            params.put("page_id", EventParam.QFLOW_PAGE_408);
            params.put("search_word", search_word);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            params.put("source_info", source);
            return onUserAction(action_name, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Uses the same fixed page as onTabSearchClickAction and the literal event name
     * "search_item_exposure". No action_name key is set.
     */
    public static boolean onSearchItemExposureAction(
            String tab_id, String item_id, String item_title,
            String element_type, String search_word, String source,
            String action_id, String extra_info) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_id", action_id);
            params.put("page_id", EventParam.QFLOW_PAGE_408);
            params.put("search_word", search_word);
            params.put("tab_id", tab_id);
            params.put("item_id", item_id);
            params.put("item_title", item_title);
            params.put("element_type", element_type);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            params.put("source_info", source);
            return onUserAction("search_item_exposure", params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * action_name and action_id are fixed literals. Only the page and the two search-entry fields
     * come from the caller, and the event goes to EventParam.QFLOW_PAGE_VISIT.
     */
    public static boolean onSearchVisitAction(String search_tab_id, String search_enter_method, String page_id) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", "page_visit");
            params.put("action_id", "900102");
            params.put("page_id", page_id);
            params.put("search_tab_id", search_tab_id);
            params.put("search_enter_method", search_enter_method);
            return onUserAction(EventParam.QFLOW_PAGE_VISIT, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Reports a like or unlike under EventParam.LIKE_ACTION. Only item_type, extra_info and
     * source_info have defaults; the other fields are stored as given.
     */
    public static boolean onLikeClickAction(String video_id, String item_type, String like_type, String element_type,
                                            String extra_info, String item_id, String item_title, String pageId, String sourceInfo) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("video_id", video_id);
            // A null or empty item_type falls back to "playlist". For example, "" gives
            // "playlist", while "song" stays "song".
            if (TextUtils.isEmpty(item_type)) {
                params.put("item_type", "playlist");
            } else {
                params.put("item_type", item_type);
            }
            params.put("like_type", like_type);
            params.put("element_type", element_type);
            params.put("item_id", item_id);
            params.put("item_title", item_title);
            params.put("page_id", pageId);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            // sourceInfo is only guarded against null or empty, not re-encoded the way extra_info
            // is.
            params.put("source_info", TextUtils.isEmpty(sourceInfo) ? "" : sourceInfo);
            return onUserAction(EventParam.LIKE_ACTION, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Differs from onFirstPageClick only in click_id, "0" here against "1" there. Both report
     * EventParam.QFLOW_USER_FIRST_PAGE_CLICK, so click_id is what tells the two apart.
     */
    public static boolean onFirstPageQuickClick(String element_type, String item_id, String item_title,
                                                String extra_info, String page_id, String sourceInfo) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("element_type", element_type);
            params.put("click_id", "0");

            params.put("item_id", item_id);
            params.put("item_title",
                    TextUtils.isEmpty(item_title) ? "" : new String(item_title.getBytes("UTF-8"), "UTF-8"));
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            // page_id and source_info are optional: each is omitted from the map when null or
            // empty.
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            if (!TextUtils.isEmpty(sourceInfo)) {
                params.put("source_info", sourceInfo);
            }
            return onUserAction(EventParam.QFLOW_USER_FIRST_PAGE_CLICK, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Same map as onFirstPageQuickClick except click_id is "1". item_title and extra_info are
     * normalised, and item_id and element_type are stored as given.
     */
    public static boolean onFirstPageClick(String element_type, String item_id, String item_title,
                                           String extra_info, String page_id, String sourceInfo) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("element_type", element_type);
            params.put("click_id", "1");
            params.put("item_id", item_id);
            params.put("item_title",
                    TextUtils.isEmpty(item_title) ? "" : new String(item_title.getBytes("UTF-8"), "UTF-8"));
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            if (!TextUtils.isEmpty(sourceInfo)) {
                params.put("source_info", sourceInfo);
            }
            return onUserAction(EventParam.QFLOW_USER_FIRST_PAGE_CLICK, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Speech variant reporting to EventParam.QFLOW_USER_ACTION_SPEECH. element_type also fills
     * action_name.
     */
    public static boolean onUserActionSpeech(String element_type, String element_info, String action_id,
                                             String action_status, String extra_info, String task_id) {
        try {
            // The current page is set first, inside the try. It therefore stays
            // "speech_music_search" even when building or reporting the event later fails.
            EventHelper.setCurPage("speech_music_search");

            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", element_type);
            params.put("element_type", element_type);
            params.put("element_info",
                    TextUtils.isEmpty(element_info) ? "" : new String(element_info.getBytes("UTF-8"), "UTF-8"));
            params.put("action_id", action_id);
            params.put("action_status", action_status);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            // Concatenation turns a null task_id into the text "null". The key is taskId in camel
            // case, unlike the snake_case keys around it.
            params.put("taskId", "" + task_id);
            return onUserAction(EventParam.QFLOW_USER_ACTION_SPEECH, params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static boolean onElementLoaded(String action_id, String item_id, String item_title, String page_id, String extra_info, String source_info)
    {
        return false;
    }

    public static boolean onRecommendLoadAction(String action_id, String page_id, String extra_info, String count)
    {
        return false;
    }

    public static boolean onRecommendLoadListAction(String action_id, String page_id, String extra_info)
    {
        return false;
    }


    /**
     * No try/catch, so any runtime exception from onUserAction reaches the caller instead of
     * becoming false. pageName is the event name, while action_name is always "page_visit".
     */
    public static boolean onFragmentShowChange(String pageName, String action_id, String action_status, String page_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action_id", action_id);
        params.put("action_name", "page_visit");
        params.put("action_status", action_status);
        params.put("page_id", page_id);
        return onUserAction(pageName, params);
    }

    /**
     * Also has no try/catch. extraInfo is stored under the key value, not extra_info, and is not
     * normalised.
     */
    public static boolean onWidgetAction(String action, String actionId, String extraInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action_id", actionId);
        params.put("value", extraInfo);
        return onUserAction(action, params);
    }

    /**
     * Passes the caller's map straight to onUserAction. Exceptions are logged as warnings and
     * turned into false.
     */
    public static boolean onWidgetAction(String action, HashMap<String, String> params) {
        try {
            return onUserAction(action, params);
        } catch (Exception e) {
            LogUtils.w(TAG, "onWidgetAction exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Reports an event with no fields of its own. The cast names the HashMap overload explicitly.
     * What the common-params step does with a null map depends on EventHelper.
     */
    public static boolean userAction(String action) {
        return onUserAction(action, (HashMap<String, String>) null);
    }

    // Reports the event to Beacon, adding common params and optionally logging it to the local file.
    public static boolean onUserAction(String action, HashMap<String, String> params) {
        // While common params are on, ensureInitialized runs before getContext on every event, so
        // the context is requested only after that call.
        if (useCommonParms) {
            ContextHolder2.ensureInitialized();
            EventHelper.addGlobalExtra(params, ContextHolder2.getContext());
        }
        // The result is stored rather than returned at once, so local logging below still happens
        // when reporting fails. The same map object is then logged and written.
        boolean success = UserAction.onUserAction(action, true, -1, -1, params, true, true);

        if (logAbleAndFile) {
            // When enabled, every event is logged at error level and then written through
            // EventUtils to the file named by file_name.
            LogUtils.e(TAG, "action : " + action + "  map : " + params);
            EventUtils.writeBeaconEvent(action, params, file_name);
        }
        return success;
    }

    /**
     * Search-history deletion, reported as "search_del_click". amount goes to historyword_amount
     * and search_word to historyword_lastest.
     */
    public static boolean onUserActionSearchHistoryDel(String action_id, String amount, String search_word,
                                                       String extra_info, String page_id) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_id", action_id);
            params.put("historyword_amount", amount);
            params.put("historyword_lastest", search_word);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            return onUserAction("search_del_click", params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Hot-word click under "search_hotword_click". source_info comes from the souce_info parameter
     * and is stored as given, including null.
     */
    public static boolean onUserActionSearchHotWordClick(String action_id, String amount, String first,
                                                         String hotword_click, String hotword_clickpos,
                                                         String extra_info, String souce_info, String page_id) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_id", action_id);
            params.put("hotword_amount", amount);
            params.put("hotword_first", first);
            params.put("hotword_click", hotword_click);
            params.put("hotword_clickpos", hotword_clickpos);
            params.put("source_info", souce_info);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            return onUserAction("search_hotword_click", params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * History-word click under "search_historyword_click", with the same optional page_id rule as
     * the other search builders.
     */
    public static boolean onUserActionSearchHistoryWordClick(String action_id, String amount, String first,
                                                             String hot_history, String pos, String extra_info,
                                                             String page_id) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_id", action_id);
            params.put("historyword_amount", amount);
            params.put("historyword_first", first);
            params.put("historyword_click", hot_history);
            params.put("historyword_clickpos", pos);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            return onUserAction("search_historyword_click", params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Search-box clear under "search_box_clear_click". search_word is stored as given, and
     * extra_info is normalised.
     */
    public static boolean onUserActionSearchBoxClearClick(String action_id, String search_word,
                                                          String extra_info, String page_id) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_id", action_id);
            params.put("search_word", search_word);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            return onUserAction("search_box_clear_click", params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Search-bar entrance tap, reported as "search_bar_entrance_click" with the hint word under
     * hint_word.
     */
    public static boolean onUserActionSearchBoxClick(String action_id, String hintWord, String extra_info,
                                                     String page_id) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_id", action_id);
            params.put("hint_word", hintWord);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            if (!TextUtils.isEmpty(page_id)) {
                params.put("page_id", page_id);
            }
            return onUserAction("search_bar_entrance_click", params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Suggestion click under "search_sug_list_click". Unlike the other search builders here, it
     * takes no page_id and sets none.
     */
    public static boolean onUserActionSearchSugListClick(String action_id, String search_word,
                                                         String sug_word, String sug_pos,
                                                         String extra_info, String sourceInfo) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("action_id", action_id);
            params.put("search_word", search_word);
            params.put("sug_word", sug_word);
            params.put("sug_position", sug_pos);
            params.put("source_info", sourceInfo);
            params.put("extra_info",
                    TextUtils.isEmpty(extra_info) ? "" : new String(extra_info.getBytes("UTF-8"), "UTF-8"));
            return onUserAction("search_sug_list_click", params);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Passes isDebug to both flags of UserAction.setLogAble, so the two are always both on or both
     * off.
     */
    public static void setLogAble(boolean isDebug) {
        if (isDebug) {
            UserAction.setLogAble(true, true);
        } else {
            UserAction.setLogAble(false, false);
        }
    }

}
