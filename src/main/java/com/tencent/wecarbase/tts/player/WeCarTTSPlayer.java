/*
 * Holds a process-wide facade that picks an engine adapter by type and forwards each call to it,
 * returning false or doing nothing when no adapter exists. Each init records the context, listener
 * and type and registers a receiver for TTS_RES_CHANGED_ACTION. It then creates and initialises an
 * adapter only if none exists yet. On that broadcast, the receiver tears the adapter down and
 * rebuilds it through the three-argument init.
 */
package com.tencent.wecarbase.tts.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.tencent.wecarbase.tts.dobby.doobyTTSPlayer;
import com.tencent.wecarbase.tts.iflytek.IflytekTTSPlayer;

public class WeCarTTSPlayer {

    private final static String TAG = "WeCarTTSPlayer";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile WeCarTTSPlayer instance = null;
    /**
     * Null before init, after unInit and after destory; each forwarding method checks it.
     */
    private IWeCarTTSPlayInterface mWeCarTTSPlay = null;
    public WeCarTTSPlayer() {
        Log.d(TAG, "WeCarTTSPlayer WeCarTTSPlayer");
    }

    /**
     * The constructor is public, so instances created directly exist alongside this shared one.
     */
    public static WeCarTTSPlayer getInstance(){
        if (instance == null) {
            synchronized (WeCarTTSPlayer.class) {
                if (instance == null) {
                    instance = new WeCarTTSPlayer();
                }
            }
        }
        return instance;
    }

    private Context mContext;
    private int mType;
    private IWeCarTTSPlayListener mListener;

    public static final int WECAR_TTSPLAY_IFLYTEK = 0;
    public static final int WECAR_TTSPLAY_WEIXIN = 1;
    public static final int WECAR_TTSPLAY_DOOBY = 2;

    /**
     * Each constant carries the integer that setSpeaker passes to the adapter through intValue.
     */
    public enum WeCarTTSSpeaker {
        WECAR_TTS_SPEAKER_MAN(0),
        WECAR_TTS_SPEAKER_WOMAN(100),
        WECAR_TTS_SPEAKER_WOMAN1(101),
        WECAR_TTS_SPEAKER_WOMAN2(103),
        WECAR_TTS_SPEAKER_WOMAN3(103),
        WECAR_TTS_SPEAKER_WOMAN4(104),
        WECAR_TTS_SPEAKER_WOMAN5(105),
        WECAR_TTS_SPEAKER_WOMAN6(106),
        WECAR_TTS_SPEAKER_WOMAN7(107),
        WECAR_TTS_SPEAKER_WOMAN8(108),
        WECAR_TTS_SPEAKER_WOMAN9(109),
        WECAR_TTS_SPEAKER_WOMAN10(110),
        WECAR_TTS_SPEAKER_WOMAN11(111),

        /*--- 方言 ---*/
        WECAR_TTS_SPEAKER_WOMAN_GUANGDONG(120),	//广东话
        WECAR_TTS_SPEAKER_WOMAN_DONGBEI(121),	//东北话
        WECAR_TTS_SPEAKER_WOMAN_SICHUAN(122),	//四川话


        WECAR_TTS_SPEAKER_MAN1(1),
        WECAR_TTS_SPEAKER_MAN2(2),
        WECAR_TTS_SPEAKER_MAN3(3),
        WECAR_TTS_SPEAKER_MAN4(4),
        WECAR_TTS_SPEAKER_MAN5(5),
        WECAR_TTS_SPEAKER_MAN6(6),
        WECAR_TTS_SPEAKER_MAN_GUANGDONG(20),	//粤语
        /**
         * The same value IflytekTTSPlayer applies as its speaker when its session starts.
         */
        WECAR_TTS_SPEAKER_XIAOXUE(50110),		//小雪
        WECAR_TTS_SPEAKER_DAJI(52100),
        WECAR_TTS_SPEAKER_LIBAI(52090),			//太白,李白
        WECAR_TTS_SPEAKER_DOOBY_WY(53100),		//豌豆
        WECAR_TTS_SPEAKER_DOOBY_YEZHI(53200),
        WECAR_TTS_SPEAKER_DOOBY_FYR(53300);

