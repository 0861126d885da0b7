/*
 * Recognition request settings held in public fields: three timeouts in milliseconds, a sound
 * switch that starts false, a streaming result listener and a start callback.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.interfaces.ISTTListener;
import com.tencent.wecarspeech.clientsdk.interfaces.IStartResultCallback;

/**
 * Unlike BaseVoiceParams, it carries no prompt text, play-state callback or semantic settings. The
 * timeouts start at 0 until set.
 */
@Keep
public class STTParams {

    /**
     * 语音识别采集音频初始静音时间，单位ms，在此时间内用户未开始说话，就会变成说话未开始事件抛出.<br/> 此字段影响的是UI状态机的切换
     */
    public long speechSilTimeout;

    /**
     * 语音数据发送结束后等待服务器返回结果的最长时长，范围[1000,30000]默认 12000(12秒)，单位毫秒。⚠️注意：1000 busy模式：用来控制若无识别结果反馈，需要等待的超时时间，单位：ms
     */
    public long speechTimeout;

    /**
     * 静音检测，切割语音识别的语音音频前后静音的时长，单位毫秒。 默认0，不切割。 ⚠️注意：0 free模式：用来限制误识别或无语音识别，录音状态尾端的强制截断时间
     */
    public long vadEndSilTimeout;

    /**
     * 唤醒后播放提示音
     */
    public boolean playSound = false;

    /**
     * 流式识别结果的回调，会有语音识别的状态和中间结果
     */
    public ISTTListener sttListener;

    /**
     * 技能开始结果（成功/失败）的回调
     */
    public IStartResultCallback startCallback;
}
