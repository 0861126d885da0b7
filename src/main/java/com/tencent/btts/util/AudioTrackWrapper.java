/*
 * Wraps one streaming AudioTrack fixed at 16 kHz mono 16-bit PCM. The constructor builds the track
 * from AudioAttributes (API 21+ with non-null attributes) or from a legacy stream type, leaves it
 * paused at position 0, and marks it initialized only on success. Callers then feed PCM through
 * write, steer it with play, pause, stop or stopImmediately, and finally call release. The
 * playback and control methods return early (write returns -1) when the track is null or not
 * initialized, so a failed construction turns them into no-ops instead of exceptions.
 */
package com.tencent.btts.util;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;

import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportAudioTrack;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 包装AudioTrack的一些扩展操作，便于使用
 */
public class AudioTrackWrapper {
	private final static String TAG = "TTS_AudioTrackWrapper";

	/** 写入缓冲大小的系数。本系数值越大每次播放的缓冲间隔就越长。 */
	private final static float bufferSizeCoefficient = 1.25f;
	/** 单通道 */
	private final static int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	/** pcm 编码 */
	private final static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Fixed output rate; getSampleRateInHz and both duration getters derive from it, so PCM
	 * written at another rate would play at the wrong speed.
	 */
	private final static int sampleRateInHz = 16000;
	/** 播放缓冲大小，单位：Byte */
	private int BufferSize;

	/** 音频会话属性，API Level 21以下无效。 */
	private Object attribute;
	/** AudioTrack是否初始化成功。 */
	private AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Guards the track reference, the play-state changes and writtenBufferSize.
	 */
	private final Object lock = new Object();
	/** 音频流类型。API Level 21以下使用。 */
	private int streamType;
	/**
	 * Null whenever buffer sizing, construction or the STATE_INITIALIZED check failed.
	 */
	private AudioTrack track;
	/**
	 * Bytes accepted by write since construction or the last stop or stopImmediately.
	 */
	private long writtenBufferSize = 0;


	/** 构造函数。 */
	@SuppressWarnings("static-access")
	public AudioTrackWrapper(int audioStreamType, Object audioAttribute) {
		// Construction never throws for a bad track; failure shows only as isInitialized()
		// returning false.
		initialize(audioStreamType, audioAttribute);
	}

	/** 获取每个采样的字节数。 */
	private static int getBytesPerSample(int audioFormat) {
		// Maps an encoding to its sample width; any encoding not listed falls to 4 bytes. For the
		// fixed ENCODING_PCM_16BIT this gives 2.
		switch (audioFormat) {
		case AudioFormat.ENCODING_PCM_8BIT: {
			return 1;
		}
		case AudioFormat.ENCODING_DEFAULT:
		case AudioFormat.ENCODING_PCM_16BIT:
		case AudioFormat.ENCODING_IEC61937: {
			return 2;
		}
		default: {
			return 4;
		}
		}
	}

	/** 获取每帧数据的通道数。 */
	private static int getChannelCount(int audioChannelConfig) {
		int channels;
		// Any mask other than mono counts as two channels; the fixed mono config gives 1.
		switch (audioChannelConfig) {
		case AudioFormat.CHANNEL_OUT_MONO: {
			channels = 1;
			break;
		}
		default: {
			channels = 2;
			break;
		}
		}
		return channels;
	}

	/** 获取最大音量值。 */
	public static float getMaxVolume() {
		return AudioTrack.getMaxVolume();
	}

	/** 获取采样率。 */
	public static int getSampleRateInHz() {
		return sampleRateInHz;
	}

	/** 获取每帧数据的字节数。 */
	private static int getFrameSizeInBytes() {
		// 1 channel times 2 bytes gives 2 bytes per frame, used for buffer rounding and every
		// byte, frame and millisecond conversion.
		return getChannelCount(channelConfig)
				* getBytesPerSample(audioFormat);
	}

