/*
 * Gson model of the request context: session context, app status context, a map of UiContextInfo
 * by string key, and a map of string lists for UI text.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.vframework.UiContextInfo;

import java.util.List;
import java.util.Map;

@Keep
public class IntraVrContextInfo {
    /**
     * This key starts with a capital letter, unlike its siblings, so the JSON must use exactly
     * this casing to bind.
     */
    @SerializedName("SessionContext")
    public SessionContext mSessionContext;

    @SerializedName("appStatusContext")
    public AppStatusContext mAppStatusContext;

    @SerializedName("uiContext")
    public Map<String, UiContextInfo> mUiContext;

    @SerializedName("uiTextInfo")
    public Map<String, List<String>> mUiTextInfo;

    @Keep
    public static class SessionContext {
        @SerializedName("sessionId")
        public String mSessionId = "";

        @SerializedName("forceClearSession")
        public boolean mForceClearSession = false;
    }

    @Keep
    public static class AppStatusContext {
        @SerializedName("topApp")
        public String mTopApp = "";

        /**
         * audioFocusHolder has no default, unlike topApp, so it stays null and Gson omits it
         * unless it is set.
         */
        @SerializedName("audioFocusHolder")
        public String mAudioFocusHolder;
    }
}
