/*
 * Turns queued text into spoken audio on a dedicated thread. Callers push utterances; the run loop
 * pops each one, splits its text into sub-sentences, and for each either replays cached audio or
 * asks the engine to synthesize it. Buffers come back through voiceOutputCallback, and speaking
 * writes them to an audio track in chunks, checking the shared implState before each chunk so
 * pause, resume and stop take effect mid-buffer; the wait monitor cuts timed waits short. Engine
 * buffers for one sub-sentence are gathered and, when caching applies, joined and stored under a
 * key of text hash, speed and volume. stop, terminate and release coordinate with the loop through
 * a lock, and status, progress, data and error events go out through the callback handler.
 */
package com.tencent.btts;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.tencent.btts.engine.EngineProxy;
import com.tencent.btts.engine.SynthParam;
import com.tencent.btts.engine.VoiceOutputCallback;
import com.tencent.btts.util.AudioTrackWrapper;
import com.tencent.btts.util.Common;
import com.tencent.btts.util.LRUCache;
import com.tencent.btts.util.Logger;
import com.tencent.btts.util.SynchLinkedList;
import com.tencent.btts.util.SynchMap;
import com.tencent.btts.util.WaitMonitor;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Synthesize stage implementation, implements interface VoiceOutputCallback
 */
class SynthesizeImpl implements VoiceOutputCallback, WaitMonitor.WaitChecking, Runnable {
    private static final String TAG = "TTS_SynthesizeImpl";
    /**
     * The three implState values. Callers move between them with pause, resume, stop, terminate
     * and release, while the synthesize thread polls them.
     */
    private static final int IMPL_STATE_RUNNING = 1;
    private static final int IMPL_STATE_PAUSED = 2;
    private static final int IMPL_STATE_STOPPED = 3;
    /**
     * Caps a single sleep in blockUntilCompletion, and also the total time it tolerates with no
     * playback progress before giving up.
     */
    private static final long MAX_WAIT_TIME_MS = 2500;
    private EngineProxy engine;
    private SynchLinkedList<Utterance> textQueue;
    /**
     * Set by the synthesize thread and read and cleared by stop under lock, so stop can hand back
     * the utterance that was in flight.
     */
    private Utterance currentProcessingUtterance;
    private AudioTrackWrapper track;
    private int streamType;
    private Object attributes;

    private AtomicInteger implState;
    /**
     * Last play status code sent (3001, 3002 or 3003), so speaking sends each change once instead
     * of once per chunk.
     */
    private AtomicInteger playState;
    private AtomicBoolean useLruCache;
    private AtomicBoolean playWithDataOutputting;

    /**
     * Both start at -100, meaning not set. Only values of zero or more are applied to a new track,
     * and both are part of the cache key, so the same text at another speed or volume is cached
     * separately.
     */
    private float currentVolume;
    private float currentSpeed;

    /**
     * Timed waits that notifyAllEx wakes early. Waits passed this object also consult waitable(),
     * so they end once the state is stopped.
     */
    private final WaitMonitor monitor = new WaitMonitor();

    /**
     * Held by run for the whole processing of an utterance. stop and release take it so they never
     * touch the current utterance or the engine mid-body.
     */
    private final Object lock = new Object();

    private AtomicBoolean terminated;
    private CallbackHandler callback;
    private Thread process;
    /**
     * Joined audio bytes per sub-sentence, keyed as md5-of-text, underscore, speed, underscore,
     * volume.
     */
    private LRUCache<String, byte[]> voiceCache;
    /**
     * Cleaned phrases whose audio is cached even when the LRU cache is switched off.
     */
    private SynchMap<String, Boolean> specialText;
    /**
     * Buffers the engine emitted for the current sub-sentence. Cleared before each valid
     * sub-sentence, on synthesis failure, and after a successful cache store.
     */
    private Vector<VoiceBuffer> voiceCollect;
    /**
     * When true, an end buffer waits a fixed delayStopMilliseconds before stopping the track
     * instead of polling for playback completion.
     */
    private boolean useDelayStop = false;
    private long delayStopMilliseconds = 200;
    /**
     * Re-evaluated per utterance by checkDumpAudio; while true, every spoken buffer is also
     * written to a file.
     */
    private boolean dumpAudio = false;
    private FileOutputStream fileOutputStream = null;
    private String waveFile = null;

    /**
     * Returns min when value is below it, otherwise value capped at max. For example, clip(30,
     * 100, 2500) = 100 and clip(4000, 100, 2500) = 2500.
     */
    private static long clip(long value, long min, long max) {
        return value >= min ? Math.min(value, max) : min;
    }

