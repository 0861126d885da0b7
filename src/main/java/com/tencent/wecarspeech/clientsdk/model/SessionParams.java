package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

/**
 * session属性基类，封装remote端和local端共有参数
 */
public class SessionParams {
    /**
     * A task id of zero means no task has been assigned.
     */
    private static final int TASK_NOT_EXIST = 0;

    /**
     * 应用id
     */
    @SerializedName("appId")
    public String mAppId;
    /**
     * 多轮语义交互的上下文
     */
    @SerializedName("semanticJsonContext")
    public SemanticContext mSemanticContext;
    /**
     * 客户定制TTS
     */
    @SerializedName("tts")
    public String mTts;
    /**
     * 播放TTS的顺序
     */
    @SerializedName("ttsSequence")
    public TTSSequence mTtsSequence;
    /**
     * 唯一标识一个任务
     */
    @SerializedName("taskId")
    public long mTaskId = TASK_NOT_EXIST;
    /**
     *  是否需要SDK显示UI（如识别状态UI或提示UI），默认true
     */
    @SerializedName("displayUI")
    public boolean mDisplayUI = true;
    /**
     *  是否需要播放音效，默认false
     */
    @SerializedName("playSound")
    public boolean mPlaySound = false;
    /**
     *  terminating detection(tail) when no speech detection strategy
     *  after VAD BOS is detected：start of speech timeout in millisecond
     */
    @SerializedName("speechTimeout")
    public long mSpeechTimeout = 0L;
    /**
     * terminating detection(tail) when there are no new speech frames
     * after VAD EOS is detected in millisecond
     */
    @SerializedName("speechSilTimeout")
    public long mSpeechSilTimeout = 0L;
    /**
     * terminating detection(tail) when there are silence after speech frames
     * after VAD EOS is detected in millisecond
     */
    @SerializedName("vadEndSilTime")
    public long mVadEndSilTime = 0L;
    /**
     *  是否请求vui
     */
    @SerializedName("requestVuiPolicy")
    public boolean mRequestVuiPolicy = true;
    /**
     *  提示用语，用于提醒用户说
     */
    @SerializedName("hints")
    public List<String> mHints;
    /**
     *  提示用语
     */
    @SerializedName("tips")
    public String mTips;
    /**
     *  是否为系列会话
     */
    @SerializedName("isSeriesSession")
    public boolean mIsSeriesSession = false;
    /**
     *  系列会话的domain
     */
    @SerializedName("seriesDomain")
    public String mSeriesDomain = "";
    /**
     *  系列会话的intent
     */
    @SerializedName("seriesIntent")
    public String mSeriesIntent = "";
    /**
     * 多轮交互模板信息
     */
    @SerializedName("multiTurnTmplInfo")
    public MultiTurnTmpl mMultiTurnTmplInfo;
    /**
     * 多轮扩展意图
     */
    @SerializedName("mutiTurnExtendIntents")
    public List<String> mMutiTurnExtendIntents;
    /**
     * 链式确认语义信息
     */
    @SerializedName("seriesVerifySemanticInfo")
    public SeriesVerifySemanticInfo mSeriesVerifySemanticInfo;
    /**
     *  trv词表
     */
    @SerializedName("trvWords")
    public Set<String> mTrvWords;
    /**
     *  需要清空的槽位
     */
    @SerializedName("clearSlotsInStack")
    public List<String> mClearSlotsInStack;
    /**
     *  是否使用默认的超时TTS，默认true
     */
    @SerializedName("useDefaultTimeoutTTS")
    public boolean useDefaultTimeoutTTS =  true;

    /**
     * 播放TTS的顺序的枚举
     */
    @Keep
    public enum TTSSequence {
        /**
         * WITH and AFTER are serialized by name, so renaming a constant changes the value sent.
         */
        WITH,

        AFTER
    }
}
