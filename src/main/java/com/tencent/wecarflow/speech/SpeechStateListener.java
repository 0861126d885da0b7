/*
 * Notified when the speech state is entered and when it is exited.
 */
package com.tencent.wecarflow.speech;

public interface SpeechStateListener {
    void onEnter();

    void onExit();
}