    /**
     * Sleeps until the track has played every frame written to it, re-reading the head position
     * after each sleep. It returns at once if there is no usable track, and stops waiting if the
     * state becomes stopped.
     */
    private void blockUntilCompletion() {
        if (track == null || !track.isInitialized()) {
            return;
        }
        long prevPosition = -1;
        long totalWaitingTime = 0;

        while (track.getPlayState() == android.media.AudioTrack.PLAYSTATE_PLAYING && getImplState() != IMPL_STATE_STOPPED) {
            long currentPosition = track.getPlaybackHeadPosition();
            long totalWrittenFrames = track.getWrittenFrames();

            Logger.d(TAG, "blockUntilCompletion: " + "currentPosition " + currentPosition + "," + "totalWrittenFrames:" + totalWrittenFrames);

            // The play head has caught up with everything written, so no audio remains queued.
            if (currentPosition >= totalWrittenFrames) {
                break;
            }

            // Remaining playback time from frames left. For example, 8000 frames left at a 16000
            // Hz rate gives 8000*1000/16000 = 500 ms.
            long estimatedTimeMs = (totalWrittenFrames - currentPosition) * 1000
                    / AudioTrackWrapper.getSampleRateInHz();

            // Never sleeps less than one buffer duration or more than 2500 ms per round.
            long sleepTimeMs = clip(estimatedTimeMs, track.getBufferDuration(),
                    MAX_WAIT_TIME_MS);
            // Stall detection: sleep time accumulates only while the head position is unchanged
            // from the last round. Once it passes 2500 ms, waiting is abandoned so a stuck track
            // cannot hold the synthesize thread forever; any movement resets the total.
            if (currentPosition == prevPosition) {
                totalWaitingTime += sleepTimeMs;
                if (totalWaitingTime > MAX_WAIT_TIME_MS) {
                    Logger.e(TAG, "blockUntilCompletion: " + "wait for " + totalWaitingTime + " for AudioTrack to make progress, Aborting");
                    break;
                }
            } else {
                totalWaitingTime = 0;
            }

            Logger.d(TAG, "blockUntilCompletion: " + "for wait " + sleepTimeMs + " for processing ....");
            // A false return ends the wait loop early. The log treats it as the monitor being
            // notified, as stop and resume do.
            boolean ret = this.monitor.waitEx(sleepTimeMs, this);
            if (!ret) {
                Logger.d(TAG, "blockUntilCompletion: " + "monitor wait notified, break");
                break;
            }

            prevPosition = currentPosition;
        }
    }

    /**
     * Phrases in specialText, matched after Common.clearSymbol, are always cacheable; any other
     * text is cacheable only when the LRU cache is enabled.
     */
    private boolean needLookupCache(String text) {
        String mText = Common.clearSymbol(text);
        if (text != null && specialText.containsKey(mText)) {
            Logger.d(TAG, "needLookupCache: " + text + " in special cache text"
                    + ", cleaned text " + mText);
            return true;
        } else {
            return useLruCache.get();
        }
    }

    /**
     * Runs after a sub-sentence has been synthesized. It joins the buffers that
     * voiceOutputCallback gathered into one byte array and stores it under the same key search
     * reads.
     */
    private void collect(Utterance utterance) {
        String text = utterance.getText();
        String md5tag = Common.md5str(text);
        String mkey = md5tag + "_" + currentSpeed + "_" + currentVolume;

        Logger.d(TAG, "collect: mkey " + mkey);

        // Nothing gathered, for example when the sub-sentence was served from cache (cached
        // buffers are never added), means nothing to store.
        if (voiceCollect.size() > 0) {
            if (needLookupCache(text)) {
                boolean concatOk = true;
                ByteArrayOutputStream b = new ByteArrayOutputStream(1024 * 200);

                for (int index = 0; index < voiceCollect.size(); ++index) {
                    VoiceBuffer voiceBuffer = voiceCollect.elementAt(index);
                    // Buffers without data add nothing to the joined audio.
                    if (voiceBuffer.getData() == null) {
                        continue;
                    }
                    try {
                        b.write(voiceBuffer.getData());
                    } catch (IOException e) {
                        Logger.e(TAG, "buffer:concat error");
                        // One failed write marks the whole join unusable, so a partial result is
                        // never cached, but the loop still runs to the end.
                        concatOk = false;
                        continue;
                    }
                }

                byte[] data = b.toByteArray();
                if (concatOk && data != null && data.length > 0) {
                    voiceCache.set(mkey, data);
                    Logger.d(TAG, "set cache:"
                            + utterance.getId() + ",len:"
                            + data.length
                            + ",text:"
                            + utterance.getText());
                }
                // Cleared only on the cacheable path; otherwise the list is left for run to clear
                // before the next sub-sentence.
                voiceCollect.clear();
            }
        }
    }

