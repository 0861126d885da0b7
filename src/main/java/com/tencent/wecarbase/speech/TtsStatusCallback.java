/*
 * Base for TTS playback callbacks: it extends the ITtsPlayCallback stub, leaving subclasses to
 * implement that interface's methods. It also defines int codes for a default flag, three stop
 * reasons and seven playback statuses numbered 1 through 7.
 */
package com.tencent.wecarbase.speech;

import android.support.annotation.Keep;

@Keep
public abstract class TtsStatusCallback extends ITtsPlayCallback.Stub {

    @Keep
    public static final int FLAG_DEFAULT = 0;


    @Keep
    public static final int STOP_REASON_WAKEUP = 1;

    @Keep
    public static final int STOP_REASON_SDK = 2;

    @Keep
    public static final int STOP_REASON_URGENT = 3;

    @Keep
    public static final int STATUS_START = 1;

    @Keep
    public static final int STATUS_COMPLETED = 2;

    @Keep
    public static final int STATUS_INTERRUPT = 3;

    @Keep
    public static final int STATUS_ERROR = 4;

    public static final int STATUS_END = 5;

    @Keep
    public static final int STATUS_PAUSE = 6;

    @Keep
    public static final int STATUS_RESUME = 7;

}
