/*
 * On bind, passes the intent's system-TTS choice to the shared TtsPlayerProxy and then starts the
 * engine, so the choice is in place before initTts reads it. Every bind gets back the same plain
 * Binder.
 */
package com.tencent.wecar.tts.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tencent.wecar.tts.larklite.TtsPlayerProxy;
import com.tencent.wecar.tts.log.TtsLog;

/**
 * The in-process TTS service that TtsManager and TtsManagerInner bind: on bind it starts the TTS
 * engine (system TTS when the bind intent's "useSystemTts" says so) and hands back its binder.
 */
public class TtsService extends Service {
    private static final String TAG = "TtsService";
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        // A null intent and a missing extra both fall back to false, which selects the non-system
        // engine.
        boolean useSystemTts = intent != null && intent.getBooleanExtra("useSystemTts", false);
        TtsLog.d(TAG, "onBind useSystemTts:" + useSystemTts);
        TtsPlayerProxy.getInstance().setUseSystemTts(useSystemTts);
        TtsPlayerProxy.getInstance().initTts(getApplicationContext());
        return mBinder;
    }
}
