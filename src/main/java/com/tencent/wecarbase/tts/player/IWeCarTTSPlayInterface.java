/*
 * Defines the calls that WeCarTTSPlayer forwards to an engine adapter: init overloads taking a
 * context, a listener and optionally a stream type, resource directory and focus type, followed by
 * play, stop, pause, resume and tuning. The two constants are error codes that adapters report
 * through the listener's onError.
 */
package com.tencent.wecarbase.tts.player;

import android.content.Context;

public interface  IWeCarTTSPlayInterface {

    public int ERROR_INIT = -2;
    public int ERROR_SET_PARAM = -3;

    /**
     * 初始化播放器
     * @param context
     * @param listener 播放回调
     */
    void init(Context context, IWeCarTTSPlayListener listener);

    void init(Context context, IWeCarTTSPlayListener listener, int streamtype);


    void init(Context context, IWeCarTTSPlayListener listener, int streamtype, String ttsDir, int focus_type);

    void unInit();


    void setCompleteDelayOnce(int ms);
    void setSpeaker(WeCarTTSPlayer.WeCarTTSSpeaker speaker) ;

    //获取播放器listener
    IWeCarTTSPlayListener getListener();

    //设置音频播放到哪合成对应的文本
    boolean play(String pcm, String text);

    //设置是否为自己的声音miniplayer播放用
    boolean play(String soundtext, boolean isAutonomy);

    //播放文本
    boolean play(String soundtext) ;

    //停止播放
    boolean stop();
    //暂停
    void pause() ;
    //继续播放
    void resume();
    //设置播放速度
    void setSpeechSpeed(int nTypeInt);
}