    /**
     * On a cache hit, wraps the stored bytes in a VoiceBuffer that carries the utterance's id,
     * message and speak flag plus this sub-sentence's begin, end and progress values. It pushes
     * the buffer through voiceOutputCallback, so it plays and reports progress like engine output.
     * Returns false when lookup is not allowed or the key is absent.
     */
    private boolean search(Utterance utterance, SynthParam param) {
        String text = utterance.getText();
        String md5tag = Common.md5str(text);
        String mkey = md5tag + "_" + currentSpeed + "_" + currentVolume;

        Logger.d(TAG, "collect: mkey " + mkey);
        if (needLookupCache(text) && voiceCache.containsKey(mkey)) {
            byte[] data = voiceCache.get(mkey);
            Logger.d(TAG, "hit cache:"
                    + utterance.getId() + ",len:"
                    + data.length
                    + ",text:"
                    + utterance.getText());
            VoiceBuffer buffer = new VoiceBuffer(utterance.getId(),
                    utterance.isSpeak(),
                    param.isBegin(),
                    param.isEnd());
            buffer.setMsg(utterance.getMsg());
            buffer.setSpeak(utterance.isSpeak());
            buffer.setProgressTextIndex(param.getTextProgressIdx());
            buffer.setProgressTextLength(param.getTextProgressLen());
            buffer.setProgressUpdate(true);
            buffer.setData(data);
            // Marks the buffer as from cache so voiceOutputCallback does not collect it and cache
            // it a second time.
            buffer.setFromCache(true);

            voiceOutputCallback(buffer);
            return true;
        }
        Logger.d(TAG, "search: not hit cache:"
                + utterance.getText());
        return false;
    }

    /**
     * Fills specialText with a built-in list of short phrases, then adds every entry read from the
     * given file.
     */
    private void loadSpecialText(String fileName) {
        String[] text = new String[]{
                "好的", "左转", "右转", "网络不给力", "网络遇到问题", "没问题", "网络连接不畅",
                "请稍后重试", "找到多个结果", "好嘞", "很抱歉", "抱歉", "马上为您打开音乐",
                "马上为您关闭音乐", "收到", "马上为您关闭导航", "马上为您打开导航",
                "马上为您切到下一首",
        };

        for (String aText : text) {
            specialText.put(aText, true);
        }

        // A null or empty result from the file leaves only the built-in phrases.
        text = Common.loadText(fileName);
        if (text != null && text.length > 0) {
            for (String aText : text) {
                specialText.put(aText, true);
            }
        }
    }

    /**
     * The thread is created here but started only by a successful initialize. Speed and volume
     * start at the -100 sentinel so a new track keeps its own defaults until a setter is called.
     */
    SynthesizeImpl(CallbackHandler callback, int streamType, Object attributes) {
        this.callback = callback;
        terminated = new AtomicBoolean(false);
        implState = new AtomicInteger(IMPL_STATE_RUNNING);
        useLruCache = new AtomicBoolean(false);
        playState = new AtomicInteger(3003);
        playWithDataOutputting = new AtomicBoolean(false);

        textQueue = new SynchLinkedList<Utterance>();
        engine = new EngineProxy();
        currentProcessingUtterance = null;
        this.streamType = streamType;
        this.attributes = attributes;
        track = null;

        voiceCache = new LRUCache<String, byte[]>(50, 0.75f);
        specialText = new SynchMap<String, Boolean>();
        voiceCollect = new Vector<VoiceBuffer>(100);
        process = new Thread(this, "SynthesizeThread");

        currentSpeed = -100.0f;
        currentVolume = -100.0f;
    }

    /**
     * Loads the special phrases even when engine init fails, and starts the thread only when the
     * engine returns 0. Since a Thread can be started once, only one successful initialize per
     * instance is possible.
     */
    int initialize(Context context, String dir, String speakerDir) {
        loadSpecialText(dir + "/special.wds");

        int ret = engine.initialize(context, dir, speakerDir);
        if (ret == 0) {
            // Start the synthesize thread only after a successful init
            process.start();
        }
        return ret;
    }

