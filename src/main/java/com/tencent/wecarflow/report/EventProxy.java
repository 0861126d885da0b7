/*
 * Builds analytics events from UI, push, ad and playback actions as string maps and sends them
 * from one background HandlerThread. Each public report method fills a HashMap with fixed and
 * caller-supplied keys and passes it to postEvent. postEvent posts dispatchEvent to that thread
 * with zero delay and returns true at once. On the report thread, dispatchEvent drops events
 * according to the per-event sample rates from loadEventSamples and merges common parameters. It
 * then hands the map to a ReportListener whose mode is 1, or else builds a Beacon event, which is
 * sent only while the privacy setting allows data collection. The sample map, the listener, the
 * privacy flag and the channel id are static fields that callers set and the report thread reads.
 */
package com.tencent.wecarflow.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.HashMap;
import java.util.Set;

import kotlin.text.Charsets;

/**
 * Holds only static members, so all callers share one report thread, one listener, one sample
 * table and one privacy flag.
 */
public class EventProxy {

    /**
     * One looper thread, so queued events are dispatched one at a time in the order they were
     * posted.
     */
    private static final HandlerThread reportThread = new HandlerThread("ReportThread");
    /**
     * Bound to reportThread's looper in the static block; every task posted through it runs on the
     * report thread.
     */
    private static final Handler reportHandler;

    /**
     * Mirrors the privacy manager's data-collection status; dispatchEvent checks it on the report
     * thread just before each Beacon report, so a change applies to events that have not yet been
     * dispatched.
     */
    private static boolean dataCollectionEnabled;

    static {
        // The thread has to be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive and otherwise waits until the looper exists.
        reportThread.start();
        reportHandler = new Handler(reportThread.getLooper());
        // 跟随隐私设置决定是否真正上报到 beacon
        PermissionPrivacyManager manager = PermissionPrivacyManager.INSTANCE;
        // Takes the current status once at class load, so events dispatched before the first
        // change callback still follow the privacy setting.
        dataCollectionEnabled = manager.currentDataCollectionStatus();
        // Later privacy changes overwrite the flag; the hasConfirmed argument is ignored.
        manager.registerPermissionPrivacyChangedListener((enabled, hasConfirmed) -> EventProxy.dataCollectionEnabled = enabled);
    }

    /**
     * Event code mapped to a sample rate. It stays null until loadEventSamples runs, and while it
     * is null shouldReport keeps every event.
     */
    private static HashMap<String, Double> eventSamples;
    /**
     * Starts as an empty string, which getChannelId returns until setChannelId is called.
     */
    private static String channelId = "";

    /**
     * Reports an ad interaction on the fixed page qflow_page_101. The element id is sent both as
     * element_id and as the event code. A true result only means the event was queued.
     */
    public static boolean adUserAction(String elementId, String activityId, String adTitle,
                                       String jumpType, String content_id,
                                       String jumpLink, String sourceInfo, String failReason, String tag) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", "qflow_page_101");
            params.put("element_id", elementId);
            params.put("activity_id", activityId);
            params.put("ad_title", adTitle);
            params.put("jump_type", jumpType);
            params.put("content_id", content_id);
            params.put("jump_link", jumpLink);
            params.put("source_info", sourceInfo);
            params.put("fail_reason", failReason);
            params.put("tag", tag);

