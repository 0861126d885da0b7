/*
 * Holds audio-capture settings and converts them to and from a flat JSON object under seven fixed
 * keys. The defaults describe one mono microphone recording 16-bit PCM from the
 * VOICE_COMMUNICATION source, with API type 0 and the reference channel not reversed. Setters
 * overwrite values without range checks.
 */
package com.tencent.wecarintraspeech.server.ecnradapter;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 录制使用的配置信息
 */
@Keep
public class RecordConfig implements IJsonBean {
    /**
     * 接口类型
     */
    private int mApiType;

    /**
     * 通道数
     */
    private int mChannelNumber = 1;
    /**
     * 输入音频格式
     */
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 采样源
     */
    private int mVoiceSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

    /**
     * 麦克风数量
     */
    private int mMicNumber = 1;

    /**
     * 录制音频的 channel 配置
     */
    private int mRecordChannel = AudioFormat.CHANNEL_IN_MONO;

    /**
     * 参考通道反转
     */
    private boolean mIsRefReverse;

    private static final String KEY_CHANNEL_NUMBER = "channelNumber";

    private static final String KEY_AUDIO_FORMAT = "audioFormat";

    private static final String KEY_VOICE_SOURCE = "voiceSource";

    private static final String KEY_MIC_NUMBER = "micNumber";

    private static final String KEY_API_TYPE = "apiType";

    private static final String KEY_RECORD_CHANNEL = "recordChannel";

    private static final String KEY_REF_REVERSE = "refReverse";

    /**
     * Returns null only for null or empty input; a JSONException still returns the partly filled
     * object.
     */
    public static RecordConfig parseFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        RecordConfig recordConfig = null;
        try {
            recordConfig = new RecordConfig();
            JSONObject jsonObject = new JSONObject(json);
            // Keys are read in this order, and the first missing or mistyped key stops the rest,
            // which keep their field defaults rather than zero. For example, without
            // "audioFormat", the record channel, mic count and voice source come from JSON, while
            // the format stays ENCODING_PCM_16BIT, channel number 1, API type 0 and refReverse
            // false.
            recordConfig.setRecordChannel(jsonObject.getInt(KEY_RECORD_CHANNEL));
            recordConfig.setMicNumber(jsonObject.getInt(KEY_MIC_NUMBER));
            recordConfig.setVoiceSource(jsonObject.getInt(KEY_VOICE_SOURCE));
            recordConfig.setAudioFormat(jsonObject.getInt(KEY_AUDIO_FORMAT));
            recordConfig.setChannelNumber(jsonObject.getInt(KEY_CHANNEL_NUMBER));
            recordConfig.setApiType(jsonObject.getInt(KEY_API_TYPE));
            recordConfig.setRefReverse(jsonObject.getBoolean(KEY_REF_REVERSE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recordConfig;
    }

    public int getApiType() {
        return mApiType;
    }

    public int getAudioFormat() {
        return mAudioFormat;
    }

    public int getChannelNumber() {
        return mChannelNumber;
    }

    public int getMicNumber() {
        return mMicNumber;
    }

    public int getRecordChannel() {
        return mRecordChannel;
    }

    public int getVoiceSource() {
        return mVoiceSource;
    }

    public boolean isRefReverse() {
        return mIsRefReverse;
    }

    public void setApiType(int apiType) {
        mApiType = apiType;
    }

    public void setAudioFormat(int audioFormat) {
        mAudioFormat = audioFormat;
    }

    public void setChannelNumber(int channelNumber) {
        mChannelNumber = channelNumber;
    }

    public void setMicNumber(int micNumber) {
        mMicNumber = micNumber;
    }

    public void setRecordChannel(int recordChannel) {
        mRecordChannel = recordChannel;
    }

    public void setRefReverse(boolean refReverse) {
        mIsRefReverse = refReverse;
    }

    public void setVoiceSource(int voiceSource) {
        mVoiceSource = voiceSource;
    }

    @Override
    public String toJsonString() {
        // All seven keys are written, so parseFromJson reads the result back in full.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_CHANNEL_NUMBER, mChannelNumber);
            jsonObject.put(KEY_AUDIO_FORMAT, mAudioFormat);
            jsonObject.put(KEY_VOICE_SOURCE, mVoiceSource);
            jsonObject.put(KEY_MIC_NUMBER, mMicNumber);
            jsonObject.put(KEY_API_TYPE, mApiType);
            jsonObject.put(KEY_RECORD_CHANNEL, mRecordChannel);
            jsonObject.put(KEY_REF_REVERSE, mIsRefReverse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @NonNull
    @Override
    public String toString() {
        // Prefixes Object's hashCode, which is not overridden, to tell instances apart in logs;
        // audio format is not printed.
        return hashCode() +
                "mApiType: " + mApiType +
                ", mChannelNumber : " + mChannelNumber +
                " , mVoiceSource : " + mVoiceSource +
                ", mMicNumber : " + mMicNumber +
                ", mRecordChannel: " + mRecordChannel +
                " ,mIsRefReverse : " + mIsRefReverse;
    }
}
