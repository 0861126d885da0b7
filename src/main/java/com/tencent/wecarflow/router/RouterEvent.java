/*
 * A data carrier that PageNavigator posts on EventBus: navigate fills every field, while pop sets
 * only the event type and leaves the rest null or 0.
 */
package com.tencent.wecarflow.router;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * Keeps code shrinking from removing or renaming the class and its members.
 */
@Keep
public class RouterEvent {

    /**
     * PageNavigator sets 0 for navigate and 1 for pop; toString leaves this field out.
     */
    private int mEventType;//事件类型
    private int mLaunchMode;//启动模式
    private String mPage;//需要跳转的页面
    private int mPageType;//页面类型
    /**
     * This is the context given to navigate, which is null on pop events.
     */
    private Context mContext;//上下文
    /**
     * Params are the per-call arguments, while extras come from the per-page registry; either may
     * be null.
     */
    private Map<String, Object> mParams;//一般参数
    private Map<String, Object> mExtras;//注册的extras参数

    public Context getContext() {
        return mContext;
    }

    public int getEventType() {
        return mEventType;
    }

    public Map<String, Object> getExtras() {
        return mExtras;
    }

    public int getLaunchMode() {
        return mLaunchMode;
    }

    public String getPage() {
        return mPage;
    }

    public int getPageType() {
        return mPageType;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public void setExtras(Map<String, Object> extras) {
        mExtras = extras;
    }

    public void setLaunchMode(int launchMode) {
        mLaunchMode = launchMode;
    }

    public void setPage(String page) {
        mPage = page;
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    public void setParams(Map<String, Object> params) {
        mParams = params;
    }

    @Override
    public String toString() {
        return "RouterEvent{" +
                "mPage='" + mPage + '\'' +
                ", mPageType=" + mPageType +
                ", mLaunchMode=" + mLaunchMode +
                ", mContext=" + mContext +
                ", mParams=" + mParams +
                ", mExtras=" + mExtras +
                '}';
    }
}
