/*
 * Carries the recording settings for one synchronous recording request and passes them between
 * processes as a Parcelable. A caller fills a Builder, and build copies every builder field into a
 * new instance. Other code reads the values through getters, since the constructor is private.
 * CREATOR rebuilds instances from a Parcel. writeToParcel and the Parcel constructor must handle
 * the eight fields in the same order, because the Parcel carries no field names.
 */
package com.tencent.wecarspeech.vframework;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordSyncParam implements Parcelable {

    public static final int INFINITE_TIMEOUT = -1;
    public static final int TYPE_WECHAT_PASSTHROUGH = 10;
    public static final int TYPE_WECHAT_VR = 11;
    public static final int TYPE_MINIPROGRAM_PASSTHROUGH = 12;
    public static final int TYPE_MINIPROGRAM_VR = 13;
    public static final int TYPE_OTHER_PASSTHROUGH = 14;
    public static final int TYPE_OTHER_VR = 15;

    /**
     * Initial value of mType, kept until Builder.setType replaces it; it lies outside the 10 to 15
     * range used by the TYPE_ constants above.
     */
    public static final int TYPE_UNDEFINED = -2;

    private long mSilenceTimeout = 5001; // 静音超时：超过该设置值判断为用户没有说话
    private long mVadEndTimeout = 5000; // 用户说话期间的静音超时：连续静音时长超过该设置值，会结束录音
    private String mCancelCmd = null; // 取消语音识别词
    private String mCompleteCmd = null; // 结束语音识别词
    private String mPcmPath = null; // PCM的保存路径
    /**
     * Kept as an int so it can go through the Parcel with writeInt; 1 means allowed and 0 means
     * not.
     */
    private int mAllowRecordInterrupted = 1; // 请求mic-focus 后，是否允许被高优先级抢夺掉mic，默认1
    public long mSpeechTimeout = 60000; // 语音的超时时长，默认60s
    private int mType = TYPE_UNDEFINED; //VR的类型，见TYPE_XXX

    /**
     * Private, so instances come only from Builder.build or from CREATOR through the Parcel
     * constructor.
     */
    private RecordSyncParam() {

    }

    /**
     * Only the exact value 1 counts as allowed; setAllowRecordInterrupted(false) stores 0, and any
     * other int read from a Parcel also gives false.
     */
    public boolean getAllowRecordInterrupted() {
        return mAllowRecordInterrupted == 1;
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
     * Holds its own copy of every setting, with the same defaults as the instance fields; each
     * setter returns this so calls can be chained before build.
     */
    public static class Builder {
        private long bSilenceTimeout = 5001;
        private long bVadEndTimeout = 5000;
        private String bCancelCmd = null;
        private String bCompleteCmd = null;
        private String bPcmPath = null;
        private int bAllowRecordInterrupted = 1;
        private long bSpeechTimeout = 60 * 1000;
        private int bType = TYPE_UNDEFINED;

        /**
         * Overwrites every field, so a built instance always carries the builder's values rather
         * than the field initializers; one builder can be reused to build several instances.
         */
        public RecordSyncParam build() {
            RecordSyncParam param = new RecordSyncParam();
            param.mSilenceTimeout = bSilenceTimeout;
            param.mVadEndTimeout = bVadEndTimeout;
            param.mCancelCmd = bCancelCmd;
            param.mCompleteCmd = bCompleteCmd;
            param.mPcmPath = bPcmPath;
            param.mAllowRecordInterrupted = bAllowRecordInterrupted;
            param.mSpeechTimeout = bSpeechTimeout;
            param.mType = bType;
            return param;
        }

        public Builder setType(int type) {
            bType = type;
            return this;
        }

        public Builder setSilenceTimeout(long timeout) { // ms
            bSilenceTimeout = timeout;
            return this;
        }

        /**
         * 用户说话期间的静音超时
         * @param timeout ms
         */
        public Builder setVadEndTimeout(long timeout) {
            bVadEndTimeout = timeout;
            return this;
        }

        public Builder setCancelCmd(String cmd) {
            bCancelCmd = cmd;
            return this;
        }

        public Builder setCompleteCmd(String cmd) {
            bCompleteCmd = cmd;
            return this;
        }

        public Builder setPCMPath(String path) {
            bPcmPath = path;
            return this;
        }

        /**
         * Maps true to 1 and false to 0, the encoding that getAllowRecordInterrupted reads back.
         */
        public Builder setAllowRecordInterrupted(boolean value) {
            bAllowRecordInterrupted = value ? 1 : 0;
            return this;
        }

        /**
         * 语音超时时长
         * @param timeout ms
         */
        public Builder setSpeechTimeout(long timeout) {
            bSpeechTimeout = timeout;
            return this;
        }
    }

    // Parcelable part
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This field order is the wire format: the Parcel constructor reads the same eight values
        // in the same sequence, so adding or moving a field needs the same change in both places.
        out.writeLong(mSilenceTimeout);
        out.writeLong(mVadEndTimeout);
        out.writeString(mCancelCmd);
        out.writeString(mCompleteCmd);
        out.writeString(mPcmPath);
        out.writeInt(mAllowRecordInterrupted);
        out.writeLong(mSpeechTimeout);
        out.writeInt(mType);
    }

    /**
     * The Android framework uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<RecordSyncParam> CREATOR = new Creator<RecordSyncParam>() {
        @Override
        public RecordSyncParam createFromParcel(Parcel in) {
            return new RecordSyncParam(in);
        }

        @Override
        public RecordSyncParam[] newArray(int size) {
            return new RecordSyncParam[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a null string written there
     * comes back as null.
     */
    protected RecordSyncParam(Parcel in) {
        mSilenceTimeout = in.readLong();
        mVadEndTimeout = in.readLong();
        mCancelCmd = in.readString();
        mCompleteCmd = in.readString();
        mPcmPath = in.readString();
        mAllowRecordInterrupted = in.readInt();
        mSpeechTimeout = in.readLong();
        mType = in.readInt();
    }
}
