package com.tencent.wecarbase.tts;

/**
 * Callbacks for one utterance. The no-op listener TTSProxySetup substitutes for null returns false
 * from onPlayBegin.
 */
public interface ITTSPlayListener {

    /*
     * 开始播放
     */
    boolean onPlayBegin();

    /*
     * 播放完毕
     *
     * @param level
     * @param message
     */
    void onPlayCompleted(int level, String message);

    /**
     * 播放中断
     */
    void onPlayInterrupted();

    /**
     * tts播放进度返回
     * @param cur
     * @param total
     */
    void onProgressReturn(int cur, int total);


    /*
     * 播放出错
     *
     * @param errorId 错误码
     * @param error 错误信息
     */
    void onError(int errorId, Object error);
}