    void pause() {
        Logger.d(TAG, "pause: invoke");
        // Only flips the state; speaking notices it before its next chunk, pauses the track and
        // waits there.
        implState.set(IMPL_STATE_PAUSED);
        Logger.d(TAG, "pause: invoke end, implState:" + implState);
    }

    void resume() {
        Logger.d(TAG, "resume: invoke");
        implState.set(IMPL_STATE_RUNNING);
        // Wakes the 500 ms pause waits in speaking so playback continues without waiting out the
        // timeout.
        monitor.notifyAllEx();
        Logger.d(TAG, "resume: invoke end, implState:" + implState);
    }

    // Return all not processed utterance in the queue
    LinkedList<Utterance> stop() {
        Logger.d(TAG, "stop: invoke");
        // The queue is drained first, so run pops nothing queued before this point. The returned
        // list holds those utterances, followed by the in-flight one if stop got the lock while it
        // was still set.
        LinkedList<Utterance> remainingUtterance = textQueue.removeAll();

        implState.set(IMPL_STATE_STOPPED);
        // Wakes any timed wait so speaking and blockUntilCompletion see the stopped state at once.
        monitor.notifyAllEx();

        Logger.i(TAG, "send kernel engine stop signal");
        engine.stop();
        Logger.i(TAG, "stop: kernel engine stopped,implState:" + implState + ",utterance:" + remainingUtterance.size());

        // run holds this lock while processing an utterance, so this block runs only between
        // utterances or before run has taken the lock for the one it just popped.
        synchronized (lock) {
            if (currentProcessingUtterance != null) {
                Logger.i(TAG, "stop: currentProcessing Utterance is stopped,id:"
                        + currentProcessingUtterance.getId()
                        + ",text:"
                        + currentProcessingUtterance.getText());
                remainingUtterance.add(currentProcessingUtterance);
                currentProcessingUtterance = null;
            }
            Logger.i(TAG, "stop: all utterance stopped");
        }

        Logger.d(TAG, "stop: invoke end utterance size:" + remainingUtterance.size());
        return remainingUtterance;
    }

    /**
     * Unlike release, leaves the engine and track in place. notifyA wakes a run loop waiting in
     * pop so it can see the terminated flag and exit.
     */
    void terminate() {
        Logger.i(TAG, "terminate: invoke");
        implState.set(IMPL_STATE_STOPPED);
        terminated.set(true);
        textQueue.notifyA();
        monitor.notifyAllEx();
        Logger.i(TAG, "terminate end");
    }

    void release() {
        Logger.i(TAG, "release: invoke");

        terminated.set(true);
        implState.set(IMPL_STATE_STOPPED);
        monitor.notifyAllEx();

        engine.stop();
        // Taking the lock keeps the engine from being released while run is still synthesizing
        // with it. Afterwards the engine is null, so the speaker and set methods return -2 or an
        // empty array.
        synchronized (lock) {
            engine.release();
            engine = null;
            callback = null;
        }

        if (track != null) {
            track.release();
            track = null;
        }
        Logger.i(TAG, "release end");
    }

    /**
     * Returns -2 once release has dropped the engine.
     */
    int setOnlineSpeaker(String speaker) {
        Logger.d(TAG, "setOnlineSpeaker: invoke " + speaker);
        if (engine != null) {
            return engine.setOnlineSpeaker(speaker);
        }
        return -2;
    }

    String[] offlineAvailableSpeakers() {
        Logger.d(TAG, "offlineAvailableSpeakers: invoke ");
        if (engine != null) {
            return engine.availableSpeakers(0);
        }
        return new String[0];
    }

    int appendOfflineSpeakers(String speaker) {
        Logger.d(TAG, "appendOfflineSpeakers: invoke " + speaker);
        if (engine != null) {
            return engine.appendOfflineSpeaker(speaker);
        }
        return -2;
    }

    /**
     * Sends status 1001 before queueing. run later sends 2001 and 2002 around synthesis and 1002
     * when the utterance is done.
     */
    void addUtterance(Utterance utterance) {
        Logger.d(TAG, "addUtterance: invoke "
                + utterance.getId()
                + ",text:"
                + utterance.getText());

        callback.sendStatusChangedMessage(1001, utterance.getMsg());
        textQueue.push(utterance);
    }

    void setUseLruCache(boolean use) {
        Logger.d(TAG, "setUseLruCache: invoke " + use);
        useLruCache.set(use);
    }

    void setPlayVolume(float volume) {
        Logger.d(TAG, "setPlayVolume max volume:"
                + AudioTrackWrapper.getMaxVolume()
                + ",volume:" + volume);

        // Stored even with no track, so the next track created in run gets it, and so cache keys
        // reflect it.
        currentVolume = volume;

        if (track != null) {
            track.setVolume(volume);
        }
    }

