/*
 * Bridges TTSProxy to a BugReportService handler. play starts the speech, and each ending
 * (completion, interruption, error or a missing engine) becomes one MSG_TTS_END message sent
 * through end. The service learns results only as messages, so it handles them on its handler's
 * thread.
 */
package com.tencent.wecarbase.taifeedback.core;

import android.content.Context;
import android.os.Handler;

import com.tencent.wecarbase.taifeedback.BugReportService;
import com.tencent.wecarbase.tts.ITTSPlayListener;
import com.tencent.wecarbase.tts.TTSProxy;

/**
 * Speaks the feedback service's prompts through the SDK's TTS and tells the service's handler
 * when one ends (MSG_TTS_END, arg1: 0 done, -1 interrupted, -2 no TTS engine, else the engine's
 * error).
 */
public class TtsPlayer {

    public static final int END_OK = 0;
    public static final int END_INTERRUPTED = -1;
    public static final int END_NO_ENGINE = -2;

    private final Handler handler;

    public TtsPlayer(Handler handler, Context context) {
        this.handler = handler;
    }

    public void play(String text) {
        TTSProxy proxy = TTSProxy.getInstance();
        // With no player behind the proxy, nothing is spoken and the end is reported at once, so
        // the service still gets its end message.
        if (proxy.getTTSPlayer() == null) {
            end(END_NO_ENGINE);
            return;
        }
        proxy.play(text, new ITTSPlayListener() {
            @Override
            public boolean onPlayBegin() {
                return true;
            }

            @Override
            public void onPlayCompleted(int level, String message) {
                end(END_OK);
            }

            @Override
            public void onPlayInterrupted() {
                end(END_INTERRUPTED);
            }

            @Override
            public void onProgressReturn(int cur, int total) {
            }

            @Override
            public void onError(int errorId, Object error) {
                // The engine's error id goes out unchanged as arg1.
                end(errorId);
            }
        });
    }

    public void stop() {
        TTSProxy.getInstance().stop();
    }

    private void end(int code) {
        // arg1 carries the end code; arg2 is always 0.
        handler.sendMessage(handler.obtainMessage(BugReportService.MSG_TTS_END, code, 0));
    }
}
