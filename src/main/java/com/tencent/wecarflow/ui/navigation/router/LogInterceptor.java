/*
 * Opens a detail page for a singer, song list, top list or radio list through FlowRouter, keyed by
 * a type string, behind a fast-click throttle. navigate forwards to navigateWithAction with
 * isOpenDirectly false. That method logs, stops early on a fast click, then builds the route
 * parameters. It navigates with the context from ContextHolder2 rather than one passed in.
 */
package com.tencent.wecarflow.ui.navigation.router;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ThrottleUtils;

import java.util.HashMap;

public class LogInterceptor {

    private static class InstanceHolder {
        private static LogInterceptor INSTANCE = new LogInterceptor();
    }

    public static LogInterceptor getInstance() {
        return LogInterceptor.InstanceHolder.INSTANCE;
    }

    private LogInterceptor() {

    }

    public void navigate(String id, String type, FragmentManager fragmentManager, boolean isflow) {
        navigateWithAction(id, type, false, fragmentManager, isflow);
    }

    /**
     * type must not be null, as a String switch on null throws NullPointerException.
     * fragmentManager is only checked for null: each branch navigates only when it is non-null,
     * and an unmatched type does nothing.
     */
    public void navigateWithAction(String id, String type, boolean isOpenDirectly,
            FragmentManager fragmentManager, boolean isflow) {
        LogUtils.info("wecarflow.music.LogInterceptor ", "type = " + type + "----" + id + "---" + isflow);
        // Navigation goes ahead only when ThrottleUtils.isNotFastClick() returns true; otherwise
        // the call ends after the log line.
        if (!ThrottleUtils.isNotFastClick()) {
            return;
        }
        Context context = ContextHolder2.getContext();
        switch (type) {
            case "singer":
                if (fragmentManager != null) {
                    // The singer route gets only singerId, with no action flag.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("singerId", id);
                    FlowRouter.getInstance().navigate(context,
                            "qflow_detail_singer", params);
                }
                break;
            case "music_song_list": {
                if (fragmentManager != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("albumId", id);
                    // isflow becomes action 1, otherwise 0. Example: id "42", type music_song_list
                    // and isflow true send qflow_detail_songlist with albumId "42", action 1 and
                    // favorable true.
                    params.put("action", isflow ? 1 : 0);
                    params.put("favorable", true);
                    FlowRouter.getInstance().navigate(context,
                            "qflow_detail_songlist", params);
                }
                break;
            }
            case "music_top_list":
                //歌曲榜
                if (fragmentManager != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("albumId", id);
                    params.put("action", isflow ? 1 : 0);
                    FlowRouter.getInstance().navigate(context,
                            "qflow_detail_toplist", params);
                }
                break;
            //电台列表
            case "radio":
                if (fragmentManager != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("albumId", id);
                    params.put("action", isflow ? 1 : 0);
                    FlowRouter.getInstance().navigate(context,
                            "qflow_detail_radiolist", params);
                }
                break;
            default:
                break;
        }
    }
}
