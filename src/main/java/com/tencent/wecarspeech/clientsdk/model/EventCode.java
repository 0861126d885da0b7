/*
 * Integer event codes 1 to 20, each used once, grouped by prefix into launch, record, loading,
 * TTS, exit and error events. A source-only marker annotation for TTS type parameters follows
 * them.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
public interface EventCode {

    /**
     * Codes 1 to 6 carry the LAUNCH prefix. No value repeats across the groups, so the code alone
     * identifies the event.
     */
    int EVENT_CODE_LAUNCH_INIT_SUCCESS = 1;                 //车联语音初始化成功

    int EVENT_CODE_LAUNCH_INIT_FAIL = 2;                    //车联语音初始化失败

    int EVENT_CODE_LAUNCH_DATA_ABNORMAL = 3;                //车联语音数据异常错误

    int EVENT_CODE_LAUNCH_STORAGE_NOSPEECH = 4;             //存储空间不足，语音暂停使用

    int EVENT_CODE_LAUNCH_PREPARE_DATA = 5;                 //车联语音正在准备依赖数据，请稍后
    int EVENT_CODE_LAUNCH_INIT_ENGINE = 6;                  //车联语音正在准备初始化引擎，请稍后

    /**
     * Codes 7 to 9 are recording events.
     */
    int EVENT_CODE_RECORD_START = 7;                        //开始准备录音，请稍后

    int EVENT_CODE_RECORD_NOINPUT = 8;                      //没有检测到输入，请重试
    int EVENT_CODE_RECORD_RECEIVE_VOICE_DATA = 9;           //收到语音数据

    int EVENT_CODE_LOADING_START = 10;                       //开始处理语音请求，请稍后

    /**
     * Codes 11 to 18 carry the TTS prefix, and 18 closes that range.
     */
    int EVENT_CODE_TTS_PLAY_RESULT = 11;                    //TTS playText and TTS playSSMLText
    int EVENT_CODE_TTS_ASK_NEXT_INPUT = 12;                 //听写结果为咨询下一步指令的窄拒结果，继续询问用户输入
    int EVENT_CODE_TTS_NOINPUT = 13;                        //听写无声或者解析结果异常,继续询问用户输入
    int EVENT_CODE_TTS_NORESULT = 14;                       //无语义结果,播放默认回复
    int EVENT_CODE_TTS_NET_UNAVAIABLE = 15;                 //网络不可用，继续听写
    int EVENT_CODE_TTS_NET_WEAK = 16;                       // 网络较弱，继续听写
    int EVENT_CODE_TTS_NOTSUPPORT = 17;                     // 系统鉴权失败

    int EVENT_CODE_TTS_DONE = 18;                           //tts 完成播放(播放队列为空)

    int EVENT_CODE_EXIT = 19;                               //客户端请求退出

    int EVENT_CODE_ERROR_AUDIOFOCUS_FAILED = 20;            //音频焦点抢占失败,这里用户ui提示

    /**
     * Source-retention parameter marker with no members. It is dropped at compile time and checks
     * nothing.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    @interface TTS_TYPE {
    }
}
