/*
 * Outcome of a start-recording request, made of a result code, a task id and a message, carried
 * across processes as a Parcelable. The code defaults to FAIL_OTHERS, so a result built without
 * setRet reports a failure, while the task id and message default to empty strings. writeToParcel
 * and the Parcel constructor use the same order: code, task id, message.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class AudioRecordResult implements android.os.Parcelable {

    /**
     * Zero means the recording started; every failure code is negative.
     */
    public static final int SUCCESS = 0; // 录音启动成功
    public static final int FAIL_ARBITRATION = -1; // 仲裁条件不满足导致启动录音失败
    public static final int FAIL_REQUEST_MIC_FOCUS = -2; // 请求麦克风焦点失败
    public static final int FAIL_OTHERS = -3;

    public int mRet = FAIL_OTHERS;

    public String mTaskId = "";

    public String mMsg = "";


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRet);
        dest.writeString(mTaskId);
        dest.writeString(mMsg);

    }

    /**
     * Private, so instances come only from the Builder or from CREATOR.
     */
    private AudioRecordResult() {
    }

    /**
     * A null task id or message written to the Parcel reads back as null, not as the empty
     * default.
     */
    protected AudioRecordResult(Parcel in) {
        mRet = in.readInt();
        mTaskId = in.readString();
        mMsg = in.readString();
    }

    public static final Creator<AudioRecordResult> CREATOR = new Creator<AudioRecordResult>() {
        @Override
        public AudioRecordResult createFromParcel(Parcel in) {
            return new AudioRecordResult(in);
        }

        @Override
        public AudioRecordResult[] newArray(int size) {
            return new AudioRecordResult[size];
        }
    };


    public static class Builder {

        private int bRet = FAIL_OTHERS;
        private String bTaskId = "";
        private String bMsg = "";


        public Builder setRet(int ret) {
            bRet = ret;
            return this;
        }

        public Builder setTaskId(String taskId) {
            bTaskId = taskId;
            return this;
        }

        public Builder setMsg(String msg) {
            bMsg = msg;
            return this;
        }

        /**
         * Each call copies the Builder's three values into a new instance.
         */
        public AudioRecordResult build() {
            AudioRecordResult audioRecordResult = new AudioRecordResult();
            audioRecordResult.mRet = bRet;
            audioRecordResult.mTaskId = bTaskId;
            audioRecordResult.mMsg = bMsg;
            return audioRecordResult;
        }
    }
}
