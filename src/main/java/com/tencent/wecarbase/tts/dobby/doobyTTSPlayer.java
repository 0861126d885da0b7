/*
 * play saves the text and calls speak, which sends the unspoken tail of mText to the engine and
 * keeps the returned msgId. Engine callbacks arrive through mTtsListener, keyed by msgId. mStopped
 * marks the ids stopped here so that their late callbacks are filtered. mBase and mSpoken turn
 * each request's progress into progress over the whole text.
 */
package com.tencent.wecarbase.tts.dobby;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.wecar.tts.larklite.TtsPlayerProxy;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecarbase.tts.player.IWeCarTTSPlayInterface;
import com.tencent.wecarbase.tts.player.IWeCarTTSPlayListener;
import com.tencent.wecarbase.tts.player.WeCarTTSPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK player over the bundled offline TTS engine (larklite, through TtsPlayerProxy). One
 * text plays at a time; a new play stops the one before. The engine has no pause: pause stops the
 * text and resume reads it on from the last sentence spoken. A stopped text tells its listener it
 * was interrupted and not also that it completed; a paused one tells neither.
 */
public class doobyTTSPlayer implements IWeCarTTSPlayInterface {
    /**
     * Speed passed to playTts until setSpeechSpeed changes it; the scale is the engine's.
     */
    private static final int DEFAULT_SPEED = 5;

    private IWeCarTTSPlayListener mListener;
    private int mStreamType = AudioManager.STREAM_MUSIC;
    private int mSpeed = DEFAULT_SPEED;
    private volatile String mMsgId;
    private volatile String mText;
    /** Characters of mText spoken, at the end of a sentence; where the current request starts. */
    private volatile int mSpoken;
    /**
     * Offset in mText where the current request's text begins. Example: a 40-character text paused
     * at 12 resumes with substring(12) and mBase 12, so an engine report of 5 makes mSpoken 17.
     */
    private volatile int mBase;
    /**
     * Set from pause until the next resume or stop; while it is set, mMsgId still names the
     * request that was stopped.
     */
    private volatile boolean mPaused;
    /** Requests stopped here: true when by a pause. */
    private final Map<String, Boolean> mStopped = new ConcurrentHashMap<>();

    private final ITtsListener mTtsListener = new ITtsListener() {
        @Override
        public void onPlayBegin(String msgId, String text) {
            // Begin, progress and error of any request stopped here are dropped, whether it was
            // stopped by stop or by pause.
            if (mListener != null && !mStopped.containsKey(msgId)) {
                mListener.onPlayBegin();
            }
        }

        @Override
        public void onPlayCompleted(String msgId, String text) {
            if (mStopped.remove(msgId) == null) {
                // mMsgId is cleared only if it still names this request, so a completion that
                // arrives after a newer play keeps the newer id.
                mMsgId = msgId.equals(mMsgId) ? null : mMsgId;
                if (mListener != null) {
                    mListener.onPlayCompleted(0, null);
                }
            }
        }

        @Override
        public void onPlayInterrupted(String msgId, String text) {
            // Dropped only for a pause (true). After a stop (false), or an interruption from the
            // engine with no entry, the callback passes through, so stop's interruption reaches
            // the listener from here.
            if (mListener != null && !Boolean.TRUE.equals(mStopped.get(msgId))) {
                mListener.onPlayInterrupted();
            }
        }

        @Override
        public void onProgressReturn(int playedLength, int totalLength, String msgId, String text) {
            if (mListener != null && !mStopped.containsKey(msgId)) {
                // Reported against the length of the full text, not the length of the tail that
                // was sent.
                mSpoken = mBase + playedLength;
                mListener.onProgressReturn(mSpoken, mText.length());
            }
        }

        @Override
        public void onError(int errorCode, String message, String msgId, String text) {
            if (mListener != null && !mStopped.containsKey(msgId)) {
                mListener.onError(errorCode, message);
            }
        }
    };

