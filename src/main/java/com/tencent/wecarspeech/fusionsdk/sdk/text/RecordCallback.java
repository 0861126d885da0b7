package com.tencent.wecarspeech.fusionsdk.sdk.text;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.vframework.IRecordCallback;

/**
 * 录音过程中的回调函数。角色 - 录音方
 */
@Keep
public abstract class RecordCallback extends IRecordCallback.Stub {

    /**
     * 录音结束结果 - RESULT_ON_WAKEUP_COMPLETE_CMD
     */
    public static final int RESULT_ON_WAKEUP_COMPLETE_CMD = 0; //唤醒词

    /**
     * 录音结束结果 - RESULT_CANCELED
     */
    public static final int RESULT_CANCELED = 1; //录音主动取消 by cancelId

    /**
     * 录音结束结果 - RESULT_NO_INPUT
     */
    public static final int RESULT_NO_INPUT = 2; // 录音过程中没有输入语音有效数据, 没有检测到 vad begin

    /**
     * 录音结束结果 - RESULT_INTERRUPT_SYSTEM
     */
    public static final int RESULT_INTERRUPT_SYSTEM = 3;

    /**
     * 录音结束结果 - RESULT_INTERRUPT_VR
     */
    public static final int RESULT_INTERRUPT_VR = 4;

    /**
     * 录音结束结果 - RESULT_ERROR
     */
    public static final int RESULT_ERROR = 5;

    /**
     * 录音结束结果 - RESULT_SPEECH_TIMEOUT
     */
    public static final int RESULT_SPEECH_TIMEOUT = 6;

    /**
     * 录音结束结果 - RESULT_STOP_RECORD
     */
    public static final int RESULT_STOP_RECORD = 7;

    /**
     * 录音 - 暂停录音
     */
    public static final int EVENT_SPEECH_PAUSE = 100;

    /**
     * 录音 - 恢复录音
     */
    public static final int EVENT_SPEECH_RESUME = 101;

    /**
     * 录音状态开始时的回调接口
     */
    @Override public abstract void onStart();

    /**
     * 录音状态结束时的回调接口
     *
     * @param result
     * @param reserved1 语音流程类型,预留参数
     * @param reserved2 失败错误码,预留参数
     */
    @Override public abstract void onStop(int result, String reserved1, int reserved2);

    /**
     * 录音状态更新的回调接口
     *
     * @param volume 当前录音音量
     */
    @Override public abstract void onVolumeChanged(float volume);

    /**
     * 录音过程中的语音数据
     *
     * @param data 音频数据
     * @param size 数据长度
     */
    @Override public abstract void onRecordData(byte[] data, int size);

    /**
     * 录音曝光, 用于处理录音相关状态更新,如暂停录音.
     * @param event
     */
    @Override public abstract void onEvent(int event);
}
