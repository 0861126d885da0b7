/*
 * Drives a local SpeechRecorder thread and passes each captured audio frame to the
 * IVRRecorderCallback given to init, optionally running it through SpeechSse noise reduction
 * first. init must run before any other call: it reads the IEcnrAdapter from SharedServiceLocator,
 * decides from its Ecnr config whether reduction is on, and then creates and starts the thread
 * with the mRecordCallback relay. After that, the start, stop and query methods delegate to the
 * thread, and mMode, set by startRecord, tags every frame passed upward.
 */
package com.tencent.wecarintraspeech.fusionadapter.fusion.recorder.impl;

import androidx.annotation.Keep;

import shared.speech.fusion.SharedServiceLocator;
import shared.speech.fusion.adapter.api.recorder.CustomRecorder;
import shared.speech.fusion.audio.sse.SpeechSse;

import com.tencent.wecarintraspeech.fusionadapter.impl.audio.record.SpeechRecorder;
import com.tencent.wecarintraspeech.server.ecnradapter.IEcnrAdapter;
import com.tencent.wecarintraspeech.server.recorder.IVRRecorderCallback;
import com.tencent.wecarintraspeech.utils.AppLogger;

/**
 * 默认的录音机实现
 */
@Keep
public class DefaultRecorder implements CustomRecorder {
    public static final String TAG = "DefaultRecorder";

    /**
     * Mode sent with every frame to mRecorderCallback; it keeps the value from the last
     * startRecord call.
     */
    public int mMode = 0;
    public SpeechRecorder mRecordThread;
    public IVRRecorderCallback mRecorderCallback;
    public IEcnrAdapter mEcnrAdapter;
    /**
     * Set once in init from the Ecnr config; both buffer sizing and per-frame handling branch on
     * it.
     */
    public boolean mNeedReduction = false; // 是否使用降噪

    public DefaultRecorder() {

    }

    /**
     * 需要降噪时返回降噪后的数据长度，否则直接返回
     */
    private int getReducedBufferSize(int source) {
        if (!mNeedReduction) {
            return source;
        } else {
            // Only the length that SseParam derives for a buffer of this size is used, so a
            // zero-filled buffer is enough.
            byte[] sseData = new byte[source];
            SpeechSse.SseParam param = SpeechSse.SseParam.create(mEcnrAdapter.getEcnrConfig().getRegion(),
                    mEcnrAdapter.getRecordConfig().getMicNumber(), mEcnrAdapter.getEcnrConfig().getRefNum(),
                    mEcnrAdapter.getRecordConfig().isRefReverse(), sseData);
            if (param == null) {
                AppLogger.e(TAG, "should not arrive here!");
                // Falls back to half the raw size, so a 1280-byte raw buffer is reported as 640
                // bytes.
                return source / 2;
            }

            return param.length;
        }
    }

    /**
     * sampleRate is ignored; the size comes from the recording thread, and 0 is returned before
     * init.
     */
    public int getBufferSize(int sampleRate) {
        if (mRecordThread == null) {
            AppLogger.e(TAG, "mRecordThread is null!!!");
            return 0;
        }

        return getReducedBufferSize(mRecordThread.getBufferSize());
    }

    public boolean getRunningStatus() {
        if (mRecordThread == null) {
            AppLogger.e(TAG, "mRecordThread is null!!!");
            return false;
        }
        return mRecordThread.isRunning();
    }


    /**
     * Returns the thread's frame duration in milliseconds regardless of sampleRate, or -1 before
     * init.
     */
    public int getTimeOfBuffer(int sampleRate) {
        if (mRecordThread == null) {
            AppLogger.e(TAG, "mRecordThread is null!!!");
            return -1;
        }

        return mRecordThread.getFrameDurationMs();
    }

    public void init(IVRRecorderCallback callback) {
        AppLogger.d(TAG, "init recorder ");
        mEcnrAdapter = SharedServiceLocator.getService(IEcnrAdapter.class);
        mNeedReduction = mEcnrAdapter.getEcnrConfig().isTencentEcnr();
        mRecorderCallback = callback;

        // mRecordCallback is a field initializer, so it is already non-null when passed here, and
        // the callback fields above are assigned before the thread starts.
        mRecordThread = new SpeechRecorder(mEcnrAdapter, mRecordCallback);
        mRecordThread.start();
    }

    public void setVoiceFileName(String fileName) {

    }

    public void invalidateAudioRecord() {
        if (mRecordThread == null) {
            AppLogger.e(TAG, "mRecordThread is null!!!");
            return;
        }
        mRecordThread.invalidateAudioRecord();
    }

    public void startRecord(int mode) {
        AppLogger.d(TAG, "startRecord mode : " + mode);
        if (mRecordThread == null) {
            AppLogger.e(TAG, "mRecordThread is null!!!");
            return;
        }

        mRecordThread.startRecord();
        mMode = mode;
    }

    public void stopRecord() {
        AppLogger.d(TAG, "stopRecord");
        if (mRecordThread == null) {
            AppLogger.e(TAG, "mRecordThread is null!!!");
            return ;
        }
        mRecordThread.stopRecord();
    }

    public void notifyWakeupResult(String text, int direction) {

    }

    public void setDirection(int direction) {

    }

    /**
     * Runs for each frame the recording thread delivers; with reduction on, a frame is dropped
     * without reaching mRecorderCallback if its SseParam cannot be built or no SpeechSse is
     * registered.
     */
    public SpeechRecorder.RecordCallback mRecordCallback = new SpeechRecorder.RecordCallback() {
        @Override
        public void onAudioData(byte[] data, int length) {
            if (mNeedReduction) {
                // 此处完成降噪
                SpeechSse sse = SharedServiceLocator.getService(SpeechSse.class);

                SpeechSse.SseParam param = SpeechSse.SseParam.create(mEcnrAdapter.getEcnrConfig().getRegion(),
                        mEcnrAdapter.getRecordConfig().getMicNumber(), mEcnrAdapter.getEcnrConfig().getRefNum(),
                        mEcnrAdapter.getRecordConfig().isRefReverse(), data);

                if (param == null) {
                    AppLogger.w(TAG, "sse param is null!!!");
                    return;
                } else if(sse == null) {
                    AppLogger.w(TAG, "speechSSE is null!!!");
                    return ;
                } else {
                    int ret = sse.process(param);
                    // A status of 1 after processing is reported through notifyWakeupResult with
                    // the direction that SpeechSse found.
                    if (param.status == 1) {
                        notifyWakeupResult("叮当叮当", param.direction);
                    }

                    // A nonzero return is only logged, and the processed buffer is still passed
                    // upward.
                    if (0 != ret) {
                        AppLogger.d(TAG, "record process error");
                    }
                }

                // 回调降噪后的数据
                if (mRecorderCallback != null) {
                    // The reduced data and length from param replace the raw buffer, so the length
                    // argument is unused on this path.
                    mRecorderCallback.onDataProcessed(mMode, param.data, param.length, 0, null);
                }
            } else if(mRecorderCallback != null) {
                mRecorderCallback.onDataProcessed(mMode, data, length, 0, null);
            }
        }
    };
}