            // element_id doubles as the event code, so each ad element produces its own event
            // code.
            return postEvent(elementId, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onAdUserAction " + elementId + " error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Reports a back-button click. The event code comes from the caller, while element_id is
     * always click_backbtn.
     */
    public static boolean backButtonClick(String pageId, String eventCode, String clickType) {

        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", pageId);
            params.put("click_type", clickType);
            params.put("element_id", "click_backbtn");

            return postEvent(eventCode, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    " error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Banner counterpart of adUserAction with the same page and the same use of elementId as the
     * event code, plus banner_title and banner_num.
     */
    public static boolean bannerUserAction(String elementId, String activityId, String bannerTitle,
                                           String jumpType, String content_id,
                                           String jumpLink, String sourceInfo, String failReason,
                                           String bannerNum, String tag) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", "qflow_page_101");
            params.put("element_id", elementId);
            params.put("activity_id", activityId);
            params.put("banner_title", bannerTitle);
            params.put("jump_type", jumpType);
            params.put("content_id", content_id);
            params.put("jump_link", jumpLink);
            params.put("source_info", sourceInfo);
            params.put("fail_reason", failReason);
            params.put("banner_num", bannerNum);
            params.put("tag", tag);

            return postEvent(elementId, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onBannerUserAction " + elementId + " error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Reports a click on a content item under the event code click_content_item. The item id is
     * built from click_id and mixedType, and empty page or source values are left out of the map.
     */
    public static boolean clickContentItem(String elementType, String click_id, String itemTitle,
                                           String extra_info,
                                           String pageId, String sourceInfo, String mixedType) {
        // Logged on the caller's thread before queueing, so the log line appears even if the event
        // is later sampled out.
        LogUtils.info(EventProxy.class.getSimpleName(), elementType + ", " + click_id);

        // For example, mixedType mixed_user with click_id 42 gives item_id daily_42; an empty
        // mixedType leaves it as 42.
        String itemId = buildItemId(mixedType, click_id);

        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("element_type", elementType);

            // The click_id key is always sent as the constant 1; the click_id argument goes into
            // item_id instead.
            params.put("click_id", "1");
            params.put("item_id", itemId);
            // Encodes to UTF-8 bytes and decodes them again, which gives back equal text for
            // well-formed strings. A null or empty title becomes an empty string, so item_title is
            // always present.
            String titleUrlEncode = TextUtils.isEmpty(itemTitle) ? "" : new String(
                    itemTitle.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("item_title", titleUrlEncode);
            String extraInfoUrlEncode = TextUtils.isEmpty(extra_info) ? "" : new String(
                    extra_info.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("extra_info", extraInfoUrlEncode);

            // Leaving page_id out matters later: in listener mode, dispatchEvent then takes
            // dt_pgid from CommonReportParams.getCurPage().
            if (!TextUtils.isEmpty(pageId)) {
                params.put("page_id", pageId);
            }

            if (!TextUtils.isEmpty(sourceInfo)) {
                params.put("source_info", sourceInfo);
            }

            // The timestamp is taken when the map is built on the caller's thread, not when the
            // report thread dispatches it.
            params.put("show_time", String.valueOf(System.currentTimeMillis()));

            return postEvent("click_content_item", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Prefixes the item id by content type: mixed_user gets daily_, brand_radio gets brandradio_.
     * Any other mixedType, including null, leaves click_id unchanged, so a null click_id stays
     * null for other types and becomes daily_null when a prefix applies.
     */
    private static String buildItemId(String mixedType, String click_id) {
        String itemId = click_id;
        if ("mixed_user".equals(mixedType)) {
            itemId = "daily_" + click_id; // 每日推荐内容加上前缀
        } else if ("brand_radio".equals(mixedType)) {
            itemId = "brandradio_" + click_id;
        }
        return itemId;
    }

    /**
     * Passes an empty mixedType, so buildItemId always returns click_id unchanged.
     */
    public static boolean clickContentItemSimple(String elementType, String click_id, String itemTitle, String extra_info,
                                                 String pageId, String sourceInfo) {
        return clickContentItem(elementType, click_id, itemTitle,
                extra_info, pageId, sourceInfo, "");
    }

    /**
     * 页面访问事件，action_name 固定为 page_visit
     */
    public static boolean pageVisit(String eventCode, String actionId, String actionStatus,
                                    String pageId) {

        // No try block here, unlike most senders; the map is built and queued directly.
        HashMap<String, String> params = new HashMap<>();
        params.put("action_id", actionId);
        params.put("action_name", "page_visit");
        params.put("action_status", actionStatus);
        params.put("page_id", pageId);
        // Time of building, taken on the caller's thread.
        params.put("show_time", String.valueOf(System.currentTimeMillis()));

        return postEvent(eventCode, params);
    }

    /**
     * Reports that an item of a recommended list was handed out without a user action (the "noop"
     * event): its id, type, title and source info.
     */
    public static boolean noopReport(String itemId, String itemType, String itemTitle,
                                     String sourceInfo) {
        // Arguments are stored as given; HashMap accepts null values, so a null title is sent as a
        // null entry rather than an empty string.
        HashMap<String, String> params = new HashMap<>();
        params.put("item_id", itemId);
        params.put("item_type", itemType);
        params.put("item_title", itemTitle);
        params.put("source_info", sourceInfo);
        return postEvent("noop", params);
    }

    /**
     * 在上报线程中异步上报事件
     */
    public static boolean postEvent(String eventCode, HashMap<String, String> params) {
        // The zero delay only queues the task behind earlier events on the report thread. The
        // caller always gets true, even when the event is later sampled out, blocked by privacy or
        // rejected by Beacon. The map is read later on the other thread, so the caller must not
        // change it after this call.
        reportHandler.postDelayed(() -> dispatchEvent(eventCode, params), 0);
        return true;
    }

    /**
     * 推送 toast 曝光
     */
    public static boolean pushToastExposure(String pushType, String pushWord, String activityId,
                                            String messageId,
                                            String pushId, String toastLocation, String sourceInfo) {
        try {

            // The event code and element_id are the same constant, push_toast_exposure, and the
            // page is fixed to qflow_page_101 as for ads.
            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", "qflow_page_101");
            params.put("element_id", "push_toast_exposure");
            params.put("push_type", pushType);
            params.put("push_word", pushWord);
            params.put("activity_id", activityId);
            params.put("message_id", messageId);
            params.put("push_id", pushId);
            params.put("toast_location", toastLocation);
            params.put("source_info", sourceInfo);

            return postEvent("push_toast_exposure", params);
        } catch (Exception e) {

            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onUserActionPushToastExposure error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Same key set as pushToastExposure, with push_toast_click used as both element_id and event
     * code.
     */
    public static boolean pushToastClick(String pushType, String pushWord, String activityId,
                                         String messageId, String pushId, String toastLocation, String sourceInfo) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", "qflow_page_101");
            params.put("element_id", "push_toast_click");
            params.put("push_type", pushType);
            params.put("push_word", pushWord);
            params.put("activity_id", activityId);
            params.put("message_id", messageId);
            params.put("push_id", pushId);
            params.put("toast_location", toastLocation);
            params.put("source_info", sourceInfo);

            return postEvent("push_toast_click", params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onUserActionPushToastClick error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Adds disappear_type to the toast key set and uses push_toast_disappear as both element_id
     * and event code.
     */
    public static boolean pushToastDisappear(String pushType, String pushWord, String activityId,
                                             String messageId, String pushId,
                                             String toastLocation, String disappearType, String sourceInfo) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", "qflow_page_101");
            params.put("element_id", "push_toast_disappear");
            params.put("push_type", pushType);
            params.put("push_word", pushWord);
            params.put("activity_id", activityId);
            params.put("message_id", messageId);
            params.put("push_id", pushId);
            params.put("toast_location", toastLocation);
            params.put("disappear_type", disappearType);
            params.put("source_info", sourceInfo);

            return postEvent("push_toast_disappear", params);
        } catch (Exception e) {

            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onUserActionPushToastDisappear error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 用户行为事件，事件标记：user_action
     */
    public static boolean userAction(String actionName, String elementType, String elementInfo,
                                     String actionId, String pageId) {
        // Sent under the shared event code user_action, so action_name and element_type are the
        // fields that tell one action apart from another.
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", actionName);
            params.put("element_type", elementType);
            // Null or empty element info becomes an empty string; other text goes through a UTF-8
            // round trip.
            String elementInfoEncoder = TextUtils.isEmpty(elementInfo) ? "" : new String(
                    elementInfo.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("element_info", elementInfoEncoder);
            params.put("action_id", actionId);
            // Without a page id the key is omitted, so the listener path falls back to the current
            // page.
            if (!TextUtils.isEmpty(pageId)) {
                params.put("page_id", pageId);
            }
            params.put("show_time", String.valueOf(System.currentTimeMillis()));

            return postEvent("user_action", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like userAction, with action_status and extra_info added. extra_info gets the same
     * null-to-empty handling as element_info.
     */
    public static boolean userActionWithStatus(String actionName, String elementType,
                                               String elementInfo,
                                               String actionId, String actionStatus,
                                               String extra_info,
                                               String pageId) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", actionName);
            params.put("element_type", elementType);
            String elementInfoEncoder = TextUtils.isEmpty(elementInfo) ? "" : new String(
                    elementInfo.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("element_info", elementInfoEncoder);
            params.put("action_id", actionId);
            params.put("action_status", actionStatus);
            String extraInfoUrlEncode = TextUtils.isEmpty(extra_info) ? "" : new String(
                    extra_info.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("extra_info", extraInfoUrlEncode);

            if (!TextUtils.isEmpty(pageId)) {
                params.put("page_id", pageId);
            }

            params.put("show_time", String.valueOf(System.currentTimeMillis()));

            return postEvent("user_action", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds source_info to userActionWithStatus, but only when the value is non-empty, just as
     * page_id is only added when non-empty.
     */
    public static boolean userActionWithSource(String actionName, String elementType,
                                               String elementInfo,
                                               String actionId, String actionStatus,
                                               String extra_info,
                                               String pageId, String sourceInfo) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", actionName);
            params.put("element_type", elementType);
            String elementInfoEncoder = TextUtils.isEmpty(elementInfo) ? "" : new String(
                    elementInfo.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("element_info", elementInfoEncoder);
            params.put("action_id", actionId);
            params.put("action_status", actionStatus);
            String extraInfoUrlEncode = TextUtils.isEmpty(extra_info) ? "" : new String(
                    extra_info.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("extra_info", extraInfoUrlEncode);

            if (!TextUtils.isEmpty(pageId)) {
                params.put("page_id", pageId);
            }
            if (!TextUtils.isEmpty(sourceInfo)) {
                params.put("source_info", sourceInfo);
            }

            params.put("show_time", String.valueOf(System.currentTimeMillis()));

            return postEvent("user_action", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * userAction for media item
     */
    public static boolean userActionContent(String actionName, String elementInfo, String actionId, String typeId,
                                            String articleId, String videoId, String isAuto, String extra_info, String pageId) {
        // Content variant of user_action. element_type repeats actionName, item_id repeats
        // articleId, and page_id is put even when empty or null, so the listener-path fallback to
        // the current page is not used.
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", actionName);
            params.put("element_type", actionName);
            String elementInfoEncoder = TextUtils.isEmpty(elementInfo) ? "" : new String(
                    elementInfo.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("element_info", elementInfoEncoder);
            params.put("action_id", actionId);
            params.put("type_id", typeId);
            params.put("article_id", articleId);
            params.put("video_id", videoId);
            params.put("is_auto", isAuto);
            String extraInfoUrlEncode = TextUtils.isEmpty(extra_info) ? "" : new String(
                    extra_info.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("extra_info", extraInfoUrlEncode);
            params.put("page_id", pageId);
            params.put("item_id", articleId);
            params.put("show_time", String.valueOf(System.currentTimeMillis()));

            return postEvent("user_action", params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onUserAction error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Set through setReportListener. When its getMode returns 1, dispatchEvent gives the event to
     * the listener instead of Beacon.
     */
    private static ReportListener reportListener;

    /**
     * 简化的 userAction，action_status 与 extra_info 为空
     */
    public static boolean userActionSimple(String actionName, String actionId, String elementInfo) {
        // action_status and extra_info are always empty, and page_id is never set, so in listener
        // mode the page comes from CommonReportParams.getCurPage().
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", actionName);
            params.put("element_type", actionName);
            String elementInfoEncoder = TextUtils.isEmpty(elementInfo) ? "" : new String(
                    elementInfo.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("element_info", elementInfoEncoder);
            params.put("action_id", actionId);
            params.put("action_status", "");
            String extraInfoUrlEncode = "";
            params.put("extra_info", extraInfoUrlEncode);
            params.put("show_time", String.valueOf(System.currentTimeMillis()));
            return postEvent("user_action", params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onUserAction error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 语音搜索相关的用户行为上报，事件标记：user_action_speech
     */
    public static boolean speechUserAction(String actionName, String elementInfo,
                                           String actionId, String actionStatus,
                                           String extra_info, String taskId) {
        try {
            // Sets the current page on the caller's thread before queueing. Because no page_id is
            // put, the listener path reads the page at dispatch time, which is this value unless
            // another caller changed it in between.
            CommonReportParams.setCurPage("speech_music_search");

            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", actionName);
            params.put("element_type", actionName);
            String elementInfoEncoder = TextUtils.isEmpty(elementInfo) ? "" : new String(
                    elementInfo.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("element_info", elementInfoEncoder);
            params.put("action_id", actionId);
            params.put("action_status", actionStatus);
            String extraInfoUrlEncode = TextUtils.isEmpty(extra_info) ? "" : new String(
                    extra_info.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("extra_info", extraInfoUrlEncode);
            // String concatenation turns a null taskId into the text null, so the key is always
            // non-null. Note the camel-case key, unlike the other keys.
            params.put("taskId", taskId + "");
            params.put("show_time", String.valueOf(System.currentTimeMillis()));
            return postEvent("user_action_speech", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 播放页点击事件
     */
    public static boolean playPageClick(String eventCode, String videoId, String videoTitle,
                                        String sourceInfo,
                                        String clickType) {

        // Logged on the caller's thread, before the map is built.
        LogUtils.info(EventProxy.class.getSimpleName(),
                "eventCode=" + eventCode + ",videoTitle=" + videoTitle + ",clickType=" + clickType);

        try {

            HashMap<String, String> params = new HashMap<>();
            // Page and element are fixed, with element_id click_playpage. The event code and click
            // type come from the caller, and extra_info is always empty.
            params.put("page_id", "qflow_video_player");
            params.put("video_id", videoId);
            params.put("video_title", videoTitle);
            params.put("element_type", "video");
            params.put("source_info", sourceInfo);
            params.put("click_type", clickType);
            params.put("extra_info", "");
            params.put("element_id", "click_playpage");

            return postEvent(eventCode, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    " error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 相关推荐视频事件
     *
     * @param eventCode "video_click" 与 "video_exposure" 使用各自的 element_id，其余为 click_playpage
     */
    public static boolean relatedVideoEvent(String eventCode, String videoId, String videoTitle,
                                            String sourceInfo, String clickType) {

        // Logs only the event code and title; the click type is not logged here.
        LogUtils.info(EventProxy.class.getSimpleName(),
                "eventCode=" + eventCode + ",videoTitle=" + videoTitle);

        try {

            HashMap<String, String> params = new HashMap<>();
            // video_type and element_type are both always video on this page.
            params.put("page_id", "qflow_video_relatedrec");
            params.put("video_id", videoId);
            params.put("video_title", videoTitle);
            params.put("element_type", "video");
            String videoType = "video";
            params.put("video_type", videoType);
            params.put("source_info", sourceInfo);
            // A null clickType leaves the key out, while an empty string is still put.
            if (clickType != null) {
                params.put("click_type", clickType);
            }

            // The default is click_playpage. The two checks below overwrite it, so video_exposure
            // gives video_exposure_without_module, video_click gives video_click_without_module,
            // and any other code keeps the default.
            params.put("element_id", "click_playpage");
            if (TextUtils.equals(eventCode, "video_exposure")) {
                params.put("element_id", "video_exposure_without_module");
            }

            if (TextUtils.equals(eventCode, "video_click")) {
                params.put("element_id", "video_click_without_module");
            }

            return postEvent(eventCode, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    " error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Reports an action on the full-screen H5 page, with elementId used both as element_id and as
     * the event code.
     */
    public static boolean fullScreenH5Action(String elementId, String activityId, String jumpLink,
                                             String sourceType, String sourceInfo) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", "qflow_h5");
            params.put("element_id", elementId);
            params.put("activity_id", activityId);
            params.put("jump_link", jumpLink);
            params.put("source_type", sourceType);
            params.put("source_info", sourceInfo);

            return postEvent(elementId, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onFullScreenH5Action " + elementId + " error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * The event code is the action name itself. The title is null-safe and goes through a UTF-8
     * round trip, and a show_time is added.
     */
    public static boolean historyPlayAll(String actionName, String videoId, String videoTitle) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", actionName);
            params.put("video_id", videoId);
            String titleEncoder = TextUtils.isEmpty(videoTitle) ? "" : new String(
                    videoTitle.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("video_title", titleEncoder);
            params.put("show_time", String.valueOf(System.currentTimeMillis()));

            return postEvent(actionName, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onHistoryPlayAll error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Same as historyPlayAll except that no show_time key is added.
     */
    public static boolean historySongItem(String actionName, String videoId, String videoTitle) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("action_name", actionName);
            params.put("video_id", videoId);
            String titleEncoder = TextUtils.isEmpty(videoTitle) ? "" : new String(
                    videoTitle.getBytes(Charsets.UTF_8), Charsets.UTF_8);
            params.put("video_title", titleEncoder);

            return postEvent(actionName, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onHistorySongItem error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Launch-screen counterpart of adUserAction: the page is fixed to qflow_launchscreen and
     * elementId is the event code. The display and effective times are sent as the caller's
     * strings without parsing.
     */
    public static boolean launchUserAction(String elementId, String activityId, String displayTime,
                                           String effectiveStartTime, String effectiveEndTime,
                                           String jumpType, String contentId, String jumpLink,
                                           String jumpDesc, String sourceInfo, String failReason,
                                           String tag) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("page_id", "qflow_launchscreen");
            params.put("element_id", elementId);
            params.put("activity_id", activityId);
            params.put("display_time", displayTime);
            params.put("effective_start_time", effectiveStartTime);
            params.put("effective_end_time", effectiveEndTime);
            params.put("jump_type", jumpType);
            params.put("content_id", contentId);
            params.put("jump_link", jumpLink);
            params.put("jump_desc", jumpDesc);
            params.put("source_info", sourceInfo);
            params.put("fail_reason", failReason);
            params.put("tag", tag);

            return postEvent(elementId, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onLaunchUserAction " + elementId + " error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 收藏/喜欢事件，每日推荐与品牌电台内容使用混合类型的标题和类型
     */
    public static boolean likeAction(String videoId, String videoTitle, String itemType, String likeType,
                                     String elementType, String reserved, String click_id, String itemTitle,
                                     String pageId, String sourceInfo, String mixedType, String mixedTitle,
                                     String playContext, String clickType) {
        // Worked out from the original mixedType before the branch below changes itemType,
        // itemTitle and elementType.
        String itemId = buildItemId(mixedType, click_id);

        try {
            // For mixed_user and brand_radio, the caller's item type, title and element type are
            // replaced by daily or brandradio, mixedTitle and music. Any other mixedType keeps the
            // caller's values.
            if ("mixed_user".equals(mixedType)) {
                itemType = "daily";
                itemTitle = mixedTitle;
                elementType = "music";
            } else if ("brand_radio".equals(mixedType)) {
                itemType = "brandradio";
                itemTitle = mixedTitle;
                elementType = "music";
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("video_id", videoId);
            params.put("video_title", videoTitle);
            // An empty or null itemType is reported as playlist. For example, an empty itemType
            // with mixedType brand_radio still gives brandradio, because the branch above has
            // already set it.
            if (TextUtils.isEmpty(itemType)) {
                params.put("item_type", "playlist");
            } else {
                params.put("item_type", itemType);
            }
            params.put("like_type", likeType);
            params.put("element_type", elementType);
            params.put("item_id", itemId);
            params.put("item_title", itemTitle);
            params.put("page_id", pageId);
            params.put("extra_info", "");
            // A null source becomes an empty string here, while the other fields such as
            // play_context and click_type are stored even when null.
            params.put("source_info", TextUtils.isEmpty(sourceInfo) ? "" : sourceInfo);
            params.put("play_context", playContext);
            params.put("show_time", String.valueOf(System.currentTimeMillis()));
            params.put("click_type", clickType);

            return postEvent("like_action", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 播放状态上报，不带 video_tone
     */
    public static boolean reportVideoState(BaseMediaBean bean0, String elementType,
                                           String itemId, String videoId, String isAuto,
                                           String actionType, String extraInfo, String pageId,
                                           String eventCode, String itemId2, String video_title,
                                           String video_url, String isAlive, String source_info,
                                           String item_title, String play_context,
                                           ReportInfoBean reportInfoBean, String videoPlaymode,
                                           ParamsInterceptor interceptor) {
        // Passes a null videoTone. That matters only when elementType is book, where video_tone is
        // then sent as null.
        return reportVideoStateWithCallback(bean0, elementType, itemId, videoId, isAuto, actionType,
                extraInfo, pageId, eventCode, itemId2, video_title, video_url, isAlive, source_info,
                item_title, play_context, reportInfoBean, videoPlaymode, interceptor, null);
    }

    /**
     * 播放状态上报
     *
     * @param eventCode "video_start"、"video_finish"、"video_error" 会按 elementType 补充 element_id；
     *                  时长为 -9223372036854775807 时只上报 "video_error"
     * @param videoTone elementType 为 "book" 时上报的 video_tone
     */
    public static boolean reportVideoStateWithCallback(BaseMediaBean bean0, String elementType,
                                                       String itemId, String videoId, String isAuto,
                                                       String actionType, String extraInfo, String pageId,
                                                       String eventCode, String itemId2, String video_title,
                                                       String video_url, String isAlive, String source_info,
                                                       String item_title, String play_context,
                                                       ReportInfoBean reportInfoBean, String videoPlaymode,
                                                       ParamsInterceptor interceptor, String videoTone) {

        // Nothing is null-checked before this point, so reportInfoBean must be non-null or the
        // exception reaches the caller. When the report type, which fillVideoParams sends as
        // duration, equals this exact string, only video_error events get through; every other
        // code returns false without queueing.
        if (TextUtils.equals(reportInfoBean.getReportType(), "-9223372036854775807")) {
            if (!TextUtils.equals(eventCode, "video_error")) {
                return false;
            }
        }

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("video_playmode", videoPlaymode);
            // Every page except qflow_page_201 gets is_analyse=1. In listener mode dispatchEvent
            // removes that key and clears dt_pgid and dt_eid.
            if (!TextUtils.equals(pageId, "qflow_page_201")) {
                params.put("is_analyse", "1");
            }

            // Puts the shared playback fields, including page_id and the report bean's values,
            // after video_playmode and is_analyse are set.
            fillVideoParams(params, bean0, elementType, itemId, videoId, isAuto,
                    actionType, extraInfo, pageId, itemId2, video_title, video_url, isAlive,
                    source_info, item_title, play_context, reportInfoBean);

            // The interceptor runs after the shared fields and before element_id and video_tone
            // are set, so it can change the shared fields, but for video_start, video_finish and
            // video_error its element_id is overwritten, as is its video_tone for books.
            if (interceptor != null) {
                interceptor.intercept(params);
            }
            // element_id is derived from the event code and element type, for example video_start
            // with music gives video_start_music, and with book gives video_start_other. Event
            // codes other than these three get no element_id.
            if (TextUtils.equals(eventCode, "video_start")) {
                if (TextUtils.equals(elementType, "music")) {
                    params.put("element_id", "video_start_music");
                } else if (TextUtils.equals(elementType, "video")) {
                    params.put("element_id", "video_start_video");
                } else {
                    params.put("element_id", "video_start_other");
                }
            }

            if (TextUtils.equals(eventCode, "video_finish")) {
                if (TextUtils.equals(elementType, "music")) {
                    params.put("element_id", "video_finish_music");
                } else if (TextUtils.equals(elementType, "video")) {
                    params.put("element_id", "video_finish_video");
                } else {
                    params.put("element_id", "video_finish_other");
                }
            }

            if (TextUtils.equals(eventCode, "video_error")) {
                if (TextUtils.equals(elementType, "music")) {
                    params.put("element_id", "video_error_music");
                } else if (TextUtils.equals(elementType, "video")) {
                    params.put("element_id", "video_error_video");
                } else {
                    params.put("element_id", "video_error_other");
                }
            }

            // Only books carry a tone, and the value can be null when the method is called through
            // reportVideoState.
            if (TextUtils.equals(elementType, "book")) {
                params.put("video_tone", videoTone);
            }
            return postEvent(eventCode, params);
        } catch (Exception e) {
            LogUtils.error(EventProxy.class.getSimpleName(),
                    "onVideoState error : " + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 用于在报送事件前进行参数拦截，修改或添加参数
     */
    public interface ParamsInterceptor {
        /**
         * 拦截器读取和修改传入的之前由 {@link EventProxy#reportVideoState} 拼装完成的参数
         *
         * @param eventParams 待修改的参数
         */
        void intercept(HashMap<String, String> eventParams);
    }

    /**
     * Runs on the report thread through postEvent and can also be called directly. It returns true
     * for listener delivery or for a Beacon result with error code 0, and false for a sampled-out
     * event, disabled collection, a null result or a nonzero Beacon error. The result is discarded
     * when the call comes from postEvent.
     */
    public static boolean dispatchEvent(final String eventCode, HashMap<String, String> params) {
        boolean ret = false;
        int errorCode = 2;  // 0:成功 1:采样过滤 2:未成功上报
        EventResult eventResult = null;
        // 按配置的事件采样率筛选不上报的事件
        if (shouldReport(eventCode)) {
            // The map is replaced by the result of buildCommonParams, so the listener, Beacon and
            // reportResult all see that map rather than the caller's, and a sampled-out event
            // never gets common parameters.
            params = CommonReportParams.buildCommonParams(params, ContextHolder2.getContext());
            // 由上层监听接管上报
            if (reportListener != null && reportListener.getMode() == 1) {
                // Uses the event's own page_id if present; otherwise it uses the current page, for
                // example the value set by speechUserAction.
                String pg_id = params.containsKey("page_id") ? params.get("page_id") : CommonReportParams.getCurPage();
                VideoReport.setPublicParam("dt_pgid", pg_id);
                // element_id is moved out of the parameters into the public dt_eid parameter, and
                // an absent element_id clears dt_eid so a previous event's element does not carry
                // over.
                if (params.containsKey("element_id")) {
                    VideoReport.setPublicParam("dt_eid", params.get("element_id"));
                    params.remove("element_id");
                } else {
                    VideoReport.setPublicParam("dt_eid", "");
                }

                // The listener gets the event code both as an argument and inside the map.
                params.put("event_code", eventCode);
                // Playback events outside qflow_page_201 carry is_analyse, so for them both public
                // ids are cleared after being set above, and the marker key is removed before
                // delivery.
                if (params.containsKey("is_analyse")) {
                    VideoReport.setPublicParam("dt_pgid", "");
                    VideoReport.setPublicParam("dt_eid", "");
                    params.remove("is_analyse");
                }
                // Delivery to the listener counts as success: the method returns true at once and
                // passes code 1 to reportResult.
                reportListener.onReport(eventCode, params);
                reportResult(eventCode, params, eventResult, 1);
                return true;
            } else {
                // The event is built even when collection is disabled. It is then never reported,
                // eventResult stays null and errorCode stays 2.
                BeaconEvent event = BeaconEvent.builder()
                        .withCode(eventCode)
                        .withParams(params)
                        .withAppKey("YOUR_BEACON_APP_KEY").build();
                if (dataCollectionEnabled){
                    eventResult = BeaconReport.getInstance().report(event);
                }
                // Only a result whose error code is 0 counts as success; a null result or any
                // other code leaves errorCode at 2.
                if (eventResult != null && eventResult.errorCode == 0) {
                    errorCode = 0;
                }
            }
        } else {
            // Sampled out: nothing is sent and params are still the caller's map without common
            // parameters.
            errorCode = 1;
        }
        // Reached on the Beacon and sampled-out paths, with errorCode 0, 1 or 2 as set above.
        reportResult(eventCode, params, eventResult, errorCode);
        ret = errorCode == 0;
        return ret;
    }


    /**
     * Goes through postEvent like every other sender, so the raw parameters are still sampled and
     * merged with common parameters on dispatch. It always returns true.
     */
    public static boolean postRawEvent(final String eventCode, HashMap<String, String> rawParams) {
        boolean ret = false;
        ret = postEvent(eventCode, rawParams);
        return ret;
    }

    /**
     * Receives the event code, the final parameter map, the Beacon result (null unless Beacon was
     * called) and the code worked out in dispatchEvent; the body does nothing with them.
     */
    private static void reportResult(String eventCode, HashMap<String, String> params, EventResult eventResult, int errorCode) {
    }

    /**
     * 初始化 beacon 上报
     *
     * @param isDebug 是否打印 beacon log
     */
    public static void initBeacon(boolean isDebug) {
        // An empty builder, so the SDK's default configuration is used.
        BeaconConfig config = BeaconConfig.builder()
            .build();

        BeaconReport beaconReport = BeaconReport.getInstance();
        // The app version and the log switch are set on the shared BeaconReport instance before
        // start is called.
        beaconReport.setAppVersion(PackageUtils2.getVersionName());
        beaconReport.setLogAble(isDebug);
        // Starts Beacon with the held application context; dispatchEvent's Beacon branch reports
        // through this same instance.
        beaconReport.start(ContextHolder2.getContext(), "YOUR_BEACON_APP_KEY", config);
    }

    /**
     * 设置渠道ID
     *
     * @param channel 渠道ID
     */
    public static void setChannelId(String channel) {
        // Stores the id locally for getChannelId and forwards it to Beacon.
        channelId = channel;
        BeaconReport.getInstance().setChannelID(channelId);
    }

    /**
     * 获取渠道ID
     */
    public static String getChannelId() {
        // Returns the empty string until setChannelId is called.
        return channelId;
    }

    public static boolean mediaListByAlbumClick(String eventCode, String albumId, String pageId, String sourceInfo) {
        return false;
    }

    public static boolean userActionPushToastClick(String eventCode, String pageId, String sourceInfo) {
        return false;
    }


    /**
     * 加载事件采样参数
     *
     * @param eventSample 事件采样参数
     */
    public static void loadEventSamples(@NonNull JsonObject eventSample) {
        // Despite the annotation, a null argument is tolerated: it is logged and any sample table
        // loaded earlier is kept.
        if(eventSample == null){
            LogUtils.info(EventProxy.class.getSimpleName(), "eventSample is null");
            return;
        }
        // Replaces the whole table rather than merging, so codes that were in an earlier config
        // but are missing now go back to full reporting.
        eventSamples = new HashMap<>();

        Set<String> mapKeySets = eventSample.keySet();

        for (String mapKey : mapKeySets) {
            // getAsDouble throws for a non-numeric value. The new map has already been assigned at
            // that point, so the table keeps only the entries before the bad one, and the
            // exception reaches the caller.
            eventSamples.put(mapKey, eventSample.get(mapKey).getAsDouble());
        }
    }

    /**
     * 根据构造好的配置，在合适的时机调用此方法，获取当前事件是否需要上报
     *
     * @param eventCode 事件编码
     * @return true-需要上报；false-不需要上报
     */
    public static boolean shouldReport(String eventCode) {
        // Without a table, or for a code the table does not list, every event is kept.
        if (eventSamples == null) {
            return true;
        } else if (!eventSamples.containsKey(eventCode)) {
            return true;
        }

        // 按采样率随机丢弃事件
        if (Math.random() > eventSamples.get(eventCode)) {
            // Math.random returns values from 0 up to but not including 1. With a rate of 0.3,
            // about 70% of draws exceed it and are dropped, so about 30% are kept; a rate of 1 or
            // more keeps every event, and a negative rate drops every event.
            return false;
        }
        return true;
    }

    /**
     * Replaces any earlier listener; null sends events to Beacon again. The field is read on the
     * report thread when each event is dispatched.
     */
    public static void setReportListener(ReportListener listener) {
        reportListener = listener;
    }

    /**
     * Receives events in place of Beacon when getMode returns 1; any other mode keeps the Beacon
     * path.
     */
    public interface ReportListener {
        void onReport(String eventCode, HashMap<String, String> eventParams);

        int getMode();
    }

    /**
     * Puts the playback fields shared by the video-state reports into params, overwriting keys
     * with the same name. reportInfoBean supplies the duration, position, load time, speed,
     * quality and effect values.
     */
    private static void fillVideoParams(HashMap<String, String> params, BaseMediaBean bean0, String elementType,
                                        String itemId, String videoId, String isAuto, String actionType,
                                        String extraInfo, String pageId, String itemId2, String video_title,
                                        String video_url, String isAlive, String source_info, String item_title,
                                        String play_context, ReportInfoBean reportInfoBean) {
        params.put("element_type", elementType);
        params.put("article_id", itemId);
        params.put("video_id", videoId);

        params.put("is_auto", isAuto);

        params.put("action_type", actionType);

        // video_time and duration come from the bean's report id and report type; the report type
        // is the value reportVideoStateWithCallback checks before building.
        params.put("video_time", reportInfoBean.getReportId());

        params.put("duration", reportInfoBean.getReportType());

        params.put("page_id", pageId);

        // content_id and item_id both take itemId2, while the itemId argument is sent as
        // article_id.
        params.put("content_id", itemId2);

        params.put("item_id", itemId2);

        params.put("video_title", video_title);
        params.put("video_url", video_url);
        params.put("is_alive", isAlive);
        params.put("source_info", source_info);
        // Only item_title and extra_info turn null into an empty string; the other string fields
        // are stored as passed.
        params.put("item_title", item_title == null ? "" : item_title);
        params.put("play_context", play_context);
        params.put("show_time", String.valueOf(System.currentTimeMillis()));
        params.put("video_loadtime", reportInfoBean.getReportExtra());
        params.put("video_speed", reportInfoBean.getReportName());
        params.put("video_quality", reportInfoBean.getReportStatus());
        // Concatenation turns the boolean into the text true or false.
        params.put("is_auto_quality", "" + reportInfoBean.isReportFlag());
        params.put("video_effect", reportInfoBean.getReportValue());

        params.put("extra_info", extraInfo != null ? extraInfo : "");
    }

    /**
     * Albums with player type ALBUM_PLAYER_TYPE_SCENE are reported with a recommend_ prefix, for
     * example album 77 gives recommend_77; every other album returns its id unchanged. bean must
     * be non-null.
     */
    public static String getAlbumReportId(BaseAlbumBean bean) {
        if ("ALBUM_PLAYER_TYPE_SCENE".equals(bean.getAlbumPlayerType())) {
            return "recommend_" + bean.getAlbumId();
        } else {
            return bean.getAlbumId();
        }
    }

    /**
     * Exposes the report thread's handler, so work posted through it runs in order with the queued
     * events.
     */
    public static Handler getReportHandler() {
        return reportHandler;
    }

    /**
     * The started report thread itself, for callers that need its looper or thread identity.
     */
    public static HandlerThread getReportThread() {
        return reportThread;
    }

    // The forms other callers use, handing on to the methods above.
    public static boolean reportEvent(String eventCode, HashMap<String, String> params) {
        // Same as postEvent: it queues the map for dispatch and always returns true.
        return postEvent(eventCode, params);
    }
}
