/*
 * Dedicated capture thread that reads 16 kHz PCM from an AudioRecord and passes each filled buffer
 * to a callback. The record and ECNR configs of the adapter set the buffer size, channel layout,
 * source and format, and the recorder is built in the constructor. The static state field tracks
 * the phases: startRecord moves it from 0 or 3 through 1 to 2, and stopRecord moves it from 1 or 2
 * through 3 to 0. run reads only while state is 2; otherwise it waits on this object for up to two
 * seconds. The static lock covers creating, reading and releasing the recorder, so the thread
 * never reads a recorder that another thread is replacing. A failed read leads to a rebuild after
 * repeated errors, and invalidateAudioRecord asks for a rebuild on the next loop.
 */
package com.tencent.wecarintraspeech.fusionadapter.impl.audio.record;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.tencent.wecarintraspeech.server.ecnradapter.IEcnrAdapter;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarintraspeech.utils.AudioBytes;

/**
 * 录音机
 */
public class SpeechRecorder extends Thread {

    private static final String TAG = "SpeechRecordThread";

    /**
     * Static, so every instance shares this one monitor.
     */
    public static final Object lock = new Object();

    public interface RecordCallback {
        void onAudioData(byte[] data, int size);
    }


    /**
     * Bytes per read, and the size passed to the callback.
     */
    public int bufferSize;

    public RecordCallback callback;
    public IEcnrAdapter ecnrAdapter;
    public AudioRecord audioRecord;

    public byte[] buffer;
    public boolean running;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Audio duration of one buffer, derived in createAudioRecord.
     */
    public int frameDurationMs;

    public int floatBufferLength; //如果录音时将AudioFormat.ENCODING_PCM_FLOAT,才会用到该变量

    /**
     * Static and volatile: all instances share one phase, and a change made by a control thread is
     * seen by the capture loop. 0 means stopped, 1 starting, 2 recording, 3 stopping.
     */
    public static volatile int state;
    public int recordChannel;
    /**
     * Set by invalidateAudioRecord on any thread and acted on only by the capture loop.
     */
    public boolean needsRecreate = false;

    /**
     * The adapter must return non-null configs here, because readConfig runs at once. The defaults
     * set just above are then overwritten by readConfig.
     */
    public SpeechRecorder(IEcnrAdapter ecnrAdapter, RecordCallback callback) {
        super(TAG);

        audioRecord = null;
        running = true;
        needsRecreate = false;
        region = 1;
        voiceSource = MediaRecorder.AudioSource.MIC;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        this.ecnrAdapter = ecnrAdapter;
        this.callback = callback;

        readConfig();
    }

    /**
     * The recorder is created here with the configured channel mask and source.
     */
    public final void readConfig() {
        recordChannel = ecnrAdapter.getRecordConfig().getRecordChannel();
        region = ecnrAdapter.getEcnrConfig().getRegion();
        // 音源设置
        voiceSource = ecnrAdapter.getRecordConfig().getVoiceSource();

        // 音频格式
        audioFormat = ecnrAdapter.getRecordConfig().getAudioFormat();

        createAudioRecord(recordChannel, voiceSource);
    }

    // 创建录音
    public final void createAudioRecord(int recordChannel, int audioSource) {
        // Example for 16-bit audio: if the platform reports 1024, the floor raises it to 1280
        // bytes, which is 40 ms of mono audio at 32000 bytes per second.
        int channelNum = ecnrAdapter.getRecordConfig().getChannelNumber();
        AppLogger.logDebug(TAG, "createSrAudioRecorder, channel = " + recordChannel
                + " , channelNum:" + channelNum + ", source = " + audioSource
                + ", audioFormat = " + audioFormat);
        // For float samples, bufferSize is twice the float minimum, because floatToPcm yields two
        // bytes for each float sample.
        if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
            bufferSize = AudioRecord.getMinBufferSize(16000, recordChannel,
                    audioFormat);
            if (bufferSize < 1280) {
                bufferSize = 1280;
            }
        } else if (audioFormat == AudioFormat.ENCODING_PCM_FLOAT) {
            floatBufferLength = AudioRecord.getMinBufferSize(16000, recordChannel,
                    audioFormat);
            bufferSize = floatBufferLength * 2;
        } else {
            // For an unsupported format it returns before any recorder is touched, so the previous
            // recorder, or null, stays in place.
            AppLogger.logError(TAG, "unsupported audio format");
            return;

        }
        // With Tencent ECNR the size is rounded up to a multiple of 2048: 1280 gives (0 + 1) ×
        // 2048 = 2048, and 3000 gives 4096.
        if (ecnrAdapter.getEcnrConfig().isTencentEcnr() && bufferSize % (2 * 1024) != 0) {
            bufferSize = (bufferSize / (2 * 1024) + 1) * (2 * 1024);
        }
        // Six-channel capture ignores all the sizing above and uses 12288 bytes.
        if (channelNum == 6) {
            bufferSize = 12288;
        }
        // Recomputed from the final byte size, so the float read fills exactly bufferSize bytes
        // after conversion.
        floatBufferLength = bufferSize / 2;
        AppLogger.logDebug(TAG, "mBufferSize = " + bufferSize);
        // The byte buffer is reallocated only when the size changes.
        if (buffer == null || buffer.length != bufferSize) {
            buffer = new byte[bufferSize];
        }
        // Bytes per second are 16000 samples × 2 bytes × channels: mono 32000, so 2048 bytes take
        // 64 ms; stereo 64000, so 32 ms; Tencent ECNR with region 2 uses 128000, so 16 ms.
        if (recordChannel == AudioFormat.CHANNEL_IN_STEREO) {
            if (ecnrAdapter.getEcnrConfig().isTencentEcnr() && region == 2) {
                frameDurationMs = bufferSize * 1000 / 128000;
            } else {
                frameDurationMs = bufferSize * 1000 / 64000;
            }
        } else {
            frameDurationMs = bufferSize * 1000 / 32000;
        }
        // Holding the lock keeps the capture loop from reading while the old recorder is stopped
        // and released.
        synchronized (lock) {
            //关闭旧的录音机，创建新的录音机
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
                AppLogger.logDebug(TAG, "stop and release mAudioRecorder");
            }

