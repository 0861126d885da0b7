/*
 * Plays synthesized PCM chunks for one message at a time through an AudioTrack on a dedicated
 * thread. Producers call addTtsData, which queues a chunk only while its msgId matches the current
 * one and playback is neither stopped nor finished. run() starts the track and repeatedly polls
 * that queue, writing each buffer, until a chunk marked as the end, a thread interrupt or stopPlay
 * sets isFinish. The track must first be built by setStreamType or setAudioAttributes, otherwise
 * run reports error -10001, and reset must clear isFinish before each run or the write loop is
 * skipped. On a stop, run cancels synthesis and discards and releases the track; otherwise it
 * waits for the written frames to drain before reporting completion.
 */
package com.tencent.wecar.tts.larklite.player;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.btts.api.Synthesizer;
import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportAudioTrack;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioTrackPlayer implements Runnable {
    private static final String TAG = "TTS---AudioTrackPlayer";
    public boolean isFirstPackage = false;
    public int textIndex = 0;//当前播放文本的索引
    /**
     * Volatile because it is read by the playback thread while other threads set it; addTtsData
     * drops any chunk whose msgId differs from this one.
     */
    private volatile String msgId;
    /**
     * Unbounded queue, so put in addTtsData never waits for space; writeTtsData on the playback
     * thread is its only consumer.
     */
    private BlockingQueue<TtsData> storage = new LinkedBlockingQueue<>();
    private int mStreamType = AudioManager.STREAM_MUSIC;//流类型 (低版本系统)
    //音频传输的采样率，单位 Hz，默认设置为 16000
    private int sampleRateInHz = 16000;
    /**
     * Running byte count of chunks handed to the track; blockUntilCompletion divides it by the
     * frame size to know how many frames must play out. reset and stopPlay zero it.
     */
    private long mWriteBufferSize;//音频流写入量

    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;//音频声道类型，默认为单声道
    //音频采样精度 默认为 AudioFormat.ENCODING_PCM_16BIT
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //音频播放环境参数 (高版本系统)
    private AudioAttributes mAttributes;
    private AudioTrack mAudioTrack = null;//音轨类，"语音的唯一出口"
    private ITtsListener ttsListener;
    private String completeText;    //整条需要合成的文字
    //缓存长度
    private int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
    /**
     * Both flags are volatile because stopPlay writes them from another thread while run reads
     * them; isFinish ends the write loop, and isStop selects the discard-and-release path.
     */
    public volatile boolean isFinish = false;
    public volatile boolean isStop = false;

    /**
     * 标记是否是用 AudioAttributes 创建的 AudioTrack
     */
    private boolean isUseAudioAttributes = false;

    public AudioTrackPlayer() {
        initAttributes();
    }

    //阻塞直到音轨播放完已写入的数据，播放进度长时间停滞时放弃等待
    private void blockUntilCompletion() {
        if (mAudioTrack == null) {
            return;
        }
        final long AUDIOTRACK_SLEEP_MIN_IN_MS = 20;
        final long AUDIOTRACK_SLEEP_MAX_IN_MS = 2500;
        long lastPos = -1;
        long waitTime = 0;
        while (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && !isStop) {
            // The head position is an int that wraps around, so the mask reads it as unsigned
            // 32-bit.
            long currPos = (mAudioTrack.getPlaybackHeadPosition()) & 0xffffffffL;
            // Example: 32000 bytes written at 2 bytes per frame gives 16000 frames, one second at
            // 16000 Hz.
            long totalFrames = mWriteBufferSize / getFrameSizeInBytes();//计算总帧数
            TtsLog.d(TAG, "blockUntilCompletion: currentPosition " + currPos + ",totalWrittenFrames:" + totalFrames);
            if (currPos >= totalFrames) { //当前播放位置已经超过总帧数,认为播放完成.
                break;
            }
            // Example: 16000 frames written and 8000 played leaves 8000 * 1000 / 16000 = 500 ms,
            // which clip keeps as 500.
            long timeLeft = (totalFrames - currPos) * 1000 / sampleRateInHz;/*剩余播放帧数*1000/采样率--->剩余播放时间 单位ms*/
            //look at 1,是否小于20ms;2,是否大于2500ms;3,否则返回timeLeft
            long sleepTime = clip(timeLeft,
                    AUDIOTRACK_SLEEP_MIN_IN_MS, AUDIOTRACK_SLEEP_MAX_IN_MS);

            // If there is no progress being made, wait for a maximum of
            // 2500ms,
            // and then give up.
            if (currPos == lastPos) {
                // Only stalled iterations add up; since lastPos starts at -1 the first pass never
                // counts. With 3 s left, each stalled sleep is clipped to 2500 ms, so the second
                // stall reaches 5000 and aborts.
                waitTime += sleepTime;
                if (waitTime > AUDIOTRACK_SLEEP_MAX_IN_MS) {
                    TtsLog.e(TAG, "blockUntilCompletion: wait for " + waitTime
                            + " for AudioTrack to make progress, Aborting");
                    break;
                }
            } else {
                waitTime = 0;
            }
            //阻塞sleepTime
            TtsLog.d(TAG, "blockUntilCompletion: for wait " + sleepTime + " for processing ....");
            SystemClock.sleep(sleepTime);
            lastPos = currPos;
        }
    }

    //将v1限制在[v2, v3]范围内:v1<v2返回v2,否则返回v1与v3中较小者
    private static long clip(long v1, long v2, long v3) {
        // Example: clip(10, 20, 2500) returns 20 and clip(3000, 20, 2500) returns 2500.
        if (v1 >= v2) {
            return Math.min(v1, v3);
        } else {
            return v2;
        }
    }

    /**
     * On versions below Lollipop this does nothing and keeps the old track.
     */
    private void createAudioTrackByAudioAttributes(AudioAttributes audioAttributes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The old track is released first, so if the constructor throws, mAudioTrack stays
                // null and run later reports the initialization error.
                release();
                AudioFormat format = new AudioFormat.Builder().setSampleRate(sampleRateInHz)
                        .setEncoding(audioFormat)
                        .setChannelMask(channelConfig).build();
                // AUDIO_SESSION_ID_GENERATE asks the system to assign a fresh session id.
                mAudioTrack = new ReportAudioTrack(audioAttributes, format, bufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                TtsLog.e(TAG, e);
            }
        }
    }

    private void createAudioTrackByStreamType(int streamType) {
        try {
            // As with the attributes variant, a failed construction leaves mAudioTrack null after
            // this release.
            release();
            mAudioTrack = new ReportAudioTrack(streamType, sampleRateInHz,
                    channelConfig, audioFormat, bufferSize,
                    AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            TtsLog.e(TAG, e);
        }
    }

    //初始化音频参数
    private void initAttributes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
        }
    }

    //数据写入AudioTrack(音轨)
    private void writeTtsData() {
        if (Thread.currentThread().isInterrupted()) {
            TtsLog.e(TAG, "当前线程被中断.");
            // Only marks the loop in run to end after this pass; the poll below still runs once.
            isFinish = true;
        }
        TtsData ttsData = null;
        try {
            //对于阻塞队列：put和take方法 当阻塞队列满时put方法会阻塞，直到有空间可用；
            //                  如果阻塞队列空时take方法会阻塞，直到有新的数据被加入；
            //对于非阻塞队列：offer和poll方法 无法添加数据时offer方法会立刻返回false。在这种情况下可以使用以下方法。
            //                                如果添加成功返回true，否则返回false；
            ttsData = storage.poll(100, TimeUnit.MILLISECONDS);//这里store消费数据
        } catch (InterruptedException e) {
            e.printStackTrace();
            TtsLog.e(TAG, e);
        }
        if (ttsData == null) {
            TtsLog.w(TAG, "storage.poll() 超时.");
        }
        // If play() failed and the track is not playing, the chunk's audio is dropped, but its
        // progress and end flags below are still honoured.
        if (ttsData != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            int len = ttsData.mBuff == null ? 0 : ttsData.mBuff.length;
            mWriteBufferSize += len;
            if (ttsData.mBuff != null) {
                mAudioTrack.write(ttsData.mBuff, 0, len);
            } else {
                TtsLog.w(TAG, "msgId = " + msgId + ", buffer is null!!");
            }
        }

        // Progress is reported only for chunks marked as the end of a part, passing that chunk's
        // textLen against the full text length.
        if (ttsData != null && ttsData.isPartEnd && ttsListener != null) {
            ttsListener.onProgressReturn(ttsData.textLen, completeText.length(), msgId, completeText);
        }
        if (ttsData != null && ttsData.isEnd) {
            isFinish = true;
        }

    }

    /**
     * 增加TtsData的工具方法
     *
     * @param ttsData
     */
    public void addTtsData(@NonNull TtsData ttsData) {
        try {
            // Rejects chunks that belong to another message or arrive after a stop or finish, so
            // late data from a cancelled request is never played.
            boolean isNext = ttsData.msgId.equals(msgId) && !isStop && !isFinish;
            if (isNext) {
                storage.put(ttsData);
            } else {
                TtsLog.w(TAG, "addTtsData 顺序错误. isStop = " + isStop + "; isFinish = " + isFinish + "; (ttsData.msgId : msgId) = " + ttsData.msgId + " : " + msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCompleteText() {
        return completeText;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * After this the setters see a null track and rebuild it, which run needs before the next
     * message.
     */
    public void release() {
        if (mAudioTrack != null) {
            //释放AudioTrack占用的native资源
            mAudioTrack.release();
            //help for gc
            mAudioTrack = null;
        }
    }

    /**
     * Stops but keeps the track, and clears the flags and queued chunks so the next run starts a
     * fresh write loop.
     */
    public void reset() {
        mWriteBufferSize = 0;
        if (mAudioTrack != null) {
            mAudioTrack.stop();
        }
        isFirstPackage = true;
        isFinish = false;
        isStop = false;
        storage.clear();

    }

    @Override
    public void run() {
        // Urgent-audio priority helps the writes keep the track fed without gaps.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        if (mAudioTrack == null || mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            TtsLog.e(TAG, "audioTrack is NOT INITIALIZED.");
            if (ttsListener != null) {
                ttsListener.onError(-10001, "AudioTrack initialize error.", msgId, getCompleteText());
            }
            return;
        }

        try {
            mAudioTrack.play();//激活此音轨以播放其缓冲区中写入的音频。设置好参数,将状态设置为PLAYSTATE_PLAYING。
        } catch (IllegalStateException e) {
            e.printStackTrace();
            TtsLog.e(TAG, e);
        }


        if (ttsListener != null) {
            ttsListener.onPlayBegin(msgId, completeText);
        }
        TtsLog.i(TAG, "msgId = " + msgId + (isUseAudioAttributes ? ("; current Attributes: " + mAttributes.toString()) : ("; current streamType: " + mStreamType)));
        // Each pass waits at most 100 ms in poll, plus the time the track write blocks.
        while (!isFinish) {
            writeTtsData();//会阻塞100ms
        }
        if (isStop) {
            // Stopping also cancels the ongoing synthesis for this msgId before the queue is
            // cleared, so no more chunks are produced for it.
            Synthesizer.getInstance().cancel(msgId);
            //立即停止播放并移除缓存数据
            storage.clear();
            // Pause and flush drop audio already buffered in the track so it ends at once instead
            // of playing out.
            mAudioTrack.pause();    //丢弃数据
            mAudioTrack.flush();
            mAudioTrack.stop();
            release();
        }
        // Callbacks and the drain wait happen only with a listener set; after a stop,
        // onPlayInterrupted is followed by onPlayCompleted, and blockUntilCompletion returns at
        // once because the track was released.
        if (ttsListener != null) {
            if (isStop) {
                TtsLog.d(TAG, "onPlayInterrupted");
                ttsListener.onPlayInterrupted(msgId, getCompleteText());
            }
            //等待已写入的数据播放完再回调播放完成
            blockUntilCompletion();
            if (!isStop && mAudioTrack != null) {
                mAudioTrack.stop();//停止播放
            }
            TtsLog.d(TAG, "onPlayCompleted");
            ttsListener.onPlayCompleted(msgId, completeText);
        }
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && audioAttributes != null) {
            // Rebuilds only when there is no track, the attributes changed, or the track was last
            // built from a stream type.
            if (mAudioTrack == null || !audioAttributes.equals(mAttributes) || !isUseAudioAttributes) {
                TtsLog.i(TAG, "setAudioAttributes: attributes不相等");
                mAttributes = audioAttributes;
                isUseAudioAttributes = true;
                createAudioTrackByAudioAttributes(mAttributes);
            }
        } else {
            // Below Lollipop or with null attributes, it falls back to the current stream type.
            setStreamType(mStreamType);
        }
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setStreamType(int type) {
        // Rebuilds only when there is no track, the type changed, or the track was last built from
        // attributes.
        if (mAudioTrack == null || mStreamType != type || isUseAudioAttributes) {
            TtsLog.i(TAG, "setStreamType: mStreamType = " + mStreamType + ";streamType = " + type);
            mStreamType = type;
            isUseAudioAttributes = false;
            createAudioTrackByStreamType(type);
        }
    }

    public void setTtsListener(ITtsListener ttsListener) {
        this.ttsListener = ttsListener;
    }

    public synchronized void stopPlay() {
        TtsLog.d(TAG, "stopPlay. msgId = " + msgId);
        // A second call while already stopped is ignored.
        if (isFinish && isStop) {
            return;
        }
        // Setting both flags makes run leave its loop within one poll and take the discard path.
        isFinish = true;
        isStop = true;
        mWriteBufferSize = 0; //reset write byte buffer' size on stop playing;
    }

    private int getFrameSizeInBytes() {
        // Two bytes is one frame only for 16-bit mono, the format this class uses;
        // blockUntilCompletion's frame count depends on it.
        return 2;
    }
}
