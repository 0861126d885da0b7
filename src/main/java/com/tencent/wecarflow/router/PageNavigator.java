/*
 * Turns navigation calls into RouterEvent posts on the default EventBus. Three static maps keyed
 * by page id hold the registered extras, launch modes and page types, and they are shared by every
 * instance. navigate looks up each map, uses 1 for a missing type or launch mode, and attaches the
 * registered extras beside the caller's params. pop posts an event that carries only its type.
 */
package com.tencent.wecarflow.router;

import android.content.Context;

import com.tencent.wecarflow.profile.pagevisit.ProfileDaemon;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由管理的核心类，相当于路由功能的实现类
 */
class PageNavigator {
    /**
     * Only setCurrentPageId writes this; navigate and pop leave it unchanged.
     */
    private String currentPageId;//当前的页面id
    /**
     * 注册页面的额外参数
     * data structure: map: <pageId, <key, value>>
     */
    private static final Map<String, Map<String, Object>> pageExtras = new HashMap<>();

    /**
     * 注册页面启动模式
     * data structure: map: <pageId, launchMode>
     */
    private static final Map<String, Integer> launchModes = new HashMap<>();

    /**
     * 注册页面类型
     * data structure: map: <pageId, pageType>
     */
    private static final Map<String, Integer> pageTypes = new HashMap<>();

    void registerExtras(String page, Map<String, Object> extras) {
        // A later call replaces the earlier extras for that page. A null map still counts as
        // registered, because navigate checks containsKey.
        pageExtras.put(page, extras);
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    void navigate(Context context, String page, Map<String, Object> params) {
        LogUtils.info("FlowRouter", "navigate, page: " + page + ", source page: " + CommonReportParams.getCurPage() + ", params: " + params);
        // A profiling event is sent before any lookup, so it is logged even for unregistered
        // pages.
        ProfileDaemon.sendEventWithExtra("TYPE_PAGE_JUMP", page + "|" + params);
        // This is null when nothing is registered. The warning below fires only for pages that
        // have a registered type other than 2, so a page with no registered type never warns.
        Map<String, Object> regExtras = pageExtras.get(page);
        // 未注册extras且页面类型不为2时告警
        if (!pageExtras.containsKey(page) && pageTypes.get(page) != null && pageTypes.get(page).intValue() != 2) {
            LogUtils.error("FlowRouter", "navigate, but [" + page + "] has no extras");
        }
        RouterEvent event = new RouterEvent();
        // 0 marks a navigation; pop uses 1.
        event.setEventType(0);
        event.setPage(page);
        event.setContext(context);
        // For example, a page registered only with type 2 posts pageType 2, launchMode 1 and null
        // extras.
        event.setPageType(pageTypes.get(page) == null ? 1 : pageTypes.get(page));
        event.setLaunchMode(launchModes.get(page) == null ? 1 : launchModes.get(page));
        event.setParams(params);
        event.setExtras(regExtras);
        // Delivery to subscribers is left to EventBus; nothing here checks whether any subscriber
        // received the event.
        EventBus.getDefault().post(event);
    }

    /**
     * 发送pop事件
     */
    void pop() {
        LogUtils.info("FlowRouter", "pop");
        RouterEvent event = new RouterEvent();
        // Page, context, params and extras stay at their defaults on a pop event.
        event.setEventType(1);
        EventBus.getDefault().post(event);
    }

    /**
     * 设置当前页面
     *
     * @param pageId 页面id
     */
    public void setCurrentPageId(String pageId) {
        this.currentPageId = pageId;
        LogUtils.info("FlowRouter", "Update current pageId: "+this.currentPageId);
    }

    /**
     * 注册页面启动模式
     *
     * @param launchMode 启动模式
     */
    void registerLaunchMode(String page, int launchMode) {
        // Registering again for the same page overwrites the earlier mode.
        launchModes.put(page, launchMode);
    }

    /**
     * 注册页面类型
     *
     * @param pageType 页面类型
     */
    void registerPageType(String page, int pageType) {
        // A type of 2 silences the missing-extras warning in navigate.
        pageTypes.put(page, pageType);
    }
}
