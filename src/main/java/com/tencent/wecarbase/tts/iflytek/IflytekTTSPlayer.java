/*
 * Adapts a speech session object (c_2) to the player interface. init builds the session with
 * ttsInitedListener; when that callback reports success, it hands the session the callbacks built
 * by setListener along with the stream type, applies two fixed parameters, and reports onSuccess.
 * play requests audio focus unless the call is autonomous, then passes the text to the session; on
 * a nonzero return, or with no session, it schedules a completion itself. Completions from both
 * paths go through onPlayCompletedInner, which delays the listener call by mCompleteDelay and then
 * releases focus. STREAM_TTS, mTTSDir and FOCUS_TYPE are static, so values set by one init carry
 * over to every later instance.
 */
package com.tencent.wecarbase.tts.iflytek;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.iflytek.a.a_2;
import com.iflytek.a.b;
import com.iflytek.a.c_2;
import com.tencent.wecarbase.WeCarPaths;
import com.tencent.wecarbase.tts.player.IWeCarTTSPlayInterface;
import com.tencent.wecarbase.tts.player.IWeCarTTSPlayListener;
import com.tencent.wecarbase.tts.player.WeCarTTSPlayer;
import com.tencent.wecarbase.utils.LogUtils;

public class IflytekTTSPlayer implements IWeCarTTSPlayInterface {

    public final static String TAG = "IflytekTTSPlayer";

    /**
     * Null until initImpl builds it and null again after unInit; each public method checks it
     * before use.
     */
    private c_2 mTTSSession = null;
    /**
     * Set as soon as the constructor returns, before the init callback runs, so a repeated init
     * does not build a second session until unInit clears this flag.
     */
    private boolean inited = false;
    private b mIflytekTTSPlayerListener = null;
    private IWeCarTTSPlayListener mWeCarTTSPlayerListener = null;
    /**
     * Static, so a stream type passed to one init stays in force for later instances and for inits
     * that pass none.
     */
    private static int STREAM_TTS = AudioManager.STREAM_MUSIC;
    private Context mContext;
    private static String mTTSDir = WeCarPaths.TTS_DIR;
    private static final int DEFAULT_COMPLETE_DELAY = 200;
    /**
     * Read when a completion is scheduled and reset to the default once that completion fires, so
     * setCompleteDelayOnce affects only the next completion.
     */
    private int mCompleteDelay = DEFAULT_COMPLETE_DELAY;
    private Handler mHandler;
    private AudioManager mAudioManager;
    /**
     * When true, play neither requests nor releases audio focus; the one-argument play sets it to
     * false.
     */
    private boolean isAutonomy = true;
    private static int FOCUS_TYPE = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;

    public IflytekTTSPlayer(){
        Log.d(TAG, "new " + TAG);
    }

