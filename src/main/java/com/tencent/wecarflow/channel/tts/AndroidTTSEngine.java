/*
 * Speaks text through the platform TextToSpeech service, taking transient exclusive audio focus
 * for each utterance and releasing it when the utterance ends or fails. Focus loss, transient or
 * permanent, stops speech in progress. If a request arrives while the service connection is gone,
 * playTTS parks the text and listener, rebuilds the engine, and AndroidTTSListener.onInit replays
 * the parked request once the new engine reports success.
 */
package com.tencent.wecarflow.channel.tts;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.tts.TtsPlayer;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.Locale;

public class AndroidTTSEngine implements TtsPlayer {

    private static final String TAG = "AndroidTTSEngine";
    /**
     * Replaced on every reconnect; all methods read this field, so they always use the latest
     * engine.
     */
    private TextToSpeech mSpeech;
    /**
     * Set when a request is parked until the engine reconnects; onInit replays only while this is
     * true, and both a spoken request and abandonFocus clear it.
     */
    private boolean mContinueTTS = false;
    private String mContinueString;
    private ITTSStatusListener mContinueListener;
    protected AudioManager mAudioManager;
    protected AudioManager.OnAudioFocusChangeListener mAudioChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || i == AudioManager.AUDIOFOCUS_LOSS) {
                if (mSpeech.isSpeaking()) {
                    mSpeech.stop();
                }
            }
        }
    };

    @Override
    public void init(boolean mutex) {
        mSpeech = new TextToSpeech(ContextHolder2.getContext(), new AndroidTTSListener());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_ASSISTANT);
            mSpeech.setAudioAttributes(attrBuilder.build());
        }
        // This must be set before any playTTS call, because requestFocus uses it without a null
        // check.
        mAudioManager = (AudioManager) ContextHolder2.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public AndroidTTSEngine() {

    }

    /**
     * Single-argument variant: no connection check and no caller callbacks; it only releases focus
     * when the utterance ends or errors.
     */
    public void playTTS(String ttsString) {
        LogUtils.info(TAG, "playTTS: " + ttsString);
        mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                abandonFocus();
            }

            @Override
            public void onError(String utteranceId) {
                abandonFocus();
            }
        });
        requestFocus();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH drops anything queued or speaking, so a new request replaces the current
            // one; every utterance reuses the same id.
            mSpeech.speak(ttsString, TextToSpeech.QUEUE_FLUSH, null, "UniqueID");
        }
    }

    @Override
    public void playTTS(String ttsString, final ITTSStatusListener listener) {
        LogUtils.info(TAG, "playTTS: " + ttsString + " listener");
        // Example: after the service dies, mServiceConnection reads null, so the text is parked,
        // the engine rebuilt, and onInit calls this method again with the same arguments.
        if (!ismServiceConnected(mSpeech)) {
            LogUtils.info(TAG, "ismServiceConnected = false");
            mContinueTTS = true;
            mContinueString = ttsString;
            mContinueListener = listener;
            if (mSpeech != null) {
                mSpeech.shutdown();
            }
            // The mutex flag is passed as true whatever the first init received; init does not use
            // the flag.
            init(true);
            return;
        }

        requestFocus();
        // Replaces any earlier progress listener, so only the most recent caller's callbacks are
        // invoked.
        mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onPlayBegin();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onPlayCompleted();
                }
                abandonFocus();
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                // This overload carries an error code; the one-argument onError below reports code
                // 0 instead.
                super.onError(utteranceId, errorCode);
                if (listener != null) {
                    listener.onError(errorCode, utteranceId);
                }
                abandonFocus();
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) {
                    listener.onError(0, utteranceId);
                }
                abandonFocus();
            }
        });

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSpeech.speak(ttsString, TextToSpeech.QUEUE_FLUSH, null, "UniqueID");
        }
        mContinueTTS = false;
    }

    private void requestFocus() {
        // Asks for transient exclusive focus; the result of the request is not checked.
        mAudioManager.requestAudioFocus(mAudioChangeListener, 16, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
    }

    private void abandonFocus() {
        mAudioManager.abandonAudioFocus(mAudioChangeListener);
        mContinueTTS = false;
    }

    /**
     * Reads the private mServiceConnection field of TextToSpeech by reflection to tell whether the
     * engine is still bound. Returns false for a null engine or a null connection; if the field is
     * missing, has another type or cannot be read, the result stays true.
     */
    public static boolean ismServiceConnected(TextToSpeech mTTS) {
        if (mTTS == null) {
            return false;
        }
        Field[] fields = mTTS.getClass().getDeclaredFields();
        boolean isConnected = true;
        for (int j = 0; j < fields.length; j++) {
            fields[j].setAccessible(true);
            if (TextUtils.equals("mServiceConnection", fields[j].getName())) {
                if (TextUtils.equals("android.speech.tts.TextToSpeech$Connection", fields[j].getType().getName())) {
                    try {
                        Object conn = fields[j].get(mTTS);

                        if (conn == null) {
                            isConnected = false;
                            LogUtils.info(TAG, "mServiceConnection == null");
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isConnected;
    }

    private class AndroidTTSListener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                LogUtils.info(TAG, "init success");
                mSpeech.setLanguage(Locale.CHINESE);
                if (mContinueTTS) {
                    playTTS(mContinueString, mContinueListener);
                }
            } else {
                LogUtils.info(TAG, "init fail");
            }
        }
    }
}
