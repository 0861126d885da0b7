/*
 * Decides whether the user must accept a privacy agreement, builds the dialog text for it, and
 * records acceptance. handleAgreement reads agreement_config.json from assets, or from the cloud
 * config for the device channel, and compares its version with the one stored in an MMKV file. It
 * returns a parsed PrivacyContent for a first or update prompt, or null when the user has already
 * agreed or on error. agree() stores the acceptance together with the version read by the last
 * handleAgreement call, so handleAgreement must run first. Both paths update the agreement flag in
 * CommonParams and the speech engine's app state.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.reflect.TypeToken;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.wecarflow.agreement.bean.AgreementContentBean;
import com.tencent.wecarflow.agreement.bean.AgreementTagBean;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.playlist.AgreementChain;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PermissionHandler;

import taes.manager.TaesManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-constant enum, so Helper is the only instance and its MMKV handle and mVersion are
 * shared by every caller.
 */
public enum PrivacyAgreementHelper {
    Helper;

    public static final String TAG = "PrivacyAgreementHelper";
    public static final String AGREE_DECLARATION = "agree_declaration";
    public static final String KEY_IS_AGREED = "is_agreed";
    private static final String KEY_AGREED_VERSION = "agreed_version";
    private static final String KEY_NEED_AGREED_UPDATE = "is_need_agreed_update";
    private static final String URL_TAG_MARK_LEFT = "${";
    private static final String URL_TAG_MARK_RIGHT = "}";

    /**
     * Holds three keys: whether the user ever agreed, the version agreed to, and whether an update
     * prompt is pending.
     */
    private MMKV mMMKV = MMKV.mmkvWithID(AGREE_DECLARATION,MMKV.SINGLE_PROCESS_MODE);

    /**
     * Config version from the last successful parse in handleAgreement; null until then.
     */
    private String mVersion;

