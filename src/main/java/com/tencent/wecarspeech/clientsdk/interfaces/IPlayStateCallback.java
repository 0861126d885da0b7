/*
 * Binder stub base for playback state callbacks from the framework. Subclasses must implement
 * every stage: begin, pause, resume, end, interruption with a reason, completion, error and
 * progress.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public abstract  class IPlayStateCallback extends com.tencent.wecarspeech.vframework.IPlayStateCallback.Stub {

    /**
     * Interruption reason codes 0 to 3 for default, wakeup, SDK and urgent stops; they are
     * package-private.
     */
    static final int STOP_REASON_DEFAULT = 0;
    static final int STOP_REASON_WAKEUP = 1;
    static final int STOP_REASON_SDK = 2;
    static final int STOP_REASON_URGENT = 3;


    @Override
    public abstract void onPlayBegin();

    @Override
    public abstract void onPlayPause();

    @Override
    public abstract void onPlayResume();

    @Override
    public abstract void onPlayEnd();

    @Override
    public abstract void onPlayInterrupted(int reason);

    @Override
    public abstract void onPlayCompleted();

    @Override
    public abstract void onPlayError();

    /**
     * Reports the current position together with the total.
     */
    @Override
    public abstract void onProgress(int progress, int total);


}
