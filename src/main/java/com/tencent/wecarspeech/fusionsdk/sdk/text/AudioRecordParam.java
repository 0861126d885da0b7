/*
 * Recording options: timeouts, cancel and complete commands, a PCM path, an interrupt flag, a
 * caller type and an app id. They can cross processes as a Parcelable. Instances come only from
 * Builder.build or from CREATOR reading a Parcel, because the no-argument constructor is private.
 * writeToParcel and the Parcel constructor handle the same nine fields in the same order, so both
 * must change together when a field is added.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class AudioRecordParam implements Parcelable {

    /**
     * The Builder stores any long unchanged, so this sentinel reaches the receiver as -1.
     */
    public static final int INFINITE_TIMEOUT = -1; // 提供无限超时选项

    /* 录音开关类型:各类型表示正常打开一路录音, */
    public static final int TYPE_UNDEFINED = -2; // 未定义类型
    /**
     * Caller types run from 10 to 15, alternating passthrough and VR per caller; TYPE_UNDEFINED
     * (-2) remains when setType is never called.
     */
    public static final int TYPE_WECHAT_PASSTHROUGH = 10; // Wechat免唤醒录音
    public static final int TYPE_WECHAT_VR = 11; // Wechat录音
    public static final int TYPE_MINIPROGRAM_PASSTHROUGH = 12; // 小程序免唤醒录音
    public static final int TYPE_MINIPROGRAM_VR = 13; // 小程序录音
    public static final int TYPE_OTHER_PASSTHROUGH = 14; // 其他fragment/activity免唤醒录音
    public static final int TYPE_OTHER_VR = 15; // 其他fragment/activity录音

    /**
     * Both ways of creating an instance assign every field, so the defaults that take effect are
     * the Builder's. Timeouts are in milliseconds, as the 60000 labelled sixty seconds shows.
     */
    private long mSilenceTimeout = 5001L;
    private long mVadEndTimeout = 5000L;
    private String mCancelCmd = null;
    private String mCompleteCmd = null;
    private String mPcmPath = null;
    /**
     * Kept as an int (1 or 0) so it goes through Parcel.writeInt; getAllowRecordInterrupted treats
     * any value other than 1 as false.
     */
    private int mAllowRecordInterrupted = 1;
    // 语音录音总超时，用户侧传入超时时间，若不设置默认为60秒.
    public long mSpeechTimeout = 60000L;
    private int mType = TYPE_UNDEFINED;

    public boolean getAllowRecordInterrupted() {
        return mAllowRecordInterrupted == 1;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getCancelCmd() {
        return mCancelCmd;
    }

    public String getCompleteCmd() {
        return mCompleteCmd;
    }

    public String getPcmPath() {
        return mPcmPath;
    }

    public long getSilenceTimeout() {
        return mSilenceTimeout;
    }

    public long getSpeechTimeout() {
        return mSpeechTimeout;
    }

    public int getType() {
        return mType;
    }

    public long getVadEndTimeout() {
        return mVadEndTimeout;
    }

    /**
     * Declared after the getters, but still written and read last in the Parcel.
     */
    private String mAppId = null;

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: silence, VAD end, cancel, complete, PCM path, interrupt
        // flag, speech timeout, type, then app id. A null string is written as null and read back
        // as null.
        dest.writeLong(mSilenceTimeout);
        dest.writeLong(mVadEndTimeout);
        dest.writeString(mCancelCmd);
        dest.writeString(mCompleteCmd);
        dest.writeString(mPcmPath);
        dest.writeInt(mAllowRecordInterrupted);
        dest.writeLong(mSpeechTimeout);
        dest.writeInt(mType);
        dest.writeString(mAppId);
    }

    private AudioRecordParam() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A mismatch would shift every later field and
     * read longs as ints.
     */
    protected AudioRecordParam(Parcel in) {
        mSilenceTimeout = in.readLong();
        mVadEndTimeout = in.readLong();
        mCancelCmd = in.readString();
        mCompleteCmd = in.readString();
        mPcmPath = in.readString();
        mAllowRecordInterrupted = in.readInt();
        mSpeechTimeout = in.readLong();
        mType = in.readInt();
        mAppId = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR field so the framework can rebuild instances
     * from a Parcel.
     */
    public static final Creator<AudioRecordParam> CREATOR = new Creator<AudioRecordParam>() {
        @Override
        public AudioRecordParam createFromParcel(Parcel in) {
            return new AudioRecordParam(in);
        }

        @Override
        public AudioRecordParam[] newArray(int size) {
            return new AudioRecordParam[size];
        }
    };


    /**
     * Collects values and copies them into a fresh instance on each build, so one Builder can
     * produce several independent params.
     */
    public static class Builder {

        private long bSilenceTimeout = 5001L;
        private long bVadEndTimeout = 5000L;
        private String bCancelCmd = null;
        private String bCompleteCmd = null;
        private String bPcmPath = null;
        /**
         * Interrupts are allowed by default; setAllowRecordInterrupted(false) stores 0.
         */
        private int bAllowRecordInterrupted = 1;
        private long bSpeechTimeout = 60000L;
        private int bType = TYPE_UNDEFINED;
        private String bAppId = null;

        public Builder setSilenceTimeout(long silenceTimeout) {
            bSilenceTimeout = silenceTimeout;
            return this;
        }

        public Builder setVadEndTimeout(long vadEndTimeout) {
            bVadEndTimeout = vadEndTimeout;
            return this;
        }

        public Builder setCancelCmd(String cancelCmd) {
            bCancelCmd = cancelCmd;
            return this;
        }

        public Builder setCompleteCmd(String completeCmd) {
            bCompleteCmd = completeCmd;
            return this;
        }

        public Builder setPCMPath(String pcmPath) {
            bPcmPath = pcmPath;
            return this;
        }

        public Builder setAllowRecordInterrupted(boolean allowInterrupt) {
            bAllowRecordInterrupted = allowInterrupt ? 1 : 0;
            return this;
        }

        public Builder setSpeechTimeout(long speechTimeout) {
            bSpeechTimeout = speechTimeout;
            return this;
        }

        /**
         * 设置录音开关类型:可用于区分不同的录音调起发起方,用于处理不同的策略
         *
         * @param type 可选常量: <br>
         *             {@link AudioRecordParam#TYPE_WECHAT_PASSTHROUGH}
         *             {@link AudioRecordParam#TYPE_WECHAT_VR}
         *             {@link AudioRecordParam#TYPE_MINIPROGRAM_PASSTHROUGH}
         *             {@link AudioRecordParam#TYPE_MINIPROGRAM_VR}
         *             {@link AudioRecordParam#TYPE_OTHER_PASSTHROUGH}
         *             {@link AudioRecordParam#TYPE_OTHER_VR}
         *
         * @return Builder Builder
         */
        public Builder setType(int type) {
            bType = type;
            return this;
        }

        public Builder setAppId(String appId) {
            bAppId = appId;
            return this;
        }

        /**
         * For example, a Builder given only setSpeechTimeout(10000) yields silence 5001, VAD end
         * 5000, speech 10000, type -2, interrupt flag 1 and null strings.
         */
        public AudioRecordParam build() {
            AudioRecordParam audioRecordParam = new AudioRecordParam();
            audioRecordParam.mSilenceTimeout = bSilenceTimeout;
            audioRecordParam.mVadEndTimeout = bVadEndTimeout;
            audioRecordParam.mCancelCmd = bCancelCmd;
            audioRecordParam.mCompleteCmd = bCompleteCmd;
            audioRecordParam.mPcmPath = bPcmPath;
            audioRecordParam.mAllowRecordInterrupted = bAllowRecordInterrupted;
            audioRecordParam.mSpeechTimeout = bSpeechTimeout;
            audioRecordParam.mType = bType;
            audioRecordParam.mAppId = bAppId;
            return audioRecordParam;
        }
    }
}
