/*
 * Recorder calls these on the thread that calls its start, stop and cancel. The exception is
 * onAmplitude, which comes from its main-looper poll.
 */
package com.tencent.wecarbase.taifeedback.record;

/**
 * What {@link Recorder} tells its user about one recording.
 */
public interface RecordListener {

    void onRecordStarted();

    /** The recording ended with sound in it; {@code duration} in ms. */
    void onRecordCompleted(String path, long duration);

    void onVadBegin();

    void onVadEnd();

    /**
     * Called when the recorder could not start or could not stop; the path is the target file.
     */
    void onRecordError(String path);

    void onRecordCancel(String path);

    /** The loudest level heard since the last call, about every 100 ms while recording. */
    void onAmplitude(int amp);

    /** The recording ended with no sound in it. */
    void onRecordNoAudio(String path);

    /** The recording page has done its work (after a completed recording). */
    void onDismissRecordUI();
}
