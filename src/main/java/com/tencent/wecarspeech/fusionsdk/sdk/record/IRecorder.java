package com.tencent.wecarspeech.fusionsdk.sdk.record;

/**
 * 录音器的接口
 */
public interface IRecorder {

    /**
     * 录音模式
     */
    int RECORD_MODE_DEFAULT = 0;

    /**
     * 录音状态 - 开始录音
     */
    int RECORD_STATUS_START = 1;

    /**
     * 录音状态 - 停止录音
     */
    int RECORD_STATUS_STOP = 2;

    /**
     * 录音状态 - 失败
     */
    int RECORD_STATUS_ERROR = 3;

    /**
     * 录音回调
     */
    interface IRecorderCallback {

        /**
         * 根据bufferSize，读取pcm数据并处理
         *
         * @param pcmBuf pcm数据缓冲buffer
         * @param buffLen pcm数据长度
         */
        void onDataProcessed(byte[] pcmBuf, int buffLen);

        /**
         * 录音状态
         *
         * @param status 状态值定义见上
         * @param msg 信息
         */
        void onRecordStatus(int status, String msg);
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    // 接口

    /**
     * 初始化
     *
     * @param recorderCallback
     */
    void init(IRecorderCallback recorderCallback);

    /**
     * 开始录音
     *
     * @param mode
     */
    void startRecord(int mode);

    /**
     * 停止录音
     */
    void stopRecord();

    /**
     * 获取bufferSize
     * @return
     */
    int getBufferSize(int channel);

}
