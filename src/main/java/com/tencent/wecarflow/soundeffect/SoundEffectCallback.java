/*
 * Callback interface with one method, onDone(), signalling completion without a result.
 */
package com.tencent.wecarflow.soundeffect;

/**
 * 音效相关回调
 */

public interface SoundEffectCallback {
    void onDone();
}
