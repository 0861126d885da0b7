/*
 * A process-wide singleton, made through the Holder class, that implements ITtsPlayer by handing
 * almost every call to one engine created on first use. The engine is chosen once, from
 * mUseSystemTts, when player() first runs. The proxy also owns four public copy-on-write listener
 * lists; the add methods skip null and duplicates. initTts stores the context in ContextHolder
 * before the engine initialises.
 */
package com.tencent.wecar.tts.larklite;

import android.content.Context;
import android.media.AudioAttributes;

import com.tencent.taes.remote.api.tts.listener.ITtsInitListener;
import com.tencent.wecar.tts.larklite.interfaces.IPlayingListener;
import com.tencent.wecar.tts.larklite.interfaces.ISpeakerListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsPlayer;
import com.tencent.wecar.tts.larklite.interfaces.ITtsSpeakerListener;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one TTS entry of the module: holds the listener lists the engines share and hands every
 * call to the engine in use, the offline synthesizer (TtsPlayer) or, when asked for, the system
 * TTS (AndroidTtsPlayer).
 */
public final class TtsPlayerProxy implements ITtsPlayer {
    /**
     * These lists are public and final. CopyOnWriteArrayList gives each iteration a snapshot, so
     * adding or removing a listener during dispatch never throws ConcurrentModificationException.
     */
    public final List<ISpeakerListener> mSpeakerListenerList = new CopyOnWriteArrayList<>();
    public final List<ITtsSpeakerListener> mTtsSpeakerListenerList = new CopyOnWriteArrayList<>();
    public final List<IPlayingListener> mPlayingListenerList = new CopyOnWriteArrayList<>();
    public final List<ITtsInitListener> mTtsInitListenerList = new CopyOnWriteArrayList<>();

    /**
     * volatile is required for the double-checked creation in player() to publish a fully built
     * engine.
     */
    private volatile ITtsPlayer mPlayer;
    /**
     * This flag is read only when the engine is created, and any delegated call does that, not
     * only initTts. After, for example, getTtsSpeaker has run, changing it has no effect.
     */
    private volatile boolean mUseSystemTts;

    private TtsPlayerProxy() {
    }

    public static TtsPlayerProxy getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Chooses the system TTS instead of the offline synthesizer; takes effect before the first
     * initTts.
     */
    public void setUseSystemTts(boolean useSystemTts) {
        mUseSystemTts = useSystemTts;
    }

    /**
     * The first check skips the lock once the engine exists; the second check, inside the lock,
     * stops two threads from each creating an engine.
     */
    private ITtsPlayer player() {
        if (mPlayer == null) {
            synchronized (this) {
                if (mPlayer == null) {
                    mPlayer = mUseSystemTts ? new AndroidTtsPlayer() : new TtsPlayer();
                }
            }
        }
        return mPlayer;
    }

    public void addTtsInitListener(ITtsInitListener listener) {
        // A null or already present listener is ignored, so adding the same one twice still gives
        // one callback.
        if (listener != null && !mTtsInitListenerList.contains(listener)) {
            mTtsInitListenerList.add(listener);
        }
    }

    public void addTtsSpeakerListener(ITtsSpeakerListener listener) {
        if (listener != null && !mTtsSpeakerListenerList.contains(listener)) {
            mTtsSpeakerListenerList.add(listener);
        }
    }

    public void removeTtsSpeakerListener(ITtsSpeakerListener listener) {
        // Removing a listener that is absent, or null, leaves the list unchanged.
        mTtsSpeakerListenerList.remove(listener);
    }

    public void addPlayingListener(IPlayingListener listener) {
        if (listener != null && !mPlayingListenerList.contains(listener)) {
            mPlayingListenerList.add(listener);
        }
    }

    public void removePlayingListener(IPlayingListener listener) {
        mPlayingListenerList.remove(listener);
    }

    @Override
    public void initTts(Context context) {
        // Runs before the engine's init so code reached from it can use
        // ContextHolder.getContext(); setContext keeps the application context.
        ContextHolder.setContext(context);
        player().initTts(context);
    }

    @Override
    public boolean isInited() {
        // Reads mPlayer directly instead of calling player(), so asking never creates an engine;
        // before any delegated call it is false.
        return mPlayer != null && mPlayer.isInited();
    }

    @Override
    public String playTts(String text, int streamType, int speedLevel, ITtsListener listener, boolean isUsage) {
        // The returned id is the one stopPlay takes.
        return player().playTts(text, streamType, speedLevel, listener, isUsage);
    }

    @Override
    public String playTts(String text, int speedLevel, ITtsListener listener, AudioAttributes audioAttributes) {
        return player().playTts(text, speedLevel, listener, audioAttributes);
    }

    @Override
    public void stopPlay(String msgId) {
        player().stopPlay(msgId);
    }

    @Override
    public String getTtsSpeaker() {
        return player().getTtsSpeaker();
    }

    @Override
    public String getTtsSpeakerName() {
        return player().getTtsSpeakerName();
    }

    @Override
    public String[] getAvailableTtsSpeaker() {
        return player().getAvailableTtsSpeaker();
    }

    @Override
    public void setTtsSpeaker(String speaker) {
        player().setTtsSpeaker(speaker);
    }

    @Override
    public void setTtsSpeakerInfo(String speakerId, String speakerName) {
        player().setTtsSpeakerInfo(speakerId, speakerName);
    }

    @Override
    public void setSpeaker(int speaker) {
        player().setSpeaker(speaker);
    }

    @Override
    public int getSpeaker() {
        return player().getSpeaker();
    }

    @Override
    public boolean isOfficialTtsSpeaker() {
        return player().isOfficialTtsSpeaker();
    }

    @Override
    public void setOfficialSpeaker() {
        player().setOfficialSpeaker();
    }

    @Override
    public String getCustomSpeaker() {
        return player().getCustomSpeaker();
    }

    @Override
    public void setCustomSpeaker(String speaker) {
        player().setCustomSpeaker(speaker);
    }

    @Override
    public int setAppendTtsSpeakerPath(String path) {
        return player().setAppendTtsSpeakerPath(path);
    }

    @Override
    public void addSpeakerListener(ISpeakerListener listener) {
        // This stays in the proxy's own list and is not passed to the engine, unlike the other
        // ITtsPlayer methods.
        if (listener != null && !mSpeakerListenerList.contains(listener)) {
            mSpeakerListenerList.add(listener);
        }
    }

    private static final class Holder {
        /**
         * Class initialisation runs once, on the first getInstance, so exactly one proxy exists.
         */
        private static final TtsPlayerProxy INSTANCE = new TtsPlayerProxy();
    }
}
