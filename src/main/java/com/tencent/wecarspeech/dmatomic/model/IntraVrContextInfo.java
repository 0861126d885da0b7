package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.vframework.UiContextInfo;

import java.util.List;
import java.util.Map;

/**
 * 用于向水滴设备透传VR侧sdk信息
 */
@Keep
public class IntraVrContextInfo {
    /**
     * 扩展字段用于传输该sitting在app端的页面上下文状态
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("appStatusContext")
    public AppStatusContext mAppStatusContext;

    /**
     * 由设备端生成，用于标识sitting对应的session编号
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("SessionContext")
    public SessionContext mSessionContext;

    /**
     * UI控件信息
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("uiTextInfo")
    public Map<String, List<String>> mUiTextInfo;

    /**
     * V层提供的页面信息
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("uiContext")
    public Map<String, UiContextInfo> mUiContext;


    /**
     * 扩展字段用于传输该sitting在app端的页面上下文状态
     */
    @Keep
    static public class AppStatusContext {
        /**
         * 当前app所在前台应用
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("topApp")
        public String mTopApp = "";

        /**
         * 音源持有者-当前系统焦点占用的应用
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("audioFocusHolder")
        public String mAudioFocusHolder;
    }

    /**
     * 由设备端生成，用于标识sitting对应的session编号
     */
    @Keep
    static public class SessionContext {

        /**
         * 该sitting属于哪个session
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("sessionId")
        public String mSessionId = "";

        /**
         * 当前session是否需要强制退出
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("forceClearSession")
        public boolean mForceClearSession = false;
    }
}