        private int value;
        private WeCarTTSSpeaker(int value) {
            this.value = value;
        }
        public int intValue() {
            return value;
        }
    }

    /**
     * 初始化播放器
     * @param context
     * @param listener 播放回调
     * @param type 要使用的播放器类型
     */
    public void init(Context context, IWeCarTTSPlayListener listener, int type){
        initImpl(context, listener, type);
        // The player is created once; later init calls only re-register the receiver and replace
        // the context and listener. A type other than IFLYTEK or DOOBY leaves mWeCarTTSPlay null
        // and no player is initialised.
        if(mWeCarTTSPlay == null) {
            if(type == WECAR_TTSPLAY_IFLYTEK) {
                mWeCarTTSPlay = new IflytekTTSPlayer();
            } else if(type == WECAR_TTSPLAY_DOOBY){
                mWeCarTTSPlay = new doobyTTSPlayer();
            }
            if(mWeCarTTSPlay != null) mWeCarTTSPlay.init(context, listener);
        }
    }

    /**
     * Same as the three-argument init, but forwards the stream type; it is ignored when an adapter
     * already exists.
     */
    public void init(Context context, IWeCarTTSPlayListener listener, int type, int streamtype) {
        initImpl(context, listener, type);
        if(mWeCarTTSPlay == null) {
            if(type == WECAR_TTSPLAY_IFLYTEK) {
                mWeCarTTSPlay = new IflytekTTSPlayer();
            } else if(type == WECAR_TTSPLAY_DOOBY){
                mWeCarTTSPlay = new doobyTTSPlayer();
            }
            if(mWeCarTTSPlay != null) mWeCarTTSPlay.init(context, listener, streamtype);
        }
    }

    /**
     * Casts to the concrete adapter because an init taking a directory without a focus type is not
     * declared on the interface.
     */
    public void init(Context context, IWeCarTTSPlayListener listener, int type, int streamtype,
                     String ttsDir) {
        initImpl(context, listener, type);
        if(mWeCarTTSPlay == null) {
            if(type == WECAR_TTSPLAY_IFLYTEK) {
                mWeCarTTSPlay = new IflytekTTSPlayer();
                ((IflytekTTSPlayer) mWeCarTTSPlay).init(context, listener, streamtype, ttsDir);
            } else if(type == WECAR_TTSPLAY_DOOBY){
                mWeCarTTSPlay = new doobyTTSPlayer();
                ((doobyTTSPlayer) mWeCarTTSPlay).init(context, listener, streamtype, ttsDir);
            }
        }
    }


    /**
     * For IflytekTTSPlayer, the directory and focus type are static there, so they remain in
     * effect for adapters created later.
     */
    public void init(Context context, IWeCarTTSPlayListener listener, int type, int streamtype, String ttsDir, int focus_type){
        initImpl(context, listener, type);
        if(mWeCarTTSPlay == null) {
            if(type == WECAR_TTSPLAY_IFLYTEK) {
                mWeCarTTSPlay = new IflytekTTSPlayer();
                ((IflytekTTSPlayer) mWeCarTTSPlay).init(context, listener, streamtype, ttsDir,focus_type);
            } else if(type == WECAR_TTSPLAY_DOOBY){
                mWeCarTTSPlay = new doobyTTSPlayer();
                ((doobyTTSPlayer) mWeCarTTSPlay).init(context, listener, streamtype, ttsDir,focus_type);
            }
        }
    }