    void setPlaySpeed(float speed) {
        currentSpeed = speed;

        Logger.d(TAG, "setPlaySpeed: speed " + speed);

        if (track != null) {
            track.setSpeed(speed);
        }
    }

    /**
     * When true, speakable buffers are also delivered as data messages, not only non-speakable
     * ones.
     */
    void setPlayWithDataOutputting(boolean enable) {
        playWithDataOutputting.set(enable);
    }

    void setPlayDelayStop(boolean useDelayStop, long milliseconds) {
        Logger.d(TAG, "setPlayDelayStop: invoke "
                + useDelayStop + ",milliseconds:"
                + milliseconds);

        this.useDelayStop = useDelayStop;
        delayStopMilliseconds = milliseconds;
    }

    /**
     * Unlike the overload taking directories, loads no special phrases, so caching then depends
     * only on setUseLruCache.
     */
    int initialize(Context context) {
        int ret = engine.initialize(context);
        if (ret == 0) {
            // Start the synthesize thread only after a successful init
            process.start();
        }
        return ret;
    }

    int set(int type, int value) {
        Logger.d(TAG, "set invoke "
                + "key:" + type
                + ",value:" + value);

        // Type 0 empties the voice cache before the value reaches the engine, so later lookups
        // synthesize again instead of replaying older audio.
        if (type == 0) {
            voiceCache.clear();
        }

        int ret = -2;
        if (engine != null) {
            ret = engine.set(type, value);
        }
        return ret;
    }

    int set(int type, String value) {
        Logger.d(TAG, "set invoke "
                + "key:" + type
                + ",value:" + value);

        // Same as the int overload, but here type 10 is the one that empties the voice cache.
        if (type == 10) {
            voiceCache.clear();
        }

        int ret = -2;
        if (engine != null) {
            ret = engine.setEx(type, value);
        }
        return ret;
    }

    /**
     * Lets monitor waits that pass this object end once the state becomes stopped.
     */
    @Override
    public boolean waitable() {
        return getImplState() != IMPL_STATE_STOPPED;
    }

    private int getImplState() {
        return implState.get();
    }

