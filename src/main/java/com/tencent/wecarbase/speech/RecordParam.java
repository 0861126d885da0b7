/*
 * Holds recording settings for a speech session and carries them between processes through
 * Android's Parcel mechanism. Callers fill the nested Builder through chained setters and call
 * build(). build() copies each builder field into a fresh instance made by the private
 * constructor. The result exposes only getters, so it is not changed afterward. writeToParcel and
 * the Parcel constructor must keep the same field order: two longs, three strings, then the
 * interrupt flag as an int.
 */
package com.tencent.wecarbase.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordParam implements Parcelable {
	
	public static final int INFINITE_TIMEOUT = -1;
	
    private long mSilenceTimeout = 5001L;
    /**
     * Both timeouts start at 5001 and 5000, here and in Builder, and values set through the
     * builder replace them; no range check is made on either.
     */
    private long mVadEndTimeout = 4000L + 1000L;
    //录音取消指令 （退出语音界面）
    private String mCancelCmd = null;
    //录音完成指令（等待服务端识别结果）
    private String mCompleteCmd = null;
	//本地录音文件存储地址
    private String mPcmPath = null;
    /**
     * Stored as an int (1 or 0) so it travels through Parcel with writeInt. The plain field
     * default is 0, but Builder starts at 1, so built instances allow interruption unless told
     * otherwise.
     */
    private int mAllowRecordInterrupted;

    /*
        内部使用
     */
    private RecordParam(){

    }

    public long getSilenceTimeout() {
        return mSilenceTimeout;
    }

    public long getVadEndTimeout() {
        return mVadEndTimeout;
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

    /**
     * True only for the value 1; any other int read from a Parcel counts as false.
     */
    public boolean getAllowRecordInterrupted() {
        return mAllowRecordInterrupted == 1;
    }

    public static class Builder{
    	private long bSilenceTimeout = 5001L;
        private long bVadEndTimeout = 4000L + 1000L;
        private String bCancelCmd = null;
        private String bCompleteCmd = null;
    	private String bPcmPath = null;
        private int bAllowRecordInterrupted = 1;

        public Builder() {
        }

        public Builder setSilenceTimeout(long timeout) {
            bSilenceTimeout = timeout;
            return this;
        }

        public Builder setVadEndTimeout(long timeout) {
            bVadEndTimeout = timeout;
            return this;
        }

        /**
         * 录音完成指令（等待服务端识别结果）
         * @param cmd 操作指令
         */
        public Builder setCompleteCmd(String cmd) {
            bCompleteCmd = cmd;
            return this;
        }

        /**
         * 录音取消指令 （退出语音界面）
         * @param cmd 操作指令
         */
        public Builder setCancelCmd(String cmd) {
            bCancelCmd = cmd;
            return this;
        }

        /**
         * 本地录音文件存储地址
         * @param pcmPath pcm缓存文件
         */
        public Builder setPCMPath(String pcmPath) {
            bPcmPath = pcmPath;
            return this;
        }

        /**
         * 是否允许打断录音，默认true
         */
        public Builder setAllowRecordInterrupted(boolean allow) {
            bAllowRecordInterrupted = allow ? 1 : 0;
            return this;
        }

        /**
         * Each call creates a new instance, so one Builder can produce several independent
         * objects, and later setter calls don't affect ones already built.
         */
        public RecordParam build() {
        	RecordParam param = new RecordParam();
        	param.mSilenceTimeout = bSilenceTimeout;
        	param.mVadEndTimeout = bVadEndTimeout;
        	param.mCancelCmd = bCancelCmd;
        	param.mCompleteCmd = bCompleteCmd;
        	param.mPcmPath = bPcmPath;
            param.mAllowRecordInterrupted = bAllowRecordInterrupted;
        	return param;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match RecordParam(Parcel); reading in any other order would shift
        // the longs and strings into the wrong members. writeString accepts null, so the three
        // command and path fields may stay null.
        dest.writeLong(this.mSilenceTimeout);
        dest.writeLong(this.mVadEndTimeout);
        dest.writeString(this.mCancelCmd);
        dest.writeString(this.mCompleteCmd);
        dest.writeString(this.mPcmPath);
        dest.writeInt(this.mAllowRecordInterrupted);
    }

    protected RecordParam(Parcel in) {
        this.mSilenceTimeout = in.readLong();
        this.mVadEndTimeout = in.readLong();
        this.mCancelCmd = in.readString();
        this.mCompleteCmd = in.readString();
        this.mPcmPath = in.readString();
        this.mAllowRecordInterrupted = in.readInt();
    }

    public static final Parcelable.Creator<RecordParam> CREATOR = new Parcelable.Creator<RecordParam>() {
        @Override
        public RecordParam createFromParcel(Parcel source) {
            return new RecordParam(source);
        }

        @Override
        public RecordParam[] newArray(int size) {
            return new RecordParam[size];
        }
    };
}