    /**
     * Runs on every init, even when an adapter exists, and registers a new receiver each time,
     * overwriting the stored reference; unInit unregisters the one held here.
     */
    private void initImpl(Context context, IWeCarTTSPlayListener listener, int type) {
        Log.d(TAG, "init type=" + type);
        mContext = context;
        mListener = listener;
        mType = type;

        IntentFilter intentFilter = new IntentFilter(TTS_RES_CHANGED_ACTION);
        mTTSResChangedReceiver = new TTSResChangedReceiver();
        // Needs a non-null context, so a receiver only exists after an init that supplied one.
        mContext.registerReceiver(mTTSResChangedReceiver, intentFilter);

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The empty catch absorbs the exception unregisterReceiver throws for a receiver that is not
     * registered, so repeated unInit calls do not throw.
     */
    public void unInit(){
        if(mWeCarTTSPlay != null) {
            mWeCarTTSPlay.unInit();
        }

        try{
            mContext.unregisterReceiver(mTTSResChangedReceiver);
        }catch (Exception e){}

        mWeCarTTSPlay = null;
    }

    /**
     * Only drops the adapter reference and the shared instance; unlike unInit, it neither
     * uninitialises the adapter nor unregisters the receiver. The next getInstance builds a fresh
     * facade.
     */
    public static void destory() {
        if (instance != null) {
            synchronized (WeCarTTSPlayer.class) {
                if(instance != null) {
                    instance.dispose();
                }
            }
        }
        instance = null;
    }

    private void dispose(){
        mWeCarTTSPlay = null;
    }

    /**
     * The adapter restores its default after the next completion, so this affects a single
     * playback.
     */
    public void setCompleteDelayOnce(int ms){
        if(mWeCarTTSPlay != null) {
            mWeCarTTSPlay.setCompleteDelayOnce(ms);
        }
    }
    public void setSpeaker(WeCarTTSSpeaker speaker) {
        if(mWeCarTTSPlay != null) {
            mWeCarTTSPlay.setSpeaker(speaker);
        }
    }

    //播放文本
    public boolean play(String soundtext) {
        return mWeCarTTSPlay != null?mWeCarTTSPlay.play(soundtext):false;
    }

    /**
     * A non-autonomous call goes through the one-argument play, which requests audio focus; only
     * autonomous calls reach the two-argument form.
     */
    public boolean play(String soundtext, boolean isAutonomy){
        if(mWeCarTTSPlay != null) {
            if (!isAutonomy)
                return mWeCarTTSPlay.play(soundtext);
            else
                return mWeCarTTSPlay.play(soundtext, isAutonomy);
        }
        return false;
    }

    public boolean play(String pcm, String text) {
        return mWeCarTTSPlay != null?mWeCarTTSPlay.play(pcm, text):false;
    }

    public boolean stop() {
        return mWeCarTTSPlay != null?mWeCarTTSPlay.stop():false;
    }

    public void pause() {
        if(mWeCarTTSPlay != null) {
            mWeCarTTSPlay.pause();
        }
    }

    public void resume() {
        if(mWeCarTTSPlay != null) {
            mWeCarTTSPlay.resume();
        }
    }

    public void setSpeechSpeed(int nTypeInt) {
        if(mWeCarTTSPlay != null) {
            mWeCarTTSPlay.setSpeechSpeed(nTypeInt);
        }
    }

    private AudioManager mAudioManager;

    public static final String TTS_RES_CHANGED_ACTION = "TTS_RES_CHANGED_ACTION";
    private TTSResChangedReceiver mTTSResChangedReceiver;
    private class TTSResChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds only after an earlier init has saved a context and listener. The rebuild
            // passes no stream type, directory or focus type, so values given to the longer
            // overloads are not passed again.
            if(intent != null && TTS_RES_CHANGED_ACTION.equals(intent.getAction()) &&
                    mContext != null && mListener != null) {
                // unInit runs first so that init's null check allows a new adapter; it also
                // unregisters this receiver, and init then registers a new one.
                unInit();
                init(mContext, mListener, mType);
            }
        }
    }
}