    /**
     * Writes a cloned copy of the buffer's bytes to the track, one chunk of at most the track's
     * buffer size per pass, checking pause and stop before each chunk. It returns when all bytes
     * are written, on stop, or on a write error.
     */
    private void speaking(VoiceBuffer voiceBuffer) {
        int index = 0;
        byte[] data = null;
        int writeLength = 0;

        Logger.d(TAG, "speaking: voice buffer process begin");

        // Dumping happens before the early return, so buffers are saved even when there is no
        // usable track.
        dump(voiceBuffer.getData(), voiceBuffer.isBegin(), voiceBuffer.isEnd());
        data = voiceBuffer.cloneData();
        // Empty data or a missing or uninitialized track means nothing is played; the buffer is
        // only logged.
        if (data == null || data.length <= 0 || track == null || !track.isInitialized()) {
            if (data != null) {
                writeLength = data.length;
            }
            Logger.i(TAG, "speaking: bytes:"
                    + writeLength
                    + ", begin:"
                    + voiceBuffer.isBegin()
                    + ",end:"
                    + voiceBuffer.isEnd()
                    + ","
                    + "id:" + voiceBuffer.getId()
                    + ",msg:"
                    + (voiceBuffer.getMsg() == null ? "null" : voiceBuffer.getMsg()));
            return;
        }

        track.showInfo();
        writeLength = track.getBufferSize();

        while (index < data.length) {
            int bytes;
            Logger.d(TAG, "speaking: paused checking"
                    + ", implState:" + getImplState());

            // While paused, the track is paused and status 3002 sent once. The thread waits in 500
            // ms steps, woken early by resume or stop.
            while (getImplState() == IMPL_STATE_PAUSED) {
                if (track != null && track.getPlayState() != android.media.AudioTrack.PLAYSTATE_PAUSED) {
                    track.pause();
                }
                if (playState.get() != 3002) {
                    playState.set(3002);
                    callback.sendStatusChangedMessage(3002, voiceBuffer.getMsg());
                }
                monitor.waitEx(500, null);
            }

            Logger.d(TAG, "speaking: stopped checking"
                    + ", implState:" + getImplState());
            // On stop, a playing track is paused first and the thread sleeps its minimum buffer
            // duration plus 10 ms before stopping immediately, to avoid an audible pop. Any
            // remaining bytes are dropped.
            if (getImplState() == IMPL_STATE_STOPPED) {
                if (track != null && track.getPlayState() == android.media.AudioTrack.PLAYSTATE_PLAYING) {
                    track.pause();
                    int delay = track.getMinBufferDuration() + 10;
                    Logger.d(TAG, "speaking: waiting " + delay + " for bugs of audio glitch or pop");
                    SystemClock.sleep(delay);
                }
                Logger.d(TAG, "SynthesizeImpl state set to stop immediately");
                if (null != track) {
                    track.stopImmediately();
                    track.release();
                }
                Logger.d(TAG, "SynthesizeImpl stopped");
                break;
            }

            Logger.d(TAG, "speaking: play checking"
                    + ", , implState:" + getImplState());

            // Sends 3001 once per change into running and restarts a track that is not playing, as
            // after a pause.
            if (getImplState() == IMPL_STATE_RUNNING) {
                if (playState.get() != 3001) {
                    playState.set(3001);
                    callback.sendStatusChangedMessage(3001, voiceBuffer.getMsg());
                }

                if (track.getPlayState() != android.media.AudioTrack.PLAYSTATE_PLAYING) {
                    Logger.i(TAG, "speaking: set audio track play");
                    track.play();
                }

                // For example, with 10000 bytes, a 4096-byte buffer size and index 8192, this
                // chunk is min(4096, 1808) = 1808 bytes.
                bytes = Math.min(writeLength,
                        data.length - index);
                // If the track took fewer bytes than requested, wait half of its
                // buffer duration before writing the rest
                int actualWrite = track.write(data, index, Math.min(writeLength, bytes));
                // A negative count is a track error, and the rest of this buffer is abandoned.
                if (actualWrite < 0) {
                    Logger.e(TAG, "speaking: audio track write error:"
                            + actualWrite);
                    return;
                } else if (actualWrite < bytes) {
                    int waitms = track.getBufferDuration() / 2;
                    Logger.d(TAG, "speaking: write full wait " + waitms + "ms");
                    monitor.waitEx(waitms, this);
                }
                Logger.d(TAG, "speaking: total length:"
                        + data.length
                        + ",offset:"
                        + index
                        + ",current write length:"
                        + actualWrite
                        + ","
                        + "left length:"
                        + (data.length - index - actualWrite));
                // Advancing by the count actually written means any bytes the track refused are
                // offered again on the next pass.
                index += actualWrite;
            }
        }
        Logger.d(TAG, "speaking: voice buffer process end");
    }

    /**
     * Dumping is switched on only while a marker file exists in external storage, checked once per
     * utterance.
     */
    private void checkDumpAudio() {
        dumpAudio = false;
        String file = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/btts_dump_playing_audio";
        if (Common.fileIsExists(file)) {
            dumpAudio = true;
        }
        Logger.i(TAG, "checkNeedDumpAudio: " + dumpAudio + ",checkFile:" + file);
    }

