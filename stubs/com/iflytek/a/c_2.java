// Stand-in for the iFlytek TTS engine session (obfuscated name kept as the code uses it; the real
// name can't be told). No TTS engine is present here: after construction the init listener is
// told, on the main thread, that the engine did not start (ERROR_NO_ENGINE); speaking and session
// start answer ERROR_NO_ENGINE; the other calls do nothing.
package com.iflytek.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    /** The error every engine call answers with: no engine. */
    public static final int ERROR_NO_ENGINE = 10106;

    public c_2(Context context, final a_2 initListener, String resourceDir) {
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.a(false, ERROR_NO_ENGINE);
                }
            });
        }
    }

    /** Starts the session with a play listener and stream type. */
    public int a(b playListener, int streamType) {
        return ERROR_NO_ENGINE;
    }

    /** Sets a parameter. */
    public int a(int key, int value) {
        return ERROR_NO_ENGINE;
    }

    /** Speaks the text. */
    public int a(String text) {
        return ERROR_NO_ENGINE;
    }

    /** Stops the current speech. */
    public void a() {
    }

    /** Pauses. */
    public void b() {
    }

    /** Resumes. */
    public void c() {
    }

    /** Stops. */
    public void d() {
    }

    /** Ends the session. */
    public void e() {
    }
}
