/*
 * Wraps MediaRecorder for one recording at a time. start records the microphone into an AAC file
 * in MPEG-4 and begins polling the peak level every 100 ms. stop or cancel ends the recording, and
 * on every path releaseRecorder stops the poll and frees the recorder. stop judges the result from
 * the peak level and the time since start, then reports it through the listener.
 */
package com.tencent.wecarbase.taifeedback.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.RecordFocusUtils;

import java.io.File;

/**
 * Records the driver's feedback from the microphone into a file, after the car's record focus
 * is granted. A recording with no level above {@link #SILENCE_AMPLITUDE} has no audio; one
 * shorter than {@link #MIN_DURATION_MS} is invalid.
 */
public class Recorder {

    private static final String TAG = "bugreport";
    static final int SILENCE_AMPLITUDE = 500;
    static final long MIN_DURATION_MS = 1000;
    private static final long AMPLITUDE_INTERVAL_MS = 100;

    /**
     * Main-looper handler, so the amplitude poll and its onAmplitude calls run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordListener listener;
    private MediaRecorder mediaRecorder;
    private String path;
    private long startTime;
    /**
     * Highest peak seen in the current recording; start resets it.
     */
    private int maxAmplitude;
    /**
     * Set only by stop for a recording that has sound. start resets it to false, and a no-audio
     * stop leaves it that way.
     */
    private boolean invalid;

    private final Runnable amplitudePoll = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            // getMaxAmplitude gives the peak since its previous call, so each poll sees a fresh
            // 100 ms window.
            int amp = mediaRecorder.getMaxAmplitude();
            maxAmplitude = Math.max(maxAmplitude, amp);
            if (listener != null) {
                listener.onAmplitude(amp);
            }
            handler.postDelayed(this, AMPLITUDE_INTERVAL_MS);
        }
    };

    public Recorder(Context context) {
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /** Asks for the record focus; true when granted. */
    public boolean applyRecord() {
        return RecordFocusUtils.requestRecordFocus();
    }

    /** True while another user holds the microphone. */
    public boolean isAudioRecordUsed() {
        return !RecordFocusUtils.isRecordFocusGranted();
    }

    public void start(String path) {
        this.path = path;
        invalid = false;
        maxAmplitude = 0;
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtils.e(TAG, "start recording failed: " + e);
            releaseRecorder();
            if (listener != null) {
                listener.onRecordError(path);
            }
            return;
        }
        // The clock starts only after a successful start, so the duration leaves out the
        // preparing.
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onRecordStarted();
        }
        handler.postDelayed(amplitudePoll, AMPLITUDE_INTERVAL_MS);
    }

    public void stop() {
        if (mediaRecorder == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "stop recording failed: " + e);
            releaseRecorder();
            if (listener != null) {
                listener.onRecordError(path);
            }
            return;
        }
        releaseRecorder();
        if (listener == null) {
            return;
        }
        // Silence is judged before length: a recording whose peak never reached 500 counts as no
        // audio, whatever its duration. A recording that ends before the first 100 ms poll has a
        // peak of 0 and lands here too.
        if (maxAmplitude < SILENCE_AMPLITUDE) {
            listener.onRecordNoAudio(path);
            return;
        }
        // A short recording with sound still completes. For example, 800 ms with a peak of 2000
        // calls onRecordCompleted with invalid set to true.
        invalid = duration < MIN_DURATION_MS;
        listener.onRecordCompleted(path, duration);
        listener.onDismissRecordUI();
    }

    /** Ends the recording and throws its file away. */
    public void cancel() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            // A failed stop is only logged, because the file is deleted anyway.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtils.d(TAG, "cancel: " + e);
        }
        releaseRecorder();
        if (path != null) {
            new File(path).delete();
        }
        if (listener != null) {
            listener.onRecordCancel(path);
        }
    }

    /** Frees the microphone and the record focus; the last recording stays judged. */
    public void reset() {
        releaseRecorder();
        RecordFocusUtils.abandonRecordFocus();
    }

    /** Whether the last completed recording was too short to send. */
    public boolean isInvalid() {
        return invalid;
    }

    private void releaseRecorder() {
        handler.removeCallbacks(amplitudePoll);
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
