/*
 * Media play strategy that only passes its play hook and stop call straight through to
 * MediaPlayStrategy.
 */
package com.tencent.wecarflow.playback3;

public class DefaultPlayStrategy extends MediaPlayStrategy {
    @Override
    protected void onMediaPlay() {
        super.onMediaPlay();
    }

    @Override
    public void stop() {
        super.stop();
    }
}