    /**
     * The listener must be stored first, because the catch below calls onError on
     * mWeCarTTSPlayerListener. The handler is rebuilt on every call, but the session only while
     * inited is false.
     */
    private void initImpl(Context context, IWeCarTTSPlayListener playListener){
        LogUtils.fd(TAG, "Init Params: StreamType=" + STREAM_TTS + ", ttsDir=" + mTTSDir);
        setListener(playListener);
        mContext = context;

        // Binding to the main looper makes delayed completions run on the main thread whatever
        // thread calls play; new Handler() binds to the calling thread's looper instead.
        if (mContext.getMainLooper() != null) {
            mHandler = new Handler(mContext.getMainLooper());
        } else {
            mHandler = new Handler();
        }
        if (!inited) {
            try {
                Log.d(TAG, "ttsDir=" + mTTSDir + "; context=" + mContext + "; streamtype = " + STREAM_TTS);
                // The init callback is handed to the constructor, so the rest of the setup
                // finishes there, possibly after this method returns.
                mTTSSession = new c_2(mContext, ttsInitedListener, mTTSDir);
                inited = true;
            } catch (Throwable throwable) {
                Log.e(TAG, "iflytek TTS init failed");
                inited = false;
                throwable.printStackTrace();
                // Reports ERROR_INIT (-2); the session stays null, so later play calls complete
                // with code -1.
                mWeCarTTSPlayerListener.onError(ERROR_INIT, "");
            }
        }
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
    @Override
    public void init(Context context, IWeCarTTSPlayListener playListener) {
        initImpl(context, playListener);
    }

    @Override
    public void init(Context context, IWeCarTTSPlayListener playListener, int streamtype) {
        // Written before initImpl so that the session setup and the init callback use the new
        // stream type.
        STREAM_TTS = streamtype;
        initImpl(context, playListener);
    }

    /**
     * Not declared on the interface; WeCarTTSPlayer reaches it through a cast. Sets the static
     * directory, then continues through the stream-type overload.
     */
    public void init(Context context, IWeCarTTSPlayListener playListener, int streamtype, String ttsDir) {
        mTTSDir = ttsDir;
        init(context, playListener, streamtype);
    }

    @Override
    public void init(Context context, IWeCarTTSPlayListener playListener, int streamtype, String ttsDir,int focus_type) {
        mTTSDir = ttsDir;
        // Static like the directory, so every later play on any instance requests focus with this
        // type.
        FOCUS_TYPE = focus_type;
        init(context, playListener, streamtype);
    }

    @Override
    public void unInit() {
        // Clearing inited lets the next init build a fresh session.
        if (mTTSSession != null) {
            Log.d(TAG, "unInit");
            mTTSSession.e();
            inited = false;
        }

        mTTSSession = null;
    }

    @Override
    public void setCompleteDelayOnce(int ms){
        // For example, 500 here makes the next completion fire after 500 ms and the one after it
        // after 200 ms.
        mCompleteDelay = ms;
    }

    @Override
    @Deprecated
    public void setSpeaker(WeCarTTSPlayer.WeCarTTSSpeaker speaker) {
        Log.d(TAG, "setSpeaker, mTTSSession = " + mTTSSession + ", speaker = " + speaker);
        if (mTTSSession != null) {
            int speakerItem = speaker.intValue();
            // Passes the enum's intValue under the same key the init callback uses to set its
            // default speaker.
            mTTSSession.a(1280, speakerItem);
        }
    }

    //获取播放的listener
    @Override
    public IWeCarTTSPlayListener getListener() {
        return null;
    }


    @Override
    public boolean play(String pcm, String text) {
        return false;
    }

    @Override
    public boolean play(String soundtext, boolean isAutonomy){
        // Kept in the field because the delayed completion and the interrupt callback read it to
        // decide whether to abandon focus.
        this.isAutonomy = isAutonomy;
        if(mAudioManager != null && !isAutonomy){
            mAudioManager.requestAudioFocus(audioFocuslistener, STREAM_TTS, FOCUS_TYPE);
        }
        int ret = -1;
        if (mTTSSession != null) {
            // Any nonzero result counts as failure: the session's a() is called and a completion
            // carrying that code is scheduled. The method returns true on both paths.
            ret = mTTSSession.a(soundtext);
            Log.i(TAG, "tts play ret = " + ret);
            if (0 != ret) {
                mTTSSession.a();
                onPlayCompletedInner(ret);
            }
        } else {
            // With no session, the listener receives onPlayCompleted with -1 after the delay.
            onPlayCompletedInner(ret);
        }
        return true;
    }
    @Override
    public boolean play(String soundtext) {
        // Marks the call non-autonomous, so focus is requested here and abandoned on completion or
        // interruption.
        isAutonomy = false;
        if(mAudioManager != null ){
            int ret = mAudioManager.requestAudioFocus(audioFocuslistener, STREAM_TTS, FOCUS_TYPE);
            Log.d(TAG, "requestAudioFocus ret:"+ret + " streamType:"+STREAM_TTS);
        }

        int ret = -1;
        if (mTTSSession  != null ) {
            ret = mTTSSession.a(soundtext);
            Log.i(TAG, "tts play ret = " + ret);
            if (0 != ret) {
                mTTSSession.a();
                onPlayCompletedInner(ret);
            }
        } else {
            onPlayCompletedInner(ret);
        }

        return true;
    }

    @Override
    public boolean stop() {
        boolean ret = false;
        if (mTTSSession != null) {
            // Returns true whenever a session exists, whatever the session call itself does.
            mTTSSession.d();
            ret = true;
        }

        return ret;
    }

    @Override
    public void pause() {
        if (mTTSSession != null ) {
            mTTSSession.b();
        }
    }

    @Override
    public void resume() {
        if (mTTSSession != null) {
            mTTSSession.c();
        }
    }
    @Override
    public void setSpeechSpeed(int nTypeInt) {
    }

    private void setListener(final IWeCarTTSPlayListener playListener) {
        mWeCarTTSPlayerListener = playListener;
        // The begin, interrupt and progress callbacks catch exceptions thrown by the caller's
        // listener. Completion is handed to the delayed path instead.
        mIflytekTTSPlayerListener = new b() {
            @Override
            public void a() {
                Log.d(TAG, "onPlayBegin");
                try {
                    playListener.onPlayBegin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b() {
                Log.d(TAG, "onPlayCompleted");
                // Reaches the listener mCompleteDelay ms later with code 0.
                onPlayCompletedInner(0);
            }

            @Override
            public void c() {
                Log.d(TAG, "onPlayInterrupted");
                try {
                    playListener.onPlayInterrupted();
                    // An interruption abandons focus at once, without the completion delay.
                    if(mAudioManager != null && !isAutonomy){
                        mAudioManager.abandonAudioFocus(audioFocuslistener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int textIndex, int textLen) {
                Log.d(TAG, "onProgressReturn, textindex = " + textIndex
                        + ", textlen = " + textLen);
                try {
                    playListener.onProgressReturn(textIndex, textLen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * Receives the session's init result and an error id, then either finishes setup or reports
     * the error.
     */
    private a_2 ttsInitedListener = new a_2() {
        @Override
        public void a(boolean inited, final int errId) {
            Log.d(TAG, "onTtsInited state=" + inited + " errId=" + errId);
            int ret = errId;
            if (mTTSSession == null) {
                Log.e(TAG, "onTtsInited getTTSSession is null");
                mWeCarTTSPlayerListener.onError(ret, "");
                return;
            }
            if (inited) {
                try {
                    // A throw is mapped to 10106, the same value checked below, so both paths
                    // report through onError.
                    ret = mTTSSession.a(mIflytekTTSPlayerListener,
                            STREAM_TTS);
                } catch (Throwable throwable) {
                    Log.e(TAG, "sessionStart error:" + throwable);
                    ret = 10106;
                }
                Log.d(TAG, "sessionStart state=" + inited + " errId=" + errId
                        + " ret=" + ret);
                if (ret == 10106) {
                    Log.e(TAG, "sessionStart state=" + inited + " reterrId="
                            + ret + " mIflytekTTSPlayerListener="
                            + mIflytekTTSPlayerListener);
                    mWeCarTTSPlayerListener.onError(ret, "");
                } else {// success
                    // 50110 equals WECAR_TTS_SPEAKER_XIAOXUE, so that speaker is the default after
                    // init. onSuccess is reached only if both parameter calls return; a throw from
                    // either reports ERROR_SET_PARAM (-3).
                    try {
                        // speaker
                        mTTSSession.a(1280, 50110);

                        mTTSSession.a(
                                1284, 32767);
                        mWeCarTTSPlayerListener.onSuccess();
                    } catch (Throwable e) {
                        LogUtils.e(TAG ,"mTTSSession setParam error, "+e.getMessage());
                        e.printStackTrace();
                        mWeCarTTSPlayerListener.onError(ERROR_SET_PARAM, "");
                    }
                }
            }else{
               // For error id 20001 the session's a() is called and nothing reaches the listener;
               // every other failure id goes to onError.
               if(errId==20001){
                   mTTSSession.a();
               }else{
                   mWeCarTTSPlayerListener.onError(ret, "");
               }

            }

        }

    };

    /**
     * Focus changes are ignored; the one instance is kept so that requestAudioFocus and
     * abandonAudioFocus refer to the same listener.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocuslistener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Defers both the listener call and the focus release by mCompleteDelay. The listener field is
     * read when the runnable runs, not when it is posted.
     */
    private void onPlayCompletedInner(final int errId){
        try {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWeCarTTSPlayerListener != null) {
                        mWeCarTTSPlayerListener.onPlayCompleted(errId, "");
                    }
                    if (mAudioManager != null && !isAutonomy) {
                        mAudioManager.abandonAudioFocus(audioFocuslistener);
                    }
                    mCompleteDelay = DEFAULT_COMPLETE_DELAY;
                }
            }, mCompleteDelay);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
