/*
 * Shared voice-request settings held in public mutable fields. They cover the prompt text and its
 * sequence, tips and hints, a semantic context, three timeouts in milliseconds, four callbacks or
 * filters, and four boolean switches. Callers fill in only the fields they need and leave the rest
 * at their defaults.
 */
package com.tencent.wecarspeech.clientsdk.model;

import com.tencent.wecarspeech.clientsdk.interfaces.IPlayStateCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.IRejectSemanticCallBack;
import com.tencent.wecarspeech.clientsdk.interfaces.ISemanticFilter;
import com.tencent.wecarspeech.clientsdk.interfaces.IStartResultCallback;

import java.util.List;

/**
 * There is no constructor or validation. The three timeout fields start at 0 like any long field,
 * and object fields start null. Of the four switches, useDefaultTimeoutTTS, displayVrSprite and
 * requestVuiPolicy start true, while playSound starts false. Nothing here checks the ranges given
 * in the field notes, so values pass through exactly as set.
 */
public class BaseVoiceParams {

    /**
     * 启动tts文本内容
     */
    public String tts;

    /**
     * 启动tts文本内容发声序号
     */
    public SessionParams.TTSSequence ttsSequence;

    /**
     * 立即提示命令词语音（TTS）设置，仅对语音引擎启动时有效. <br/>
     * 不设置时有默认播放提示内容,如果立即提示命令词有多个以最后一个设置为准.<br/>
     * 例: 传入参数[今天天气]. 播放tts[时间]
     */
    public String tips;

    /**上屏提示并播放tts.<br/>
     * 此接口和{@code #setHints}都会在语音识别界面上显示提示的词语，区别在于本接口设置的提示词能支持
     * 说对应提示词时进行意图识别并播报TTS。<br/>
     * 例: 传入参数[明天天气,后天天气,后天天气],识别界面即会显示[如果要查明天天气，可以说:明天天气 || 如果要查后天天气，可以说：后天天气]
     */
    public List<String> hints;

    /**
     * 语义参数<br/>
     * 设置语义上下文时，可以优先进行二轮语义识别.<br/>
     * 例: 处于在线搜索手机通讯录时，此时需识别说手机是语音识别的内容并不是客户端的指令
     */
    public SemanticContext semanticContext;

    /**
     * 语音数据发送结束后等待服务器返回结果的最长时长，范围[1000,30000]默认 12000(12秒)，单位毫秒。⚠️注意：1000 busy模式：用来控制若无识别结果反馈，需要等待的超时时间，单位：ms
     */
    public long speechTimeout;

    /**
     * 静音检测，切割语音识别的语音音频前后静音的时长，单位毫秒。 默认0，不切割。 ⚠️注意：0 free模式：用来限制误识别或无语音识别，录音状态尾端的强制截断时间
     */
    public long vadEndSilTimeout;

    /**
     * 语音识别采集音频初始静音时间，单位ms，在此时间内用户未开始说话，就会变成说话未开始事件抛出.<br/> 此字段影响的是UI状态机的切换
     */
    public long speechSilTimeout;

    /**
     * 是否使用默认超时提示，默认开启
     */
    public boolean useDefaultTimeoutTTS = true;

    /**
     * 语音播放状态（开始/结束）的回调
     */
    public IPlayStateCallback playCallback;

    /**
     * 技能开始结果（成功/失败）的回调
     */
    public IStartResultCallback startCallback;

    /**
     * 设置语义过滤器，对语义结果进行过滤判断
     */
    public ISemanticFilter filter;

    /**
     * 设置协议层的听拒控制的类型,值采用{@link com.tencent.wecarspeech.clientsdk.interfaces.IRejectSemanticCallBack}里的定义，额外比普通听拒多了打断词导致的结束听写.<br>
     */
    public IRejectSemanticCallBack rejectCallback;

    /**
     * 在多轮状态上下文间，允许或者禁止车联语音视图chip的呈现和调用，默认是true，即允许
     */
    public boolean displayVrSprite = true;

    /**
     * 唤醒后播放提示音
     */
    public boolean playSound = false;

    /**
     * 请求VUI策略
     * 判断是否提供适用的GUI
     */
    public boolean requestVuiPolicy = true;
}
