/*
 * Playback and favorite controls of the music component; callExtMethod takes extra commands in a
 * Bundle and reports through its boolean result.
 */
package com.tencent.taes.local.api.music;

import android.os.Bundle;

import com.tencent.taes.base.api.AbstractApi;

/** The music component's controls, offered to the other local components. */
public interface IMusicApi extends AbstractApi {

    boolean callExtMethod(Bundle bundle);

    void addFavor();

    void cancelFavor();

    void setPlayMode(int mode);

    void doPre();

    void doNext();

    void doPause();

    void doPlay();

    void doStop();

    boolean isPlaying();

    void dispose();
}
