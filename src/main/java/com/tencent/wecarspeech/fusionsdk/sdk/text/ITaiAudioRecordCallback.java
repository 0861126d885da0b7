package com.tencent.wecarspeech.fusionsdk.sdk.text;

/**
 * Expected order: applyRecordStatus, then startAudioRecordSync, then stop or cancel by taskId,
 * then releaseRecordStatus.
 */
public interface ITaiAudioRecordCallback {
    /**
     * 申请录音开关
     *
     * @return true: 申请成功; false: 申请失败
     */
    boolean applyRecordStatus();

    /**
     * 打开录音, 需要先常调 {@link ITaiAudioRecordCallback#applyRecordStatus()} 接口申请过录音后
     * 触发
     *
     * @param param contain vad timeout and other param
     * @param callback 录音回调, 用于获取录音数据
     * @return 异步触发结果 {@link AudioRecordResult}
     */
    AudioRecordResult startAudioRecordSync(AudioRecordParam param, RecordCallback callback);

    /**
     * 查询录音状态
     */
    boolean getRecordStatus();

    /**
     * 停止录音.
     *
     * @param taskId 录音id值
     */
    void stopAudioRecord(String taskId);

    /**
     * 结束录音.
     *
     * @param taskId 录音id值
     */
    void cancelAudioRecord(String taskId);

    /**
     * 释放录音开关
     *
     * @return true: 释放成功; false: 释放失败
     */
    boolean releaseRecordStatus();
}
