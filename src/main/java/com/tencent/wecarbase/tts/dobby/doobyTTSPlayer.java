package com.tencent.wecarbase.tts.dobby;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.wecar.tts.larklite.TtsPlayerProxy;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecarbase.tts.player.IWeCarTTSPlayInterface;
import com.tencent.wecarbase.tts.player.IWeCarTTSPlayListener;
import com.tencent.wecarbase.tts.player.WeCarTTSPlayer;

/**
 * The SDK player over the bundled offline TTS engine (larklite, through TtsPlayerProxy). One
 * text plays at a time; a new play stops the one before.
 */
public class doobyTTSPlayer implements IWeCarTTSPlayInterface {
    private static final int DEFAULT_SPEED = 5;

    private IWeCarTTSPlayListener mListener;
    private int mStreamType = AudioManager.STREAM_MUSIC;
    private int mSpeed = DEFAULT_SPEED;
    private volatile String mMsgId;

    private final ITtsListener mTtsListener = new ITtsListener() {
        @Override
        public void onPlayBegin(String msgId, String text) {
            if (mListener != null) {
                mListener.onPlayBegin();
            }
        }

        @Override
        public void onPlayCompleted(String msgId, String text) {
            if (mListener != null) {
                mListener.onPlayCompleted(0, null);
            }
        }

        @Override
        public void onPlayInterrupted(String msgId, String text) {
            if (mListener != null) {
                mListener.onPlayInterrupted();
            }
        }

        @Override
        public void onProgressReturn(int playedLength, int totalLength, String msgId, String text) {
            if (mListener != null) {
                mListener.onProgressReturn(playedLength, totalLength);
            }
        }

        @Override
        public void onError(int errorCode, String message, String msgId, String text) {
            if (mListener != null) {
                mListener.onError(errorCode, message);
            }
        }
    };

    @Override
    public void init(Context context, IWeCarTTSPlayListener listener) {
        mListener = listener;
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
        if (soundtext == null || soundtext.isEmpty()) {
            return false;
        }
        stop();
        mMsgId = TtsPlayerProxy.getInstance().playTts(soundtext, mStreamType, mSpeed, mTtsListener, false);
        return mMsgId != null;
    }

    @Override
    public boolean stop() {
        String msgId = mMsgId;
        mMsgId = null;
        if (msgId != null) {
            TtsPlayerProxy.getInstance().stopPlay(msgId);
            return true;
        }
        return false;
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public void resume() {
        // a stopped text is not resumed; the next play starts afresh
    }

    @Override
    public void setSpeechSpeed(int nTypeInt) {
        mSpeed = nTypeInt;
    }
}