	/** 初始化。 */
	@SuppressLint("NewApi")
	private void initialize(int audioStreamType, Object audioAttribute) {
		// Resetting first means a failed attempt leaves initialized false and attribute null.
		this.initialized = new AtomicBoolean(false);
		this.attribute = null;
		writtenBufferSize = 0;
		this.streamType = audioStreamType;

		int frameSizeInBytes = getFrameSizeInBytes();
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		// Scales the platform minimum by 1.25, rounds to nearest, then adds one whole frame after
		// truncating to frames. Example: min 1280 gives 1600.5, then 1600, then 1600/2+1 = 801
		// frames, so 1602 bytes.
		BufferSize = ((int) (minBufferSize * bufferSizeCoefficient + 0.5f)
				/ frameSizeInBytes + 1)
				* frameSizeInBytes;
		// For example the ERROR_BAD_VALUE code -2 gives (int)(-2.5+0.5) = -2, then -2/2+1 = 0
		// frames, so BufferSize 0 stops construction here with track null.
		if (BufferSize <= 0) {
			Logger.e(TAG,
					"AudioTrackWrapper init AudioTrack.getMinBufferSize error:"
							+ BufferSize);
			track = null;
			return;
		}
		try {
			// audioAttribute is typed Object and cast here; a value that is not AudioAttributes
			// throws ClassCastException, which the catch below handles by leaving track null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					&& audioAttribute != null) {
				AudioAttributes audioAttributes = (AudioAttributes) audioAttribute;
				Logger.d(
						TAG,
						"initialize: AudioTrack, usageType:"
								+ audioAttributes.getUsage()
								+ ","
								+ "contentType:"
								+ audioAttributes.getContentType()
								+ ","
								+ "flags:"
								+ audioAttributes.getFlags()
								+ ","
								+ "sampleRateInHz:"
								+ sampleRateInHz
								+ ","
								+ "channelConfig:"
								+ channelConfig
								+ ","
								+ "audioFormat:"
								+ audioFormat
								+ ","
								+ "BufferSize:"
								+ BufferSize
								+ ","
								+ "modelType:1");
				AudioFormat format = new AudioFormat.Builder()
						.setSampleRate(sampleRateInHz).setEncoding(audioFormat)
						.setChannelMask(channelConfig).build();
				// MODE_STREAM means data is fed incrementally through write;
				// AUDIO_SESSION_ID_GENERATE asks the framework for a fresh session id.
				track = new ReportAudioTrack(audioAttributes, format, BufferSize,
						AudioTrack.MODE_STREAM,
						AudioManager.AUDIO_SESSION_ID_GENERATE);
				// attribute is set only on this path, which is how showInfo later picks its
				// attribute-based log.
				attribute = audioAttribute;
			} else {
				Logger.d(TAG,
						"initialize: AudioTrack streamType:"
								+ audioStreamType + ","
								+ "sampleRateInHz:" + sampleRateInHz + ","
								+ "channelConfig:" + channelConfig + ","
								+ "audioFormat:" + audioFormat + ","
								+ "BufferSize:" + BufferSize + ","
								+ "modelType:1");
				// Also taken on API 21+ whenever no attributes were supplied.
				track = new ReportAudioTrack(audioStreamType, sampleRateInHz,
						channelConfig, audioFormat, BufferSize,
						AudioTrack.MODE_STREAM);
			}

			// A constructed track can still fail native setup, so this state check alone decides
			// initialized.
			if (track.getState() != AudioTrack.STATE_INITIALIZED) {
				Logger.e(TAG,
						"AudioTrackWrapper init AudioTrack error:"
								+ track.getState());
				track = null;
			} else {
				initialized.set(true);
				// Leaves the new track paused at position 0 rather than stopped, so release later
				// takes its paused branch if play was never called.
				track.setNotificationMarkerPosition(0);
				track.setPlaybackHeadPosition(0);
				track.pause();
			}
		}catch (Exception e){
			// Any construction exception nulls the track with initialized never set; the logs
			// below dump the byte and channel mappings for diagnosis.
			track = null;
			e.printStackTrace();
			Logger.e(TAG, "AudioTrackWrapper init AudioTrack error");
			Logger.d(TAG, "current args bytesPerSample is "
					+ getBytesPerSample(audioFormat) + ","
					+ "ENCODING_PCM_16BIT:"
					+ getBytesPerSample(AudioFormat.ENCODING_PCM_16BIT) + ","
					+ "ENCODING_PCM_8BIT:"
					+ getBytesPerSample(AudioFormat.ENCODING_PCM_8BIT));
			Logger.d(TAG, "current args channelCount is "
					+ getChannelCount(channelConfig) + ","
					+ "CHANNEL_OUT_MONO:"
					+ getChannelCount(AudioFormat.CHANNEL_OUT_MONO) + ","
					+ "CHANNEL_OUT_STEREO:"
					+ getChannelCount(AudioFormat.CHANNEL_OUT_STEREO));
		}
	}

	/** 获取推荐的缓冲大小，单位：ms */
	public int getBufferDuration() {
		// Bytes to frames to milliseconds with integer division: 1602 bytes gives 801 frames, and
		// 801000/16000 gives 50 ms.
		return (BufferSize / getFrameSizeInBytes() * 1000) / sampleRateInHz;
	}

	/** 获取推荐的缓冲大小，单位：Byte */
	public int getBufferSize() {
		return BufferSize;
	}

	/** 获取最小缓冲大小，单位：ms */
	public int getMinBufferDuration() {
		// Re-queried from the platform on each call, so unlike getBufferDuration it excludes the
		// 1.25 scaling and frame rounding.
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		return minBufferSize / getFrameSizeInBytes() * 1000 / sampleRateInHz;
	}

	/** 获取播放状态。 */
	public int getPlayState() {
		synchronized (lock) {
			if (!initialized.get() || track == null) {
				Logger.e(TAG, "getPlayState AudioTrack uninitialized or null or release");
				return AudioTrack.PLAYSTATE_STOPPED;
			}
			return track.getPlayState();
		}
	}

	/** 获取播放位置偏移量。 */
	public long getPlaybackHeadPosition() {
		synchronized (lock) {
			if (!initialized.get() || track == null) {
				return 0;
			}

			// The platform returns the head as an int that wraps; masking reads it as unsigned
			// 32-bit, so a position past 2^31 frames stays positive.
			return 0xffffffffL & track.getPlaybackHeadPosition();
		}
	}

	/** 获取AudioTrack状态。 */
	public int getState() {
		synchronized (lock) {
			if (!initialized.get() || track == null) {
				Logger.e(TAG, "getState AudioTrack uninitialized or null or release");
				return AudioTrack.STATE_UNINITIALIZED;
			}
			return track.getState();
		}
	}

	/** 获取写入的总帧数。 */
	public long getWrittenFrames() {
		// With 2-byte frames, 3200 bytes written gives 1600 frames, which is 0.1 s at 16 kHz.
		return writtenBufferSize / getFrameSizeInBytes();
	}

	/** AudioTrack是否初始化成功。 */
	public boolean isInitialized() {
		return initialized.get();
	}

	/** 暂停 */
	public void pause() {
		try {
			synchronized (lock) {
				if (!initialized.get() || track == null) {
					Logger.e(TAG, "pause AudioTrack uninitialized or null or release");
					return;
				}
				// Skips the call when already paused, so repeated pauses do nothing.
				if (track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
					track.pause();
				}
			}
		}catch (Exception e){
			Logger.e(TAG, "pause: Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/** 播放，若已经播放，自动忽略。 */
	public void play() {
		try {
			synchronized (lock) {
				if (!initialized.get() || track == null) {
					Logger.e(TAG, "resume AudioTrack uninitialized or null or release");
					return;
				}
				// Skips the call when already playing, which makes play safe to call before every
				// write.
				if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
					track.play();
				}
			}
		}catch (Exception e){
			Logger.e(TAG, "play: Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/** 释放资源。 */
	public void release() {
		synchronized (lock) {
			if (!initialized.get() || track == null) {
				Logger.e(TAG, "release AudioTrack uninitialized or null or release");
			}else{
				// Teardown depends on state: a stopped track only needs release; a paused one is
				// flushed and stopped first; a playing or unknown one is paused first, because
				// flush acts only on a paused or stopped track.
				if (track.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
					// 停止状态，只需要释放即可
					track.release();
					Logger.d(TAG, "release from stopped");
				} else if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
					// 暂停
					Logger.d(TAG, "release from paused");
					track.flush();
					track.stop();
					track.release();
				} else {
					// 播放中或未知，先停止再释放
					Logger.d(TAG, "release from speaking");
					track.pause();
					track.flush();
					track.stop();
					track.release();
				}
			}
			// Cleared even when nothing was released, so later guarded calls return early; the
			// track reference itself is kept.
			initialized.set(false);
		}
	}

	@SuppressLint("NewApi")
	public void setSpeed(float audioSpeed) {
		// A speed of 1.0 is normal playback; below API 23 the call only logs.
		if (!initialized.get() || track == null) {
			Logger.e(TAG, "setSpeed: AudioTrack uninitialized or null or release");
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PlaybackParams params = track.getPlaybackParams().setSpeed(audioSpeed);
			track.setPlaybackParams(params);
		} else {
			Logger.d(TAG, "setSpeed: only support on  API Level >= " + Build.VERSION_CODES.M);
		}
	}

	public void setVolume(float audioVolume) {
		if (!initialized.get() || track == null) {
			Logger.e(TAG, "setSpeed: AudioTrack uninitialized or null or release");
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The argument is scaled as a fraction of the platform maximum; for example 0.5 with a
			// maximum of 1.0 gives gain 0.5.
			track.setVolume(audioVolume * AudioTrack.getMaxVolume());
		} else {
			Logger.d(TAG, "setSpeed: only support on  API Level >= 12");
		}
	}

	public void showInfo() {
		// The attribute form is logged only when the track was built from AudioAttributes;
		// otherwise the stream-type form is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && attribute != null && track != null) {
			AudioAttributes audioAttributes = (AudioAttributes) attribute;
			Logger.d(TAG,
					"showInfo args, usageType:"
							+ audioAttributes.getUsage() + ","
							+ "contentType:"
							+ audioAttributes.getContentType() + ","
							+ "flags:" + audioAttributes.getFlags() + ","
							+ "sampleRateInHz:" + sampleRateInHz + ","
							+ "channelConfig:" + channelConfig + ","
							+ "audioFormat:" + audioFormat + ","
							+ "BufferSize:" + BufferSize + ","
							+ "modelType:1");
			Logger.d(TAG,
					"showInfo current sessionId:"
							+ track.getAudioSessionId() + ","
							+ "streamType:" + track.getStreamType() + ","
							+ "format:" + track.getAudioFormat() + ","
							+ "channel:" + track.getChannelCount() + ","
							+ "sampleRate:" + track.getSampleRate());
		} else {
			if (track != null) {
				Logger.d(TAG, "showInfo args, streamType:" + streamType
						+ "," + "sampleRateInHz:" + sampleRateInHz + ","
						+ "channelConfig:" + channelConfig + ","
						+ "audioFormat:" + audioFormat + ","
						+ "BufferSize:" + BufferSize + ","
						+ "modelType:1");
				Logger.d(TAG, "showInfo current sessionId:"
						+ track.getAudioSessionId() + "," + "streamType:"
						+ track.getStreamType() + "," + "format:"
						+ track.getAudioFormat() + "," + "channel:"
						+ track.getChannelCount() + "," + "sampleRate:"
						+ track.getSampleRate());
			} else {
				Logger.e(TAG, "showInfo: track is null");
			}
		}
	}

	/** 停止播放，并重置播放位置和已写入的数据量。 */
	public void stop() {
		try {
			synchronized (lock) {
				if (!initialized.get() || track == null) {
					Logger.e(TAG, "stop AudioTrack uninitialized or null or release");
					return;
				}
				// A streaming track stops after already-written data finishes playing, rather than
				// discarding it; position and counter are then reset so getWrittenFrames restarts
				// at 0.
				if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
					track.stop();
				}
				track.setPlaybackHeadPosition(0);
				writtenBufferSize = 0;
			}
		}catch (Exception e){
			Logger.e(TAG, "play: Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void stopImmediately() {
		try {
			synchronized (lock) {
				if (!initialized.get() || track == null) {
					Logger.e(TAG, "stop AudioTrack uninitialized or null or release");
					return;
				}
				// Unlike stop, this flushes queued data so sound ends at once; a playing track is
				// paused first so flush can act.
				if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					Logger.d(TAG, "stopImmediately from speaking");
					track.pause();
					track.flush();
					track.stop();
				} else if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
					Logger.d(TAG, "stopImmediately from paused");
					track.flush();
					track.stop();
				} else {
					Logger.i(TAG, "stopImmediately: already stop");
				}
				// Position and counter are reset in every branch, including the already-stopped
				// one.
				track.setPlaybackHeadPosition(0);
				writtenBufferSize = 0;
			}
		}catch (Exception e){
			Logger.e(TAG, "play: Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/** 播放音频。返回播放的数据大小。如果写入失败，返回错误码。 */
	public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		AudioTrack currentTrack;
		// The lock is held only to take a snapshot of the track; the possibly blocking write runs
		// outside it, so pause, stop and release are not held up waiting on it.
		synchronized (lock) {
			if (!initialized.get() || track == null) {
				Logger.e(TAG, "write AudioTrack uninitialized or null or release");
				return -1;
			}
			currentTrack = track;
		}
		int ret;
		// Both overloads block in stream mode until the data is queued; API 23+ states this with
		// WRITE_BLOCKING.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// MODE_STREAM
			ret = currentTrack.write(audioData, offsetInBytes, sizeInBytes,
					AudioTrack.WRITE_BLOCKING);
		} else {
			ret = currentTrack.write(audioData, offsetInBytes, sizeInBytes);
		}
		// Zero and negative error codes are returned unchanged and not counted; a partial write
		// adds only the bytes accepted.
		if (ret > 0) {
			synchronized (lock) {
				writtenBufferSize += ret;
			}
		}
		return ret;
	}

}
