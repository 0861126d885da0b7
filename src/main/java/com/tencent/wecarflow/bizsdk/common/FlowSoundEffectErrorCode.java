/*
 * Result codes for sound effect operations. Zero means success, and 30001 to 30005 report no
 * recommendation, a missing effect, reselecting the current effect, a bad parameter, or a bass
 * back-effect failure.
 */
package com.tencent.wecarflow.bizsdk.common;

public class FlowSoundEffectErrorCode {
    /**
     * 成功
     */
    public static final int SE_ERROR_OK = 0;

    /**
     * 暂无推荐的音效
     */
    public static final int SE_ERROR_NO_RECOMMEND = 30001;

    /**
     * 待使用的音效不存在
     */
    public static final int SE_ERROR_EFFECT_NOT_FIND = 30002;

    /**
     * 当前已是所选音效
     */
    public static final int SE_ERROR_SAME_SOUND_EFFECT = 30003;

    /**
     * 设置参数错误
     */
    public static final int SE_ERROR_SET_PARAM_ERROR = 30004;

    /**
     * 使用重低音背后的音效错误(暂时不需要UI处理)
     */
    public static final int SE_ERROR_USE_BASS_BACK_EFFECT_ERROR = 30005;
}
