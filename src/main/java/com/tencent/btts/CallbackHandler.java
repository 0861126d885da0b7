/*
 * Posts each synthesizer event as a Message to the looper given at construction, where the
 * Handler.Callback handles the messages in the order they were sent. Senders may call from any
 * thread, and each send takes a pooled message and queues it without delay.
 */
package com.tencent.btts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the synthesizer's events from its thread to the caller's looper as messages: what is
 * the message kind, obj the caller's message tag, arg1/arg2 the status or code and text range.
 */
class CallbackHandler extends Handler {
    /**
     * These are the what codes the callback must switch on. MSG_DATA alone carries a DataMessage
     * in obj instead of the caller's tag.
     */
    static final int MSG_STATUS_CHANGED = 1;
    static final int MSG_SYNTH_PROGRESS = 2;
    static final int MSG_PLAYING_PROGRESS = 3;
    static final int MSG_ERROR = 4;
    static final int MSG_DATA = 5;

    /** Audio data with its end flag and message tag, the obj of a MSG_DATA message. */
    static class DataMessage {
        /**
         * The array is held by reference, so the sender must not reuse it after the message is
         * queued.
         */
        final byte[] data;
        final boolean end;
        final Object msg;

        DataMessage(byte[] data, boolean end, Object msg) {
            this.data = data;
            this.end = end;
            this.msg = msg;
        }
    }

    CallbackHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    void sendStatusChangedMessage(int status, Object msg) {
        // arg2 is unused for status changes and is always 0.
        sendMessage(obtainMessage(MSG_STATUS_CHANGED, status, 0, msg));
    }

    void sendSynthProgressMessage(int index, int length, Object msg) {
        sendMessage(obtainMessage(MSG_SYNTH_PROGRESS, index, length, msg));
    }

    void sendPlayingProgressMessage(int index, int length, Object msg) {
        sendMessage(obtainMessage(MSG_PLAYING_PROGRESS, index, length, msg));
    }

    void sendErrorMessage(int code, Object msg) {
        sendMessage(obtainMessage(MSG_ERROR, code, 0, msg));
    }

    void sendDataMessage(byte[] data, boolean end, Object msg) {
        Message message = obtainMessage(MSG_DATA, new DataMessage(data, end, msg));
        sendMessage(message);
    }
}
