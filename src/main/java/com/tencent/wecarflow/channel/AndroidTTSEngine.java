/*
 * Speaks text through the platform TextToSpeech engine while holding transient exclusive audio
 * focus, releasing focus when an utterance finishes or fails. init creates the engine
 * asynchronously; the listener-based playTTS detects a lost service connection by reflection,
 * stores the request, rebuilds the engine and lets the init callback replay it. The continue
 * fields are shared between playTTS, the init callback and abandonFocus, which all change
 * continueTTS.
 */
package com.tencent.wecarflow.channel;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.tencent.wecarflow.tts.TtsEngine;
import com.tencent.wecarflow.tts.TtsListener;
import com.tencent.wecarflow.utils.AppContext;
import com.tencent.wecarflow.utils.FlowLogger;

import java.lang.reflect.Field;
import java.util.Locale;

public class AndroidTTSEngine implements TtsEngine {

    private static String TAG = "AndroidTTSEngine";

    /**
     * Replaced on every init call, so any older engine instance is no longer referenced here.
     */
    private TextToSpeech mSpeech;
    protected AudioManager mAudioManager;
    /**
     * Set when a request is deferred until a rebuilt engine finishes initialising; text and
     * listener are kept in the two fields below.
     */
    private boolean continueTTS = false;
    private String continueString;
    private TtsListener continueListener;

    @Override
    public void init(boolean isHeadset) {
        // TextToSpeech binds to its service asynchronously, and AndroidTTSListener.onInit runs
        // once binding completes.
        mSpeech = new TextToSpeech(AppContext.getContext(), new AndroidTTSListener());
        // Audio attributes are set only on API 26 and later, marking output as speech for an
        // assistant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_ASSISTANT);
            mSpeech.setAudioAttributes(builder.build());
        }
        mAudioManager = (AudioManager) AppContext.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }


    public void playTTS(String text) {
        FlowLogger.debug(TAG, "playTTS: " + text);
        requestFocus();
        // Each call replaces the engine's progress listener, so only callbacks for the latest
        // request release focus.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH drops anything still queued or speaking, and the fixed utterance id is
            // shared by every request.
            mSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "UniqueID");
        }
    }

    @Override
    public void playTTS(String text, TtsListener listener) {
        FlowLogger.debug(TAG, "playTTS: " + text + " listener");
        // Also true when init was never called, since a null engine counts as disconnected and
        // gets created here.
        if (!ismServiceConnected(mSpeech)) {
            FlowLogger.debug(TAG, "ismServiceConnected = false");
            continueTTS = true;
            continueString = text;
            continueListener = listener;
            if (mSpeech != null) {
                // The old engine is shut down before init replaces it, releasing its service
                // binding.
                mSpeech.shutdown();
            }
            // Returning here means nothing is spoken now; onInit calls this method again with the
            // stored text and listener.
            init(true);
            return;
        }
        requestFocus();
        mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                listener.onStart();
            }

            @Override
            public void onDone(String utteranceId) {
                listener.onDone();
                abandonFocus();
            }

            @Override
            public void onError(String utteranceId) {
                // The single-argument error callback carries no code, so 0 is reported to the
                // listener.
                listener.onError(0, utteranceId);
                abandonFocus();
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                super.onError(utteranceId, errorCode);
                listener.onError(errorCode, utteranceId);
                abandonFocus();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "UniqueID");
        }
        // Clearing the flag after speak means a replay triggered by onInit does not repeat on any
        // later init.
        continueTTS = false;
    }


    private class AndroidTTSListener implements TextToSpeech.OnInitListener {

        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                FlowLogger.debug(TAG, "init success");
                // The language is set to Chinese on every successful initialisation, before any
                // deferred request is replayed.
                mSpeech.setLanguage(Locale.CHINESE);
                // On failed initialisation the deferred request is kept but never replayed.
                if (continueTTS) {
                    playTTS(continueString, continueListener);
                }
            } else {
                FlowLogger.debug(TAG, "init fail");
            }
        }
    }

    /**
     * Stops current speech on any permanent or transient focus loss; regaining focus does not
     * resume it.
     */
    protected AudioManager.OnAudioFocusChangeListener mAudioChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (mSpeech.isSpeaking()) {
                                mSpeech.stop();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            break;
                        default:
                            break;
                    }
                }
            };


    /**
     * Exclusive transient focus asks other players to pause rather than duck while speech plays.
     */
    private void requestFocus() {
        mAudioManager.requestAudioFocus(mAudioChangeListener, 16,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
    }

    private void abandonFocus() {
        mAudioManager.abandonAudioFocus(mAudioChangeListener);
        // Clearing the flag here also cancels a pending replay once an utterance finishes or
        // errors.
        continueTTS = false;
    }

    /**
     * Returns false only for a null engine or when the platform's mServiceConnection field,
     * matched by name and type, holds null.
     */
    public static boolean ismServiceConnected(TextToSpeech textToSpeech) {
        if (textToSpeech == null) {
            return false;
        }
        // Defaults to connected, so a platform build without a matching field, or a failed
        // reflective read, reports true.
        boolean connected = true;
        Field[] fs = textToSpeech.getClass().getDeclaredFields();//获得TextToSpeech类的成员字段
        for (int i = 0; i < fs.length; i++) {
            fs[i].setAccessible(true); //设置些属性是可以访问的
            if (TextUtils.equals("mServiceConnection", fs[i].getName())
                    && TextUtils.equals("android.speech.tts" + ".TextToSpeech$Connection",
                    fs[i].getType().getName())) {
                try {
                    Object mServiceConnection = fs[i].get(textToSpeech);
                    if (mServiceConnection == null) {
                        FlowLogger.debug(TAG, "mServiceConnection == null");
                        connected = false;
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
        return connected;
    }
}
