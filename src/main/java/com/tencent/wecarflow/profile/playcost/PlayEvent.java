/*
 * Holds one user play action and the times measured for it. The constructor stamps the wall-clock
 * start time and picks a description for the type code. Setters later add the touch time, the
 * on-play time and success, the minibar refresh time and per-key detail page refresh times. Codes
 * below EVENT_TYPE_TOUCH_EVENT name user actions, codes from 100000 up name callbacks and get no
 * description, and toString puts every field into one log line.
 */
package com.tencent.wecarflow.profile.playcost;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.taes.base.api.INoProguard;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class PlayEvent implements INoProguard {

    private static final String TAG = "Profile.playcost.PlayEvent";

    public static final int EVENT_TYPE_QUICK_PLAY = 10101;
    /**
     * The constructor's switch maps each action code to its _DESC text.
     */
    public static final String EVENT_TYPE_QUICK_PLAY_DESC = "快速播放";

    public static final int EVENT_TYPE_QUICK_PLAY_WITH_PROMISE = 10103;
    public static final String EVENT_TYPE_QUICK_PLAY_WITH_PROMISE_DESC = "带回调的快速播放";

    public static final int EVENT_TYPE_HISTORY_MUSIC_PLAY_ALL = 1411;
    public static final String EVENT_TYPE_HISTORY_MUSIC_PLAY_ALL_DESC = "收藏页或历史页全部播放";


    public static final int EVENT_TYPE_DETAILS_PLAY_ITEM = 601;
    public static final String EVENT_TYPE_DETAILS_PLAY_ITEM_DESC = "详情页行列表item点击";


    public static final int EVENT_TYPE_DETAILS_PLAY_ALL = 603;
    public static final String EVENT_TYPE_DETAILS_PLAY_ALL_DESC = "详情页全部播放";

    public static final int EVENT_TYPE_DETAILS_PLAY_PODCAST = 605;
    public static final String EVENT_TYPE_DETAILS_PLAY_PODCAST_DESC = "播客详情页列表点击播放";

    public static final int EVENT_TYPE_DETAILS_CONTINUE_PLAY_PODCAST = 615;
    public static final String EVENT_TYPE_DETAILS_CONTINUE_PLAY_PODCAST_DESC = "播客播放页续播";

    public static final int EVENT_TYPE_DETAILS_PLAY_PODCAST_ALBUM = 616;
    public static final String EVENT_TYPE_DETAILS_PLAY_PODCAST_ALBUM_DESC = "播客播放页播放";


    /**
     * Boundary used by PlayCostDaemon: lower codes become PlayEvent objects, while this code and
     * higher ones are sent as actions; it has no description of its own.
     */
    public static final int EVENT_TYPE_TOUCH_EVENT = 100000;

    public static final int EVENT_TYPE_MINIBAR_PLAY = 51;
    public static final String EVENT_TYPE_MINIBAR_PLAY_DESC = "minibar播放";

    public static final int EVENT_TYPE_MODULE_QUICK_PLAY = 29;
    public static final String EVENT_TYPE_MODULE_QUICK_PLAY_DESC = "推荐模组快速播放";

    public static final int EVENT_TYPE_PLAYER_CONTROL = 800;
    public static final String EVENT_TYPE_PLAYER_CONTROL_DESC = "播放页播放";

    /**
     * Shares its description text with EVENT_TYPE_PLAYER_CONTROL, so only the numeric type tells
     * 800 and 812 apart in logs.
     */
    public static final int EVENT_TYPE_PLAYER_PLAY_SONG = 812;
    public static final String EVENT_TYPE_PLAYER_PLAY_SONG_DESC = "播放页播放";

    //推荐页面
    public static final int EVENT_TYPE_PLAYER_MUSIC_RECOMMEND_PLAY_ALL = 816;
    public static final String EVENT_TYPE_PLAYER_MUSIC_RECOMMEND_PLAY_ALL_DESC = "推荐播放";

    /**
     * 815 has no case in the constructor's switch, so an event built with it gets the description
     * "null".
     */
    public static final int EVENT_TYPE_PLAYER_MUSIC_RECOMMEND_PLAY_INDEX = 815;
    public static final String EVENT_TYPE_PLAYER_MUSIC_RECOMMEND_PLAY_DESC = "点击推荐列表的一行";

    //播放回调事件，不是行为
    public static final int EVENT_TYPE_ON_PLAY = 100001;
    public static final int EVENT_TYPE_ON_PLAY_ERROR = 100002;
    public static final int EVENT_TYPE_MINIBAR_FRESH = 100003;
    public static final int EVENT_TYPE_DETAIL_UI_FRESH = 100004;

    private final int mEventType;
    private final String mEventTypeDesc;
    /**
     * This and mExtraMsg stay the text "null" when the constructor gets a null or empty value, so
     * their getters never return null.
     */
    private String mMediaType = "null";
    private String mExtraMsg = "null";
    private int mErrorCode;

    private boolean mIsPlaySuccess;
    /**
     * This, mOnPlayTime and mMiniBarFreshTime stay 0 until their setters run.
     */
    private long mStartTouchTime = 0;
    /**
     * Wall-clock milliseconds, taken in the constructor.
     */
    private final long mStartPlayTime;
    private long mOnPlayTime = 0;
    private long mMiniBarFreshTime = 0;
    /**
     * Keyed by an action name chosen by the caller; getDetailUiFreshMap returns this map itself,
     * so callers see later updates.
     */
    private final Map<String, Long> mDetailUIFreshActionMap = new HashMap<>();


    public Map<String, Long> getDetailUiFreshMap() {
        return mDetailUIFreshActionMap;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getEventTypeDesc() {
        return mEventTypeDesc;
    }

    public String getExtra() {
        return mExtraMsg;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public long getMiniBarFreshTime() {
        return mMiniBarFreshTime;
    }

    public long getOnPlayTime() {
        return mOnPlayTime;
    }

    public long getStartPlayTime() {
        return mStartPlayTime;
    }

    public long getStartTouchTime() {
        return mStartTouchTime;
    }

    public int getType() {
        return mEventType;
    }

    public boolean isPlaySuccess() {
        return mIsPlaySuccess;
    }

    /**
     * A repeated type key replaces the earlier time.
     */
    public void setDetailUiFreshTime(String type, long useTime) {
        mDetailUIFreshActionMap.put(type, useTime);
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setMiniBarFreshTime(long miniBarFreshTime) {
        this.mMiniBarFreshTime = miniBarFreshTime;
    }

    /**
     * Records the callback time and its outcome together.
     */
    public void setOnPlayEvent(long onPlayTime, boolean isPlaySuccess) {
        this.mOnPlayTime = onPlayTime;
        this.mIsPlaySuccess = isPlaySuccess;
    }

    public void setStartTouchTime(long startTouchTime) {
        this.mStartTouchTime = startTouchTime;
    }

    @Override
    @NonNull
    public String toString() {
        return "PlayEvent(type=" + getType() + ",typeDesc=" + getEventTypeDesc()
                + ", mStartTouchTime=" + mStartTouchTime + ", mStartPlayTime=" + mStartPlayTime + ", mOnPlayTime =" + mOnPlayTime
                + ", mMiniBarFreshTime=" + mMiniBarFreshTime + ", mDetailUIFreshActionMap=" + mDetailUIFreshActionMap.toString()
                + ", extra=" + getExtra() + ", mediaType=" + getMediaType() + ", errorCode=" + getErrorCode() + ")";
    }

    /**
     * Media type and extra fall back to "null". The start time is read before the description
     * lookup and log, and errorCode is stored last.
     */
    public PlayEvent(int type, String mediaType, String extra, int errorCode) {

        this.mEventType = type;
        if (!TextUtils.isEmpty(mediaType)) {
            this.mMediaType = mediaType;
        }
        if (!TextUtils.isEmpty(extra)) {
            this.mExtraMsg = extra;
        }
        mStartPlayTime = System.currentTimeMillis();
        // Example: 603 maps to EVENT_TYPE_DETAILS_PLAY_ALL_DESC, while any code without a case,
        // such as 100001, keeps "null".
        String temp = "null";
        switch (type) {
            case EVENT_TYPE_MINIBAR_PLAY:
                temp = EVENT_TYPE_MINIBAR_PLAY_DESC;
                break;
            case EVENT_TYPE_MODULE_QUICK_PLAY:
                temp = EVENT_TYPE_MODULE_QUICK_PLAY_DESC;
                break;
            case EVENT_TYPE_PLAYER_CONTROL:
                temp = EVENT_TYPE_PLAYER_CONTROL_DESC;
                break;
            case EVENT_TYPE_QUICK_PLAY:
                temp = EVENT_TYPE_QUICK_PLAY_DESC;
                break;
            case EVENT_TYPE_QUICK_PLAY_WITH_PROMISE:
                temp = EVENT_TYPE_QUICK_PLAY_WITH_PROMISE_DESC;
                break;
            case EVENT_TYPE_HISTORY_MUSIC_PLAY_ALL:
                temp = EVENT_TYPE_HISTORY_MUSIC_PLAY_ALL_DESC;
                break;
            case EVENT_TYPE_DETAILS_PLAY_ALL:
                temp = EVENT_TYPE_DETAILS_PLAY_ALL_DESC;
                break;
            case EVENT_TYPE_DETAILS_PLAY_ITEM:
                temp = EVENT_TYPE_DETAILS_PLAY_ITEM_DESC;
                break;
            case EVENT_TYPE_DETAILS_PLAY_PODCAST:
                temp = EVENT_TYPE_DETAILS_PLAY_PODCAST_DESC;
                break;
            case EVENT_TYPE_DETAILS_CONTINUE_PLAY_PODCAST:
                temp = EVENT_TYPE_DETAILS_CONTINUE_PLAY_PODCAST_DESC;
                break;
            case EVENT_TYPE_DETAILS_PLAY_PODCAST_ALBUM:
                temp = EVENT_TYPE_DETAILS_PLAY_PODCAST_ALBUM_DESC;
                break;
            case EVENT_TYPE_PLAYER_MUSIC_RECOMMEND_PLAY_ALL:
                temp = EVENT_TYPE_PLAYER_MUSIC_RECOMMEND_PLAY_ALL_DESC;
                break;
            case EVENT_TYPE_PLAYER_PLAY_SONG:
                temp = EVENT_TYPE_PLAYER_PLAY_SONG_DESC;
                break;
            default:
                break;
        }
        // Assigned once after the switch because mEventTypeDesc is final.
        mEventTypeDesc = temp;
        LogUtils.info(TAG, "get EventID: " + type + ",desc:" + mEventTypeDesc);
        this.mErrorCode = errorCode;
    }


}