    /**
     * A begin buffer closes any open file and starts a new timestamped .pcm file; data is
     * appended; an end buffer closes it. The do/while(false) runs exactly once.
     */
    private void dump(byte[] data, boolean begin, boolean end) {
        if (!dumpAudio) {
            return;
        }

        try {
            do {
                if (begin) {
                    // close file
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                        fileOutputStream = null;
                    }
                    // create file
                    String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/btts_" + System.currentTimeMillis() + ".pcm";
                    waveFile = fileName;
                    fileOutputStream = new FileOutputStream(fileName);
                    Logger.d(TAG, "dumpAudio: new file:" + fileName);
                }

                //write data
                if (data != null && data.length > 0 && fileOutputStream != null) {
                    Logger.d(TAG, "dumpAudio: dump length:"
                            + data.length
                            + ",waveFile:"
                            + waveFile);
                    fileOutputStream.write(data);
                }

                //close
                if (end) {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    fileOutputStream = null;
                    Logger.d(TAG, "dumpAudio: close file,waveFile:" + waveFile);
                }
            } while (false);
        } catch (Exception e) {
            // After any failure the stream is dropped, so later writes are skipped until the next
            // begin buffer opens a new file.
            fileOutputStream = null;
            e.printStackTrace();
            Logger.e(TAG, "dumpAudio: error" + e.toString());
        }
    }

    @Override
    public void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Logger.d(TAG, "run: set synthesize thread Standard priority of the most important audio threads");
        } catch (Exception e) {
            Logger.e(TAG, "run: android.os.Process.setThreadPriority Exception:" + e.toString());
        }

        while (!terminated.get()) {
            // terminate wakes this pop with notifyA, so a null result is possible and is skipped
            // below.
            Utterance utterance = textQueue.pop(true);
            currentProcessingUtterance = utterance;
            synchronized (lock) {
                // Checked again after pop, so a terminate that arrived while waiting exits without
                // processing anything.
                if (terminated.get()) {
                    currentProcessingUtterance = null;
                    break;
                }
                // Skips the pass when pop gave null, or when stop cleared the current utterance
                // between pop and taking the lock; that utterance is already in stop's returned
                // list.
                if (currentProcessingUtterance == null
                        || utterance == null
                        || currentProcessingUtterance.getId() != utterance.getId()) {
                    currentProcessingUtterance = null;
                    Logger.i(TAG, "run: utterance and currentProcessingUtterance not matched");
                    if (currentProcessingUtterance != null) {
                        Logger.d(TAG, "run currentProcessingUtteranceId:"
                                + currentProcessingUtterance.getId()
                                + ",text:"
                                + currentProcessingUtterance.getText()
                                + ", type:" + currentProcessingUtterance.getType());
                    }
                    if (utterance != null) {
                        Logger.d(TAG, "run utteranceId:"
                                + utterance.getId()
                                + ",text:"
                                + utterance.getText()
                                + ", type:" + utterance.getType());
                    }
                    continue;
                }

                checkDumpAudio();

                Logger.d(TAG, "run utteranceId:"
                        + utterance.getId()
                        + ",text:"
                        + utterance.getText()
                        + ", type:" + utterance.getType()
                        + ",implState:" + getImplState());

                // Splitting also depends on whether the LRU cache is enabled.
                Vector<String> subUtterances = Common.split(utterance.getText(),
                        utterance.getPrimaryLanguage(), useLruCache.get());

                callback.sendStatusChangedMessage(2001, utterance.getMsg());

                // The track is created lazily and recreated when missing or not initialized, as
                // after an abnormal exit released it. Stored volume and speed are applied only if
                // they were set to zero or more.
                if (track == null || !track.isInitialized()) {
                    track = new AudioTrackWrapper(streamType, attributes);
                    if (currentVolume >= 0) {
                        track.setVolume(currentVolume);
                    }
                    if (currentSpeed >= 0) {
                        track.setSpeed(currentSpeed);
                    }
                    if (!track.isInitialized()) {
                        Logger.e(TAG, "run: AudioTrackWrapper initialized:"
                                + track.isInitialized()
                                + ",state:"
                                + track.getState());
                    }
                }

                Logger.i(TAG, "run: AudioTrackWrapper:"
                        + track.isInitialized()
                        + ",state:"
                        + track.getState());

                boolean needNormallyExit = true;
                int progressLen = 0;
                // Stop is checked before each sub-sentence, so a stopped utterance ends between
                // parts.
                for (int i = 0; i < subUtterances.size() && getImplState() != IMPL_STATE_STOPPED; ++i) {
                    String text = subUtterances.elementAt(i);
                    Logger.d(TAG, "run: synthesize current text:" + text);
                    if (text.length() <= 0) {
                        continue;
                    }

                    Utterance ru = new Utterance(utterance);
                    ru.setText(text);

                    SynthParam param = new SynthParam();
                    // Begin and end follow the part's position. With three parts, part 0 is begin
                    // and part 2 is end, and a single part is both.
                    param.setBegin(i == 0);
                    param.setEnd(i == subUtterances.size() - 1);
                    // Progress indexes are cumulative character offsets. For parts "ab" and "cde",
                    // the first gets index 0, length 2 and the second index 2, length 3.
                    param.setTextProgressIdx(progressLen);
                    param.setTextProgressLen(text.length());

                    progressLen += text.length();

                    // Invalid parts are dropped, but the progress offset has already moved past
                    // them.
                    if (Common.isValidSentence(text)) {
                        voiceCollect.clear();
                        callback.sendSynthProgressMessage(
                                param.getTextProgressIdx(),
                                param.getTextProgressLen(),
                                utterance.getMsg());

                        // Only utterances of type 0 may be served from cache. A hit skips both the
                        // engine and collect.
                        if (utterance.getType() == 0
                                && search(ru, param)) {
                            Logger.i(TAG, "run: text " + text + " hit cache");
                            continue;
                        }
                        int ret;
                        if (getImplState() != IMPL_STATE_STOPPED) {
                            Logger.i(TAG, "run: synthesize id:"
                                    + ru.getId()
                                    + ",text:"
                                    + ru.getText()
                                    + ",type:"
                                    + ru.getType());
                            // The engine delivers audio through this object's voiceOutputCallback,
                            // which also plays it.
                            ret = engine.synthesize(ru, param, this);
                            Logger.i(TAG, "run synthesize end");
                        } else {
                            // A stop that lands between the loop check and here is reported as
                            // error -5.
                            ret = -5;
                            Logger.i(TAG, "run: synthesize stopped now, skip synthesize");
                        }
                        // Any failure reports an error, marks the exit abnormal, discards the
                        // gathered buffers so partial audio is never cached, and ends this
                        // utterance.
                        if (ret != 0) {
                            Logger.e(TAG, "run: utteranceId:"
                                    + utterance.getId()
                                    + ",ret:"
                                    + ret
                                    + ",text:"
                                    + text);
                            callback.sendErrorMessage(ret, utterance.getMsg());
                            needNormallyExit = false;
                            voiceCollect.clear();
                            break;
                        }

                        // Caches this part's audio when needLookupCache allows it.
                        collect(ru);
                    } else {
                        Logger.e(TAG, "run: text " + text + " invalid, dropping and continue");
                    }
                }

                Logger.i(TAG, "run synthesize loop end"
                        + ",normally exit:"
                        + needNormallyExit
                        + ",size:"
                        + subUtterances.size());

                // The track is released only on an abnormal exit; after normal completion it is
                // kept for the next utterance.
                if (track != null && !needNormallyExit) {
                    // Only on an abnormal exit the track is released here
                    Logger.d(TAG, "run: track release for no normally exit");
                    track.release();
                    track = null;
                }

                callback.sendStatusChangedMessage(2002, utterance.getMsg());
                // Status 4001 is sent only when splitting produced no parts at all.
                if (0 == subUtterances.size()) {
                    Logger.d(TAG, "run: split sub utterance is none");
                    // Nothing was played, so report the end of playing here
                    callback.sendStatusChangedMessage(4001, utterance.getMsg());
                }
                callback.sendStatusChangedMessage(1002, utterance.getMsg());
                // Cleared inside the lock, so a later stop does not return an utterance that has
                // already finished.
                currentProcessingUtterance = null;
            }
        }
    }

    @Override
    public void voiceOutputCallback(VoiceBuffer data) {
        if (!data.isFromCache()) {
            voiceCollect.add(data);
        }

        if (!data.isSpeak()
                || playWithDataOutputting.get()) {
            callback.sendDataMessage(data.getData(), data.isEnd(), data.getMsg());
        }
        if (data.isSpeak()) {
            if (data.isBegin()) {
                // Resetting to 3003 on a begin buffer makes speaking send 3001 again for the first
                // chunk of each new stretch of speech.
                playState.set(3003);
            }

            if (data.isProgressUpdate()) {
                // Playing progress is reported only when a track exists.
                if (track != null) {
                    Logger.d(TAG, "voiceOutputCallback: "
                            + "id:" + data.getId()
                            + ",index:" + data.getProgressTextIndex()
                            + ",length:" + data.getProgressTextLength());
                    callback.sendPlayingProgressMessage(
                            data.getProgressTextIndex(),
                            data.getProgressTextLength(),
                            data.getMsg());
                }
            }
            // Blocks until the buffer is fully written, stopped, or a write fails.
            speaking(data);
            if (data.isEnd()) {
                if (track != null) {
                    Logger.d(TAG, "voiceOutputCallback: "
                            + "normalize stop begin,use delay stop:"
                            + useDelayStop
                            + ",delayStopMilliseconds:"
                            + delayStopMilliseconds);
                    // A fixed delay can end before queued audio finishes playing.
                    // blockUntilCompletion instead polls the play head, but gives up after a 2500
                    // ms stall.
                    if (useDelayStop) {
                        Logger.d(TAG, "voiceOutputCallback:wait for play all voice buffer");
                        monitor.waitEx(delayStopMilliseconds, this);
                        Logger.d(TAG, "voiceOutputCallback: wait end...");
                    } else {
                        blockUntilCompletion();
                    }

                    // Checked again because the track may have been set to null while waiting.
                    if (track != null) {
                        track.stop();
                    }
                    Logger.d(TAG, "voiceOutputCallback: normalize stop end");
                }
                // Statuses 3003 and 3004 are sent for every end buffer, even with no track, and
                // playState returns to 3003 for the next utterance.
                callback.sendStatusChangedMessage(3003, data.getMsg());
                callback.sendStatusChangedMessage(3004, data.getMsg());
                playState.set(3003);
            }
        }
    }
}
