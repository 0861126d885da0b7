/*
 * Adapts a remote recorder, reached through SdkRecordHandler, to the CustomRecorder interface. The
 * constructor registers the handler in ServiceRegistry under SdkRecorder so that incoming audio
 * and status calls land in it. init then installs a callback that forwards each frame, tagged with
 * the mode from startRecord, to the IVRRecorderCallback, passing it through SpeechSse first when
 * mNeedNoiseReduction is set. Running state is tracked locally instead of being asked of the
 * remote side.
 */
package com.tencent.wecarintraspeech.fusionadapter.fusion.recorder.impl;

import androidx.annotation.Keep;

import shared.speech.fusion.SharedServiceLocator;
import shared.speech.fusion.adapter.api.recorder.CustomRecorder;
import shared.speech.fusion.audio.sse.SpeechSse;

import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.fusionadapter.sdkrecord.SdkRecordHandler;
import com.tencent.wecarintraspeech.fusionadapter.sdkrecord.SdkRecorder;
import com.tencent.wecarintraspeech.server.ecnradapter.IEcnrAdapter;
import com.tencent.wecarintraspeech.server.recorder.IVRRecorderCallback;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.sdk.record.IRecorder;

@Keep
public class FusionSdkRecorder implements CustomRecorder {
    public static String TAG = "FusionSdkRecorder";
    public boolean mIsRecording = false;
    public boolean mNeedNoiseReduction = false;    // 是否要进行降噪
    public int mMode = 0;
    public IEcnrAdapter mEcnrAdapter;

    public SdkRecordHandler mSdkRecordHandler;
    public IVRRecorderCallback mRecordCallback;

    public FusionSdkRecorder() {
        // ServiceRegistry throws for a different instance under a key that is already taken, and
        // nothing shown removes entries, so constructing a second FusionSdkRecorder fails with a
        // RuntimeException.
        mSdkRecordHandler = new SdkRecordHandler();
        ServiceRegistry.register(SdkRecorder.class, mSdkRecordHandler);
    }

    public int getBufferSize(int sampleRate) {
        return mSdkRecordHandler.getBufferSize(sampleRate);
    }

    public boolean getRunningStatus() {
        // Set to true by startRecord and reset by stopRecord.
        return mIsRecording;
    }

    public int getTimeOfBuffer(int sampleRate) {
        return mSdkRecordHandler.getTimeOfBuffer(sampleRate);
    }

    public void init(final IVRRecorderCallback callback) {
        // 录音数据分发
        this.mRecordCallback = callback;
        mEcnrAdapter = SharedServiceLocator.getService(IEcnrAdapter.class);
        // The flag must be set before init for SpeechSse to receive its region and reference
        // count.
        if (mNeedNoiseReduction) {
            SpeechSse sse = SharedServiceLocator.getService(SpeechSse.class);
            // 对mSSE进行配置
            SpeechSse.SseConfig config = new SpeechSse.SseConfig();
            config.region = mEcnrAdapter.getEcnrConfig().getRegion();
            config.refNum = mEcnrAdapter.getEcnrConfig().getRefNum();
            sse.setConfig(config);
        }

        mSdkRecordHandler.init(new IRecorder.IRecorderCallback() {
            @Override
            public void onDataProcessed(byte[] data, int dataSizeInByte) {
                // 按mMode分发录音数据
                if (mRecordCallback != null) {
                    if (!mNeedNoiseReduction) {
                        mRecordCallback.onDataProcessed(mMode, data, dataSizeInByte, 0, "");
                    } else {
                        SpeechSse mSse = SharedServiceLocator.getService(SpeechSse.class);
                        SpeechSse.SseParam param = SpeechSse.SseParam.create(mEcnrAdapter.getEcnrConfig().getRegion(),
                                mEcnrAdapter.getRecordConfig().getMicNumber(), mEcnrAdapter.getEcnrConfig().getRefNum(),
                                mEcnrAdapter.getRecordConfig().isRefReverse(), data);
                        // A frame whose SseParam cannot be built is dropped and not passed upward.
                        if (param == null) {
                            AppLogger.w(TAG, "sse param is null!!!");
                            return;
                        }
                        // 数据录音降噪
                        mSse.process(param);

                        // The result of process is not checked; the reduced data and length from
                        // param are delivered in place of the raw frame.
                        mRecordCallback.onDataProcessed(mMode, param.data, param.length, 0, null);
                    }
                }
            }

            @Override
            public void onRecordStatus(int status, String message) {
                // Status reports are only logged and never forwarded to mRecordCallback.
                AppLogger.e(TAG, "onRecordStatus ：" + "status = " + status + "  message = " + message);
            }
        });
    }

    public void setVoiceFileName(String fileName) {

    }

    public void invalidateAudioRecord() {

    }

    public void startRecord(int mode) {
        // The flag and mode are set before the start command goes out, because the command is sent
        // without waiting and frames can arrive right after it.
        this.mIsRecording = true;
        this.mMode = mode;
        mSdkRecordHandler.startRecord(mode);
    }

    public void stopRecord() {
        // Cleared before the asynchronous stop command is sent, so getRunningStatus reports false
        // at once.
        this.mIsRecording = false;
        mSdkRecordHandler.stopRecord();
    }

    public void setDirection(int direction) {

    }
}
