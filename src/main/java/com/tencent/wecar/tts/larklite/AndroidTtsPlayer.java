/*
 * Speaks text through Android's system TextToSpeech engine and reports each message's progress to
 * its ITtsListener. Every playTts call builds an id of the form msg:N, stores a TtsTask under it
 * and queues the text with QUEUE_ADD. The shared UtteranceProgressListener receives engine
 * callbacks by that id, reposts them to one handler thread, forwards them to the task and drops
 * the task once it completes, fails or stops. One playTts overload uses the default engine made by
 * initTts with a stream type; the other keeps one engine per AudioAttributes, built on first use,
 * and speaks its first text only after that engine reports init. initTts has to run first, since
 * it creates the default engine and the callback handler.
 */
package com.tencent.wecar.tts.larklite;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.taes.remote.api.tts.listener.ITtsInitListener;
import com.tencent.wecar.tts.larklite.interfaces.IPlayingListener;
import com.tencent.wecar.tts.larklite.interfaces.ISpeakerListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecar.tts.larklite.interfaces.ITtsPlayer;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidTtsPlayer implements ITtsPlayer {
    private final static String TAG = "AndroidTtsPlayer";
    /**
     * Set only by the default engine's init callback, true on SUCCESS; engines made per
     * AudioAttributes never change it.
     */
    private boolean mIsInited;
    // 按音频属性初始化新引擎时过渡使用的
    private TextToSpeech mTextToSpeech;
    /**
     * Built in initTts on mHandlerThread's looper; while it is null, engine callbacks and stopPlay
     * post nothing and are dropped.
     */
    private Handler mCallbackHandler;
    /**
     * Synchronized map: filled under the object lock in playTts, and read and cleared on the
     * callback thread.
     */
    private final Map<String, TtsTask> mTaskHashMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * One engine per AudioAttributes. An entry is put only when that engine's init succeeds, so a
     * call with the same attributes made before then finds no entry and creates another engine.
     */
    private final Map<AudioAttributes, TextToSpeech> mAttributesTextToSpeechMap = new HashMap<>();
    private final AtomicInteger mNumber = new AtomicInteger(0);

    /**
     * Started at most once in initTts; every callback and stopPlay runnable runs on it one at a
     * time in posting order, which keeps task lookup and removal from interleaving.
     */
    private final HandlerThread mHandlerThread = new HandlerThread("AndroidTtsPlayer-Callback-Thread");

    /**
     * Shared by the default engine and every per-attribute engine, so one utterance id space
     * covers them all; each callback only reposts work to mCallbackHandler.
     */
    private final UtteranceProgressListener mUtteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {

            if (mCallbackHandler != null) {
                // The task stays in the map after onStart; only onDone, onError, onStop and
                // stopPlay remove it.
                mCallbackHandler.post(() -> {
                    notifyPlayingStatus(true);
                    TtsTask ttsTask = mTaskHashMap.get(utteranceId);
                    if (ttsTask != null) {
                        ttsTask.onPlayBegin();
                    }
                });
            }
        }

        @Override
        public void onDone(String utteranceId) {
            if (mCallbackHandler != null) {
                // Status is sent before the removal below, so when the last task finishes the map
                // still holds it, its size is 1 and listeners hear false.
                mCallbackHandler.post(() -> {
                    notifyPlayingStatus(false);
                    TtsTask ttsTask = mTaskHashMap.get(utteranceId);
                    if (ttsTask != null) {
                        ttsTask.onPlayCompleted();
                    }
                    mTaskHashMap.remove(utteranceId);
                });
            }
        }

        @Override
        public void onError(String utteranceId) {
            if (mCallbackHandler != null) {
                mCallbackHandler.post(() -> {
                    notifyPlayingStatus(false);
                    TtsTask ttsTask = mTaskHashMap.get(utteranceId);
                    if (ttsTask != null) {
                        ttsTask.onError();
                    }
                    mTaskHashMap.remove(utteranceId);
                });
            }
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            if (mCallbackHandler != null) {
                // Reports interrupted then completed. When the stop came from stopPlay, that
                // runnable has already removed the task, so this lookup finds null and the
                // listener is not told twice.
                mCallbackHandler.post(() -> {
                    notifyPlayingStatus(false);
                    TtsTask ttsTask = mTaskHashMap.get(utteranceId);
                    if (ttsTask != null) {
                        ttsTask.onPlayInterrupted();
                        ttsTask.onPlayCompleted();
                    }
                    mTaskHashMap.remove(utteranceId);
                });
            }
        }
    };

    @Override
    public void initTts(Context context) {
        if (mIsInited) {
            return;
        }
        mTextToSpeech = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                TtsLog.d(TAG, "Initialization success.");
                mIsInited = true;
            } else {
                TtsLog.e(TAG, "Initialization failure.");
                mIsInited = false;
            }

            for (ITtsInitListener ttsInitListener : TtsPlayerProxy.getInstance().mTtsInitListenerList) {
                ttsInitListener.callback(mIsInited ? 0 : -1, mIsInited ? "tts init success" : "tts init failure");
            }
        });
        mTextToSpeech.setOnUtteranceProgressListener(mUtteranceProgressListener);

        // A thread can be started only once, so a repeat call after a failed init reuses the
        // running thread instead of throwing IllegalThreadStateException.
        if (mHandlerThread.getState() == Thread.State.NEW) {
            mHandlerThread.start();
        }
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // usable as soon as initTts returns.
        mCallbackHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    public boolean isInited() {
        return mIsInited;
    }

    /**
     * The task is stored before speak is called so that the engine's onStart callback can find it.
     * On API 21 and later the stream type goes in a Bundle with msgId as the utterance id; below
     * that, both go as strings in the parameter map.
     */
    @Override
    public synchronized String playTts(String text, int streamType, int speedLevel, ITtsListener listener, boolean isUsage) {

        String msgId = new StringBuilder().append("msg:").append(nextNumber()).toString();

        TtsLog.i(TAG, String.format("playTts: msgId = %s; text = %s; audioType = %s; isUsage = %b; speedLevel = %s", msgId, text, streamType, isUsage, speedLevel));
        TtsTask ttsTask = new TtsTask(msgId, text, listener, speedLevel);
        mTaskHashMap.put(msgId, ttsTask);
        ttsTask.setTextToSpeech(mTextToSpeech);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle params = new Bundle();
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params, msgId);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, msgId);
            map.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(streamType));
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, map);
        }

        return msgId;
    }

    /**
     * 按音频属性播放，每种 {@link AudioAttributes} 使用各自的 {@link TextToSpeech} 实例
     *
     * @param text                  播放的文本
     * @param speedLevel            语速等级
     * @param listener              播放 状态监听器
     * @param audioAttributesBundle 播放使用的 {@link AudioAttributes}
     * @return 返回播放 Id
     */
    @Override
    public synchronized String playTts(String text, int speedLevel, ITtsListener listener, AudioAttributes audioAttributesBundle) {
        String msgId = new StringBuilder().append("msg:").append(nextNumber()).toString();

        TtsLog.i(TAG, String.format("playTts: msgId = %s; text = %s, speedLevel = %s,  audioAttributes = %s", msgId, text, speedLevel, audioAttributesBundle));
        TtsTask ttsTask = new TtsTask(msgId, text, listener, speedLevel);
        mTaskHashMap.put(msgId, ttsTask);
        // Known attributes: the text is queued on that engine at once, and the task keeps a
        // reference to it for stopPlay.
        if (mAttributesTextToSpeechMap.containsKey(audioAttributesBundle)) {
            TextToSpeech textToSpeech = mAttributesTextToSpeechMap.get(audioAttributesBundle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, msgId);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, msgId);
                mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, map);
            }
            ttsTask.setTextToSpeech(textToSpeech);
        } else {
            // The lambda reads its own engine from a local holder, so a second new attribute
            // arriving before init finishes does not change it.
            final TextToSpeech[] engine = new TextToSpeech[1];
            // New attributes: the engine cannot speak before it reports init, so the text is
            // spoken later from handleTextToSpeechInit, and the task has no engine until then.
            engine[0] = new TextToSpeech(ContextHolder.getContext(), status -> {
                if (status == TextToSpeech.SUCCESS) {
                    TtsLog.d(TAG, audioAttributesBundle + " Initialization success.");
                    handleTextToSpeechInit(engine[0], audioAttributesBundle, ttsTask);
                } else {
                    TtsLog.e(TAG, audioAttributesBundle + " Initialization failure.");
                    // On init failure the task is left in mTaskHashMap, since only the engine
                    // callbacks and stopPlay remove entries.
                    ttsTask.onError();
                }
            });
        }

        return msgId;
    }

    /**
     * Runs on the callback thread, after any callbacks posted earlier. stop() halts the whole
     * engine and discards its other queued utterances too, whose onStop callbacks then reach their
     * own tasks. A task with no engine yet, such as one whose per-attribute engine is still
     * initializing, is removed without stop or listener calls; an unknown msgId does nothing.
     */
    @Override
    public synchronized void stopPlay(String msgId) {
        if (mCallbackHandler != null) {
            mCallbackHandler.post(() -> {
                if (!mTaskHashMap.containsKey(msgId)) { return; }
                TtsTask ttsTask = mTaskHashMap.get(msgId);
                if (ttsTask.getTextToSpeech() != null) {
                    ttsTask.getTextToSpeech().stop();
                    ttsTask.onPlayInterrupted();
                    ttsTask.onPlayCompleted();
                }
                mTaskHashMap.remove(msgId);
            });
        }
    }


    @Nullable
    @Override
    public String getTtsSpeaker() {
        return null;
    }

    @Nullable
    @Override
    public String getTtsSpeakerName() {
        return null;
    }

    @Nullable
    @Override
    public String[] getAvailableTtsSpeaker() {
        return new String[0];
    }

    @Override
    public void setTtsSpeaker(@NonNull String s) {

    }

    @Override
    public void setTtsSpeakerInfo(@NonNull String s, String s1) {

    }

    @Override
    public void setSpeaker(int i) {

    }

    @Override
    public int getSpeaker() {
        return 0;
    }

    @Override
    public boolean isOfficialTtsSpeaker() {
        return false;
    }

    @Override
    public void setOfficialSpeaker() {

    }

    @Nullable
    @Override
    public String getCustomSpeaker() {
        return null;
    }

    @Override
    public void setCustomSpeaker(@NonNull String s) {

    }

    @Override
    public int setAppendTtsSpeakerPath(@NonNull String s) {
        return 0;
    }

    @Override
    public void addSpeakerListener(ISpeakerListener speakerListener) {

    }

    /**
     * Runs from the new engine's init callback. Attributes and the progress listener are set
     * before the first speak so that utterance's callbacks reach mUtteranceProgressListener, and
     * the engine is cached for later calls with these attributes.
     */
    private void handleTextToSpeechInit(TextToSpeech mPlayListener, AudioAttributes audioAttributesBundle, TtsTask ttsTask) {
        mPlayListener.setAudioAttributes(audioAttributesBundle);
        mPlayListener.setOnUtteranceProgressListener(mUtteranceProgressListener);
        mAttributesTextToSpeechMap.put(audioAttributesBundle, mPlayListener);
        ttsTask.setTextToSpeech(mPlayListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPlayListener.speak(ttsTask.mText, TextToSpeech.QUEUE_ADD, null, ttsTask.mMsgId);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ttsTask.mMsgId);
            mTextToSpeech.speak(ttsTask.mText, TextToSpeech.QUEUE_ADD, map);
        }
    }

    /**
     * getAndIncrement returns the value before adding one, so ids run msg:0, msg:1, msg:2 and so
     * on.
     */
    private long nextNumber() {
        return mNumber.getAndIncrement();
    }

    /**
     * Reads the map size on the callback thread. Example: with one task queued, its onStart sees
     * size 1 and sends true, and its onDone, before removal, sees 1 and sends false; with a second
     * task also queued, both of the first task's callbacks see 2 and send nothing.
     */
    private void notifyPlayingStatus(boolean isPlaying) {
        if (mTaskHashMap.size() != 1) { // 仅在恰好一个任务时通知
            return;
        }
        TtsLog.d(TAG, "notifyPlayingStatus : " + isPlaying);
        for (IPlayingListener listener : TtsPlayerProxy.getInstance().mPlayingListenerList) {
            listener.onPlayingChanged(isPlaying);
        }
    }

    /**
     * Per-message record linking the id and text to the caller's listener and to the engine
     * speaking it; each callback method does nothing when the listener is null.
     */
    @Keep
    private final static class TtsTask {
        private String mMsgId;
        private String mText;
        private ITtsListener mListener;
        private TextToSpeech mTextToSpeech;
        private int mSpeedLevel;

        public TtsTask(String msgId, String text, ITtsListener listener, int speedLevel) {
            this.mMsgId = msgId;
            this.mText = text;
            this.mListener = listener;
            this.mSpeedLevel = speedLevel;
        }

        public TextToSpeech getTextToSpeech() {
            return mTextToSpeech;
        }

        public void setTextToSpeech(TextToSpeech textToSpeech) {
            mTextToSpeech = textToSpeech;
        }

        public void onPlayBegin() {
            if (mListener != null) {
                mListener.onPlayBegin(mMsgId, mText);
                TtsLog.d(TAG, "onPlayBegin: msgId = " + mMsgId + "; text = " + mText);
            }
        }

        public void onPlayInterrupted() {
            if (mListener != null) {
                mListener.onPlayInterrupted(mMsgId, mText);
                TtsLog.d(TAG, "onPlayInterrupted: msgId = " + mMsgId + "; text = " + mText);
            }
        }

        public void onPlayCompleted() {
            if (mListener != null) {
                mListener.onPlayCompleted(mMsgId, mText);
                TtsLog.d(TAG, "onPlayCompleted: msgId = " + mMsgId + "; text = " + mText);
            }
        }

        public void onError() {
            if (mListener != null) {
                // The engine's onError callback here carries no error detail, so the code is
                // always -1 with a fixed message.
                mListener.onError(-1, "using Android System TTS  Error.", mMsgId, mText);
                TtsLog.d(TAG, "onError: msgId = " + mMsgId + "; text = " + mText);
            }
        }
    }

}
