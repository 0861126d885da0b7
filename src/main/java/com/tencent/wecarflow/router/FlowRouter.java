package com.tencent.wecarflow.router;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.Map;

/**
 * 路由管理类
 * 核心逻辑放在了内部的PageNavigator里
 */
public final class FlowRouter {
    //region 声明

    private static volatile FlowRouter instance;//单例模式
    private final PageNavigator navigator = new PageNavigator();

    //endregion

    private FlowRouter() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static FlowRouter getInstance() {
        if (instance == null) {
            synchronized (FlowRouter.class) {
                if (instance == null) {
                    instance = new FlowRouter();
                }
            }
        }
        return instance;
    }

    //region private 辅助校验

    private void checkPageNotEmpty(String page) {
        // An empty or null page is only logged; the call still proceeds with that page.
        if (TextUtils.isEmpty(page)) {
            LogUtils.error("FlowRouter", "page is null");
        }
    }

    //endregion

    //region pulic


    /**
     * 获取当前页面id
     */
    public String getCurrentPageId() {
        return navigator.getCurrentPageId();
    }

    /**
     * 应用跳转
     *
     * @param page 页面id
     */
    public void navigate(Context context, String page) {
        // Passes null params, so receivers see null rather than an empty map.
        navigate(context, page, null);
    }

    /**
     * 应用跳转，
     * 也可使用registerExtras提前注册额外参数到指定页面
     *
     * @param page   页面id
     * @param params 参数entries
     */
    public void navigate(Context context, String page, Map<String, Object> params) {
        checkPageNotEmpty(page);
        navigator.navigate(context, page, params);
    }

    /**
     * 发送pop事件
     */
    public void pop() {
        navigator.pop();
    }

    /**
     * 注册页面的额外参数
     *
     * @param page   页面id
     * @param extras 参数集
     */
    public void registerExtras(String page, Map<String, Object> extras) {
        checkPageNotEmpty(page);
        // Replaces any extras earlier registered for the same page.
        navigator.registerExtras(page, extras);
    }


    /**
     * 设置当前页面
     *
     * @param pageId 页面id
     */
    public void setCurrentPageId(String pageId) {
        navigator.setCurrentPageId(pageId);
    }

    /**
     * 注册页面启动模式
     *
     * @param launchMode 启动模式
     */
    public void registerLaunchMode(String page, int launchMode) {
        checkPageNotEmpty(page);
        // Launch mode and page type are looked up per navigate call, so registering after a
        // navigate affects only later navigations.
        navigator.registerLaunchMode(page, launchMode);
    }

    /**
     * 注册页面类型
     *
     * @param pageType 页面类型
     */
    public void registerPageType(String page, int pageType) {
        checkPageNotEmpty(page);
        navigator.registerPageType(page, pageType);
    }

    //endregion

}
