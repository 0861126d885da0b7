package com.tencent.wecarbase.tts;

/**
 * Speech playback operations. TTSProxy forwards each call to an implementation registered by
 * TTSProxySetup.
 */
public interface ITTSProxy {

    /**
     * 语音合成并播报
     *
     * @param text 语音合成文本
     */
    void play(String text, ITTSPlayListener listener);

    /**
     * 语音合成并播报
     *
     * @param text 语音合成文本
     * @param utteranceId 播报标识
     */
    void play(String text, String utteranceId, ITTSPlayListener listener);

    /**
     * 暂停播报
     */
    void pause();

    /**
     * 恢复播报
     */
    void resume();

    /**
     * 停止播报
     */
    void stop();

    /**
     * 设置语音速度
     *
     * @param level
     */
    void setSpeechSpeed(int level);
}
