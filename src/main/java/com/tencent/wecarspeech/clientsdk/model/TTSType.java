package com.tencent.wecarspeech.clientsdk.model;

/**
 * tts类型
 */
public class TTSType {

    /**
     * 播报结果
     */
    public static final int TTS_TYPE_PLAY_RESULT = 11;
    /**
     * 询问下一次输入
     */
    public static final int TTS_TYPE_ASK_NEXT_INPUT = 12;
    /**
     * 无输入
     */
    public static final int TTS_TYPE_NOINPUT = 13;
    /**
     * 无结果
     */
    public static final int TTS_TYPE_NORESULT = 14;
    /**
     * 网络不可用
     */
    public static final int TTS_TYPE_NET_UNAVAIABLE = 15;
    /**
     * 网络信号弱
     */
    public static final int TTS_TYPE_NET_WEAK = 16;
    /**
     * 不支持
     */
    public static final int TTS_TYPE_NOTSUPPORT = 17;
    /**
     * 执行完成
     */
    public static final int TTS_TYPE_DONE = 18;

}
