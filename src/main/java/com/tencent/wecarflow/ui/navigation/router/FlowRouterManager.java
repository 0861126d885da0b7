/*
 * Translates a content jump type into a FlowRouter route and its parameter map, through a lazily
 * created singleton. navigate matches jumpType and fills the keys the target route expects from
 * contentSheetId, from, url, activityId and sourceInfo. It then dispatches with the given context
 * and returns true. no_jump and unknown types dispatch nothing and return false.
 */
package com.tencent.wecarflow.ui.navigation.router;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由管理功能
 */
public class FlowRouterManager {

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static FlowRouterManager INSTANCE = new FlowRouterManager();
    }

    public static FlowRouterManager getInstance() {
        return FlowRouterManager.InstanceHolder.INSTANCE;
    }

    private FlowRouterManager() {
    }

    /**
     * jumpType must not be null, since a switch on a null String throws NullPointerException. A
     * true result only means a route was dispatched; FlowRouter's outcome is not checked. Example:
     * ("123", "qflow_detail_singer", "home", ...) sends qflow_detail_singer with singerId "123",
     * sourceInfo and openFrom "home".
     */
    public boolean navigate(String contentSheetId, String jumpType, String from, String url,
                            String activityId, String sourceInfo, Context context, FragmentManager fragmentManager) {
        LogUtils.info("FlowRouterManager", "navigation contentSheetId = "
                + contentSheetId + ", jumpType = " + jumpType + ", itemType = " + from
                + ", h5Url = " + url + ", activityId = " + activityId + ", sourceInfo = "
                + sourceInfo + ", context = " + context);
        Map<String, Object> params = new HashMap<>();
        // Most detail routes put contentSheetId under albumId and from under openFrom; the cases
        // below differ in key names or extra fixed values.
        switch (jumpType) {
            case "qflow_detail_radiolist":
                params.put("albumId", contentSheetId);
                params.put("sourceInfo", sourceInfo);
                params.put("openFrom", from);
                FlowRouter.getInstance().navigate(context, "qflow_detail_radiolist", params);
                return true;
            case "qflow_detail_songlist":
                params.put("albumId", contentSheetId);
                // Only the song list route also receives favorable set to true.
                params.put("favorable", true);
                params.put("sourceInfo", sourceInfo);
                params.put("openFrom", from);
                FlowRouter.getInstance().navigate(context, "qflow_detail_songlist", params);
                return true;
            //歌曲榜
            case "qflow_detail_toplist":
                params.put("albumId", contentSheetId);
                params.put("sourceInfo", sourceInfo);
                params.put("openFrom", from);
                FlowRouter.getInstance().navigate(context, "qflow_detail_toplist", params);
                return true;
            //书单
            case "qflow_detail_booklist":
                params.put("albumId", contentSheetId);
                params.put("sourceInfo", sourceInfo);
                params.put("openFrom", from);
                FlowRouter.getInstance().navigate(context, "qflow_detail_booklist", params);
                return true;
            //歌手
            case "qflow_detail_singer":
                // The singer route takes the id under singerId instead of albumId.
                params.put("singerId", contentSheetId);
                params.put("sourceInfo", sourceInfo);
                params.put("openFrom", from);
                FlowRouter.getInstance().navigate(context, "qflow_detail_singer", params);
                return true;
            //合辑
            case "qflow_detail_album":
                params.put("albumId", contentSheetId);
                params.put("sourceInfo", sourceInfo);
                params.put("openFrom", from);
                FlowRouter.getInstance().navigate(context, "qflow_detail_album", params);
                return true;
            case "qflow_detail_newsongtracklist":
                // The id goes in as tagId next to a fixed tabId, not as albumId.
                params.put("tabId", "music_new_track");
                params.put("tagId", contentSheetId);
                params.put("sourceInfo", sourceInfo);
                params.put("openFrom", from);
                FlowRouter.getInstance().navigate(context, "qflow_detail_newsongtracklist", params);
                return true;
            // Both mixed types open the same qflow_detail_mixed_flow route; only the mixedType
            // value tells them apart, mixed_user here and brand_radio below.
            case "qflow_detail_mixed_mttt":
                params.put("albumId", contentSheetId);
                params.put("mixedType", "mixed_user");
                params.put("sourceInfo", sourceInfo);
                params.put("openFrom", from);
                FlowRouter.getInstance().navigate(context, "qflow_detail_mixed_flow", params);
                return true;
            case "qflow_detail_mixed_ppdt":
                params.put("albumId", contentSheetId);
                params.put("mixedType", "brand_radio");
                params.put("sourceInfo", sourceInfo);
                params.put("openFrom", from);
                FlowRouter.getInstance().navigate(context, "qflow_detail_mixed_flow", params);
                return true;
            case "qflow_page_html":
                // Starts from a new empty map; the web page route takes url and activityId, and
                // from goes under sourceType rather than openFrom.
                params = new HashMap<>();
                params.put("url", url);
                params.put("activityId", activityId);
                params.put("sourceInfo", sourceInfo);
                params.put("sourceType", from);
                FlowRouter.getInstance().navigate(context, "qflow_page_html", params);
                return true;
            case "qflow_page_vip_pay":
                // The pay route gets from under its own key, plus fixed values for quality, the
                // source video fields and the renewal flag.
                params = new HashMap<>();
                params.put("from", from);
                params.put("quality", -1);
                params.put("sourceInfo", sourceInfo);
                params.put("sourceVideoId", "");
                params.put("sourceVideoName", "");
                params.put("isVipContinueRenew", true);
                FlowRouter.getInstance().navigate(context, "qflow_page_vip_pay", params);
                return true;
            case "qflow_page_401":
                // The 401 route receives only sourceInfo and a fixed type, with no openFrom.
                params.put("sourceInfo", sourceInfo);
                params.put("type", -1);
                FlowRouter.getInstance().navigate(context, "qflow_page_401", params);
                return true;
            // no_jump shares the default branch, so it falls through to return false without
            // dispatching.
            case "no_jump":
            default:
                break;
        }
        return false;
    }
}