    /**
     * Returns the first bean whose tag name matches exactly, or null for an empty name or an empty
     * list.
     */
    private AgreementTagBean findAgreementTagBeanByTagName(String tagName, List<AgreementTagBean> tagBeanList) {
        if (TextUtils.isEmpty(tagName) || tagBeanList == null || tagBeanList.isEmpty()) {
            return null;
        }
        for (AgreementTagBean bean : tagBeanList) {
            if (TextUtils.equals(tagName, bean.getTagName())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Splits the agreement text into plain and linked segments, with offsets into the displayed
     * string. Each ${tag} for a known tag is wrapped in split marks and the text is split on them.
     * A piece starting with ${ becomes a link whose text is replaced by the tag's display name,
     * with the tag's day and night URLs. Example: "See ${A}." with A shown as 《Terms》 gives "See "
     * 0-4, "《Terms》" 4-11 and " ." 11-13.
     */
    private PrivacyContent parseContent(String content, String title, String leftBtn,
                                        String rightBtn, List<AgreementTagBean> tagBeanList) {
        PrivacyContent privacyContent = new PrivacyContent();
        privacyContent.title = title;
        privacyContent.leftBtnText = leftBtn;
        privacyContent.rightBtnText = rightBtn;
        privacyContent.segments = new ArrayList<>();

        int start = 0;
        if (tagBeanList != null && !tagBeanList.isEmpty()) {
            for (AgreementTagBean bean : tagBeanList) {
                // The check uses the bare tag name, but the replace only touches the ${name} form,
                // so a name that appears only as plain text changes nothing.
                if (content.contains(bean.getTagName())) {
                    content = content.replace(String.format("%s%s%s", URL_TAG_MARK_LEFT, bean.getTagName(),
                                    URL_TAG_MARK_RIGHT),
                            "__SPLITMARK__" + String.format("%s%s%s", URL_TAG_MARK_LEFT, bean.getTagName(),
                                    URL_TAG_MARK_RIGHT) + "__SPLITMARK__");
                }
            }
            // A tag at the very start yields an empty first segment with start and end 0; split
            // drops trailing empty pieces.
            String[] segments = content.split("__SPLITMARK__");
            for (String segment : segments) {
                PrivacyContent.ContentSegment contentSegment = new PrivacyContent.ContentSegment();
                contentSegment.segment = segment;
                contentSegment.linked = segment.startsWith(URL_TAG_MARK_LEFT);
                if (contentSegment.linked) {
                    // Strips the two-char ${ and the closing brace. If no bean matches, the
                    // segment stays linked but keeps its raw ${name} text and has no URLs.
                    AgreementTagBean tagBean = findAgreementTagBeanByTagName(segment.substring(2, segment.length() - 1), tagBeanList);
                    if (tagBean != null) {
                        contentSegment.dayLink = tagBean.getDayUrl();
                        contentSegment.nightLink = tagBean.getNightUrl();
                        contentSegment.segment = tagBean.getDisplayName();
                    }
                } else {
                    // Punctuation right after a segment ending in the book-title close mark gets a
                    // leading space, which then counts toward the offsets.
                    if (!privacyContent.segments.isEmpty() && privacyContent.segments.get(privacyContent.segments.size() - 1).segment.endsWith("》")) {
                        if (startsWithPunctuation(segment)) {
                            contentSegment.segment = " " + segment;
                        }
                    }
                }

                // Offsets accumulate over the rewritten segment text, so they match the
                // concatenated display string, not the original content.
                contentSegment.start = start;
                contentSegment.end = start + contentSegment.segment.length();
                privacyContent.segments.add(contentSegment);

                start = contentSegment.end;
            }
        } else {
            // Without tags, the whole content becomes one unlinked segment.
            PrivacyContent.ContentSegment segment = new PrivacyContent.ContentSegment();
            segment.segment = content;
            segment.linked = false;
            segment.start = 0;
            segment.end = content.length();
            privacyContent.segments.add(segment);
        }

        return privacyContent;
    }

    /**
     * Marks the agreement accepted, clears the pending-update flag and stores the version from
     * handleAgreement. It then allows playback, resets play states when the required permissions
     * are held, sets speech app state 5 and posts the update_splash_resource event. Returns true
     * only on the first acceptance ever, and only when the music config does not enable default
     * permissions.
     */
    public boolean agree() {
        LogUtils.debug(TAG, "onOkBtnClick mVersion:" + mVersion);
        boolean isFirstTimeAgreed = !mMMKV.decodeBool(KEY_IS_AGREED,false);
        mMMKV.encode(KEY_IS_AGREED, true);
        mMMKV.encode(KEY_NEED_AGREED_UPDATE, false);
        mMMKV.encode(KEY_AGREED_VERSION, mVersion);
        //无论如何签署声明，都允许播放
        CommonParams.setAgreementAgreed(true);
        CommonParams.notifyObservers();
        if (PermissionHandler.hasRequiredPermissions()) {
            AgreementChain.resetPlayStates();
        }

        ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
        if(iSpeechEngine != null){
            iSpeechEngine.setAppState(5);
        }

        EventBus.getDefault().post("update_splash_resource");
        //首次同意且未开启默认权限时返回true
        return isFirstTimeAgreed && !MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableDefaultPermissions();
    }

    public PrivacyContent handleAgreement() {
        String channel = TAESPalHelper.getInstance().getChannelString();
        String contentJson = FileUtils.readAssets(ContextHolder2.getContext(), "agreement_config.json");
        // The asset copy is the fallback; a non-empty channel initializes ConfigManager, and a
        // non-null cloud config replaces the asset text.
        if (!TextUtils.isEmpty(channel)) {
            ConfigManager.getInstance().init(channel);
            BaseConfig jsonConfig = ConfigManager.getInstance().getConfig("agreement_config.json");
            LogUtils.info(TAG, "handleAgreement channel:" + channel + ", jsonConfig:" + jsonConfig);
            if (jsonConfig != null) {
                contentJson = jsonConfig.getConfigContentString();
            }
        }

        if (TextUtils.isEmpty(contentJson)) {
            LogUtils.info(TAG, "agreement_config.json not exist !");
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(contentJson);
            // getString throws JSONException when tagList, version or the chosen alert key is
            // missing; that is caught below and the method returns null.
            String tagListJson = jsonObject.getString("tagList");
            List<AgreementTagBean> tagList = GsonUtils.fromJson(tagListJson, new TypeToken<List<AgreementTagBean>>() {
            }.getType());
            mVersion = jsonObject.getString("version");
            LogUtils.debug(TAG, "handleAgreement tagList:" + tagList + ", version:" + mVersion);

            boolean isAgreed = mMMKV.decodeBool(KEY_IS_AGREED, false);
            String agreedVersion = mMMKV.getString(KEY_AGREED_VERSION,"");
            ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);

            String alertJson = null;
            // Three cases: never agreed uses firstAlert; agreed to another version uses
            // updateAlert and sets the pending flag; otherwise the user has agreed and no prompt
            // is shown. The first two cases block playback and set speech state 6.
            if (!isAgreed) {
                //未同意声明
                LogUtils.debug(TAG, "handleAgreement don't agree");
                CommonParams.setAgreementAgreed(false);
                alertJson = jsonObject.getString("firstAlert");

                if(iSpeechEngine != null){
                    iSpeechEngine.setAppState(6);
                }

            } else if (!agreedVersion.equals(mVersion)) {
                //已同意，但是当前版本升级，需要再次同意
                LogUtils.debug(TAG, "handleAgreement has update");
                CommonParams.setAgreementAgreed(false);
                alertJson = jsonObject.getString("updateAlert");
                mMMKV.encode(KEY_NEED_AGREED_UPDATE, true);

                if(iSpeechEngine != null){
                    iSpeechEngine.setAppState(6);
                }

            }

            LogUtils.debug(TAG, "handleAgreement contentJson:" + alertJson);
            // A prompt with content returns before the splash event is posted; a prompt whose
            // content is null falls through, posts the event and returns null.
            if (alertJson != null) {
                AgreementContentBean bean = GsonUtils.fromJson(alertJson,
                        AgreementContentBean.class);
                LogUtils.debug(TAG, "AgreementContentBean bean = " + bean.getContent());
                if (bean.getContent() != null) {
                    return parseContent(bean.getContent(), bean.getTitle(), bean.getOkBtn(), bean.getCancelBtn(), tagList);
                }
            }else{
                LogUtils.debug(TAG, "has agreed!");
                CommonParams.setAgreementAgreed(true);
                if(iSpeechEngine != null){
                    iSpeechEngine.setAppState(5);
                }
            }
            EventBus.getDefault().post("update_splash_resource");
        } catch (JSONException je) {
            LogUtils.debug(TAG, "handleAgreement JSONException: " + Log.getStackTraceString(je));
            je.printStackTrace();
        }
        return null;
    }

    public static class PrivacyContent implements Serializable {
        public String title;// 标题
        public String leftBtnText; // 左边按钮
        public String rightBtnText; // 右边按钮
        public List<ContentSegment> segments;

        public static class ContentSegment implements Serializable {
            public String segment;
            public boolean linked;
            public int start;
            public int end;
            public String dayLink;
            public String nightLink;
        }
    }


    /**
     * Counts only the Unicode punctuation categories; symbols such as math or currency marks are
     * not included.
     */
    public boolean isPunctuation(char ch) {
        int type = Character.getType(ch);
        return type == Character.DASH_PUNCTUATION ||
                type == Character.START_PUNCTUATION ||
                type == Character.END_PUNCTUATION ||
                type == Character.CONNECTOR_PUNCTUATION ||
                type == Character.OTHER_PUNCTUATION ||
                type == Character.INITIAL_QUOTE_PUNCTUATION ||
                type == Character.FINAL_QUOTE_PUNCTUATION;
    }

    /**
     * False for null or empty input; otherwise it tests only the first char.
     */
    public boolean startsWithPunctuation(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        return isPunctuation(str.charAt(0));
    }
}
