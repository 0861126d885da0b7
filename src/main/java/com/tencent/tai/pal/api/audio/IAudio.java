/*
 * Shared integer and string constants of the audio API: volume adjust directions, playback and
 * microphone usage types, audio focus request results, legacy audio event codes, and tags that
 * link a focus request to its later release.
 */
package com.tencent.tai.pal.api.audio;

public interface IAudio {

    int ADJUST_SAME = 0;

    // 取消静音
    int ADJUST_UNMUTE = 100;
    // 静音
    int ADJUST_MUTE = -100;
    // 静音/取消静音切换
    int ADJUST_TOGGLE_MUTE = 101;

    /**
     * Adjust directions: +1 raises, -1 lowers and 0 keeps the volume, ±100 and 101 handle mute,
     * and 888 is the set-to value.
     */
    int ADJUST_RAISE = 1;
    int ADJUST_LOWER = -1;
    int ADJUST_SET_TO = 888;

    /**
     * Usage values share numbers with the direction values (TX_VR and ADJUST_UNMUTE are both 100),
     * so a value's meaning depends on which parameter receives it.
     */
    int TX_VR = 100;
    int TX_VR_TTS = 20;
    @Deprecated int TX_NAVI_GUIDANCE_L1 = 60;
    int TX_NAVI_GUIDANCE_L2 = 50;
    int TX_NOTIFICATION = 80;
    int TX_MEDIA = 110;
    int TX_RADIO = 120;
    int TX_BT_MUSIC = 121;
    int TX_BT_PHONE = 122;
    int TX_SYS = 123;
    int TX_IM_TTS = 30;
    int TX_PHONE = 10;

    int TX_IM_RING = 1000;

    int TX_MEDIA_KARAOKE = 130;
    int TX_MEDIA_KARAOKE_LISTEN = 131;
    int TX_MEDIA_MEETING = 140;

    // 麦克风类型
    int TX_MIC_VOIP = 200;
    /**
     * Microphone types sit in the 200s, apart from the playback usages.
     */
    int TX_MIC_VR = 210;
    int TX_MIC_VR_WAKEUP = 220;
    int TX_MIC_IM_VR = 230;
    int TX_MIC_KARAOKE = 240;
    int TX_MIC_MEETING = 250;

    /**
     * These match the values of Android's AudioManager focus request results: 0 failed, 1 granted,
     * 2 delayed.
     */
    int AUDIOFOCUS_REQUEST_FAILED = 0;
    int AUDIOFOCUS_REQUEST_GRANTED = 1;
    int AUDIOFOCUS_REQUEST_DELAYED = 2;

    @Deprecated int AUDIO_EVENT_RECORD_START = 1;// 开始录音
    @Deprecated int AUDIO_EVENT_RECORD_END = 2;// 录音结束
    @Deprecated int AUDIO_EVENT_AUDIO_PLAY = 3;// 播放音频
    @Deprecated int AUDIO_EVENT_AUDIO_STOP = 4;// 音频停止

    // TAG可以是App的packageName，也可以是其他标记，用于关联请求与归还焦点的关系
    String TAG_WECHAT = "TAG_com_tencent_wechat";
    String TAG_WECARFLOW = "TAG_com_tencent_wecarflow";
    String TAG_WECARMAP = "TAG_com_tencent_wecarnavi";
    String TAG_WECARSPEECH = "TAG_com_tencent_wecarspeech";
    String TAG_KARAOKE = "TAG_com_tencent_wecar_karaoke";
    String TAG_MEETING = "TAG_com_tencent_wecar_meeting";
    String TAG_WECARSCENE = "TAG_com_tencent_wecarscene";
    String TAG_WECARGAMES = "TAG_com_tencent_wecargames";
    String TAG_WECARMAS = "TAG_com_tencent_wecarmas";
    String TAG_WECARMOSS = "TAG_com_tencent_wecarmoss";
}