    @Override
    public void init(Context context, IWeCarTTSPlayListener listener) {
        mListener = listener;
        // The result is read from isInited straight after initTts returns; a non-null listener
        // gets exactly one of onSuccess and onError.
        TtsPlayerProxy.getInstance().initTts(context);
        if (listener != null) {
            if (TtsPlayerProxy.getInstance().isInited()) {
                listener.onSuccess();
            } else {
                listener.onError(ERROR_INIT, "tts init failure");
            }
        }
    }

    @Override
    public void init(Context context, IWeCarTTSPlayListener listener, int streamtype) {
        // Stored before init so that every later speak uses this stream.
        mStreamType = streamtype;
        init(context, listener);
    }

    public void init(Context context, IWeCarTTSPlayListener listener, int streamtype, String ttsDir) {
        init(context, listener, streamtype);
    }

    @Override
    public void init(Context context, IWeCarTTSPlayListener listener, int streamtype, String ttsDir, int focus_type) {
        init(context, listener, streamtype);
    }

    @Override
    public void unInit() {
        // stop runs while mListener is still set, so a paused text still reports its interruption
        // before the listener is dropped.
        stop();
        mListener = null;
    }

    @Override
    public void setCompleteDelayOnce(int ms) {
        // the engine reports completion when the audio ends; no delay to add
    }

    @Override
    public void setSpeaker(WeCarTTSPlayer.WeCarTTSSpeaker speaker) {
        // the bundled engine keeps its own speaker (see TtsPlayerProxy.setTtsSpeaker)
    }

    @Override
    public IWeCarTTSPlayListener getListener() {
        return mListener;
    }

    @Override
    public boolean play(String pcm, String text) {
        return play(text);
    }

    @Override
    public boolean play(String soundtext, boolean isAutonomy) {
        return play(soundtext);
    }

    @Override
    public boolean play(String soundtext) {
        // Null or empty text is refused before stop, so whatever is playing carries on.
        if (soundtext == null || soundtext.isEmpty()) {
            return false;
        }
        stop();
        mText = soundtext;
        // A new text starts at character 0; only resume starts past it.
        mSpoken = 0;
        return speak();
    }

    private boolean speak() {
        // Set before playTts so that progress for the new id counts from where this request
        // starts.
        mBase = mSpoken;
        mMsgId = TtsPlayerProxy.getInstance().playTts(mText.substring(mSpoken), mStreamType, mSpeed, mTtsListener, false);
        // A null id means the engine did not take the request; mMsgId stays null, so stop and
        // pause then do nothing.
        return mMsgId != null;
    }

    @Override
    public boolean stop() {
        // Cleared first, so a repeated stop, or a pause after the stop, finds nothing to act on.
        String msgId = mMsgId;
        mMsgId = null;
        // While paused nothing is playing, so no engine call is made and the interruption is
        // reported here; the old id is already in mStopped from the pause.
        if (mPaused) {
            mPaused = false;
            if (mListener != null) {
                mListener.onPlayInterrupted();
            }
            return true;
        }
        if (msgId != null) {
            mStopped.put(msgId, false);
            TtsPlayerProxy.getInstance().stopPlay(msgId);
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
        String msgId = mMsgId;
        if (msgId != null && !mPaused) {
            mPaused = true;
            // true also drops the interruption callback, so a pause tells the listener nothing.
            mStopped.put(msgId, true);
            TtsPlayerProxy.getInstance().stopPlay(msgId);
        }
    }

    @Override
    public void resume() {
        if (mPaused) {
            mPaused = false;
            // Starts a new request from mSpoken. speak's result is dropped, so a resume the engine
            // refuses is not reported.
            speak();
        }
    }

    @Override
    public void setSpeechSpeed(int nTypeInt) {
        // Takes effect on the next speak, which means the next play or resume.
        mSpeed = nTypeInt;
    }
}