            // The internal buffer is twice one read, so reads always take whole chunks of it.
            audioRecord = new AudioRecord(audioSource,
                    16000,
                    recordChannel,
                    audioFormat,
                    bufferSize * 2);//必须是read方法一次读取数据大小的整数倍
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }

    // 解决audiorecorder不可恢复异常，以及读取buffer为空，重新创建和启动recorder
    public final void recoverAfterError(int srErrCount, int count) {
        // Rebuilds after 50 failures in a row, or after 20 when the read returned an AudioRecord
        // error code. The caller resets its own counter on the same condition.
        if (srErrCount >= 50 || (isRetryableError(count) && srErrCount >= 20)) {
            // Only this local copy is cleared.
            srErrCount = 0;
            // Release happens under the lock so that it cannot overlap a read.
            synchronized (lock) {
                audioRecord.release();
            }
            AppLogger.logDebug(TAG, "stop and release mSrAudioRecorder");
            createAudioRecord(recordChannel, voiceSource);

            AppLogger.logDebug(TAG, "reCreate mSrAudioRecorder, " +
                    "mSrAudioRecorder = " + audioRecord
                    + ", sState = " + state);
            synchronized (lock) {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED
                        || audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.startRecording();
                } else {
                    AppLogger.logDebug(TAG, "mAudioRecorder is not "
                            + "initialized or is recording");
                }
            }
        }
        // After a rebuild the local count is zero and the sleep is skipped; otherwise each failed
        // read pauses 5 ms, so the loop does not spin on a broken recorder.
        if (srErrCount > 0) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                AppLogger.logErrorWithThrowable(TAG, "error:", e);
                // Sets the interrupt flag again so code further up can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Matches the negative codes that AudioRecord.read returns. A zero-length read is not one of
     * them, so it needs the full 50 failures before a rebuild.
     */
    public final boolean isRetryableError(int count) {
        return count == AudioRecord.ERROR_INVALID_OPERATION
                || count == AudioRecord.ERROR_BAD_VALUE
                || count == AudioRecord.ERROR_DEAD_OBJECT
                || count == AudioRecord.ERROR;
    }

    public boolean isRunning() {
        return running;
    }

    public int getFrameDurationMs() {
        return frameDurationMs;
    }

    public int region;
    public int voiceSource;

    //使当前录音失效，且在下一次recordLoop重新创建
    public void invalidateAudioRecord() {
        // Only raises a flag; the rebuild happens on the capture thread the next time it loops
        // while state is 2.
        AppLogger.logDebug(TAG, "invalidateAudioRecord");
        needsRecreate = true;
    }

    public final void recreateIfInvalidated() {
        // The rebuilt recorder is started at once, because it is only used while recording.
        if (needsRecreate) {
            //重新创建mAudioRecord
            AppLogger.logWarning(TAG, "recreate audio record");
            createAudioRecord(recordChannel, voiceSource);
            needsRecreate = false;
            synchronized (lock) {
                audioRecord.startRecording();
            }
        }
    }

    public final void startAudioRecord() {
        AppLogger.logDebug(TAG, "startAudioRecord");
        // After stopAudioRecord has released the recorder it is null, so a new start builds a
        // fresh one here.
        if (audioRecord == null) {
            createAudioRecord(recordChannel, voiceSource);
            needsRecreate = false;
        }
        if (audioRecord == null || (audioRecord.getState() != AudioRecord.STATE_INITIALIZED &&
                audioRecord.getState() != AudioRecord.STATE_INITIALIZED)) {
            AppLogger.logDebug(TAG, "mAudioRecorder is not initialized"
                    + " or is recording");
        } else {
            audioRecord.startRecording();
        }
        // State becomes 2 in both branches, which lets the capture loop start reading.
        state = 2;
    }

    /**
     * Nested locks: the static lock first, then this object's monitor, to wake run from its wait.
     */
    public void startRecord() {
        synchronized (lock) {
            AppLogger.logDebug(TAG, "startRecord! BEGIN");
            // Calls made while starting or recording are ignored; the initial state is 0, so the
            // first call goes through.
            if (state == 0 || state == 3) {
                state = 1; //init
                startAudioRecord();

                synchronized (this) {
                    try {
                        // Wakes run from its two-second wait, so capture begins without waiting
                        // out the timeout.
                        notifyAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppLogger.logDebug(TAG, "startSRRecord! END");
            }
        }
    }

    /**
     * The recorder is released and set to null, so the next start must create it again.
     */
    public final void stopAudioRecord() {
        try {
            AppLogger.logDebug(TAG, "stopAudioRecord sState:" + state);
            if (audioRecord != null && (audioRecord.getState() ==
                    AudioRecord.STATE_INITIALIZED || audioRecord
                    .getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception ex) {
            AppLogger.logWarning(TAG, "stopAudioRecord error");
        }
        // Reset even when stop or release threw, so a later startRecord is accepted.
        state = 0;
    }

    public void stopRecord() {
        AppLogger.logDebug(TAG, "SpeechRecordThread stopRecord: " + state);
        // Only a starting or recording session can be stopped; other calls return at once.
        if (state != 2 && state != 1) {
            return;
        }
        // Set before the lock is taken, so the loop stops reading after any read in progress ends.
        state = 3; //uninit
        synchronized (lock) {
            AppLogger.logDebug(TAG, "stopSRRecord! BEGIN");
            stopAudioRecord();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void run() {
        int count;
        float[] floatBuffer = null;
        AppLogger.logDebug(TAG, "thread run start");
        running = true;
        int srErrCount = 0;//录音失败次数统计
        int recordCount = 0;// 已读取的buffer个数

        try {
            // Asks for urgent-audio scheduling and falls back to plain audio priority if that call
            // throws.
            setPriority(Thread.MAX_PRIORITY);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (Exception e) {
            e.printStackTrace();
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        }
        // Allocated once, using the float length that was current when the thread started.
        if (audioFormat == AudioFormat.ENCODING_PCM_FLOAT) {
            floatBuffer = new float[floatBufferLength];
        }
        while (this.running) {
            try {
                //检查state是否被外界更改
                if (state == 2) {
                    //录音失效时重新创建
                    recreateIfInvalidated();
                    // Held during the read, so a recorder swap on another thread waits until the
                    // read finishes.
                    synchronized (lock) {
                        if (audioFormat == AudioFormat.ENCODING_PCM_FLOAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The float read needs API 23; the final 0 is the blocking read mode.
                            // The converted bytes replace the buffer reference.
                            count = audioRecord.read(floatBuffer, 0, floatBufferLength, 0);
                            buffer = AudioBytes.floatToPcm(floatBuffer);
                        } else {
                            count = audioRecord.read(buffer, 0, bufferSize);
                        }
                    }

                    // Zero or a negative error code counts as a failure; the counter resets after
                    // a good read, or when recoverAfterError rebuilds the recorder.
                    if (count <= 0) {
                        // Counts failures in a row; recoverAfterError uses the count to decide
                        // whether to rebuild.
                        srErrCount++;
                        AppLogger.logError(TAG, "mRecorder buffer null, count:"
                                + count + ", srErrCount = " + srErrCount);
                        recoverAfterError(srErrCount, count);
                        // Same condition as in recoverAfterError, because that method cannot reset
                        // this local counter.
                        if (srErrCount >= 50 || (isRetryableError(count) && srErrCount >= 20)) {
                            srErrCount = 0;
                        }
                        continue;
                    }
                    //Key point, once we have something to process, clean error counter;
                    srErrCount = 0;
                    recordCount++;
                    // Logs once every 200 good reads, which is about 12.8 s with 64 ms buffers.
                    if (recordCount >= 200) {
                        AppLogger.logInfo(TAG, "!!!!!get 200 buffer");
                        recordCount = 0;
                    }
                    // Called on this capture thread while the lock is not held.
                    callback.onAudioData(buffer, bufferSize);
                } else {
                    // The counter is cleared while idle, so errors from an earlier session do not
                    // carry over.
                    srErrCount = 0;
                    synchronized (this) {
                        try {
                            // The timeout makes the loop check state and running again at least
                            // every two seconds, even if no notification comes.
                            this.wait(2000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (IllegalMonitorStateException ex) {
                // Exceptions are logged and the loop goes on, so a single failure does not end
                // capture.
                AppLogger.logErrorWithThrowable(TAG, "error:", ex);
                ex.printStackTrace();
            } catch (Exception ex) {
                AppLogger.logErrorWithThrowable(TAG, "error:", ex);
                ex.printStackTrace();
            }
        }
        // When the loop ends, any session still starting or recording is stopped and its recorder
        // released.
        stopRecord();
        AppLogger.logDebug(TAG, "thread run stop");
    }
}
