/*
 * Replaces Robolectric's AudioTrack shadow with one that keeps played time apart from written
 * frames. getPlaybackHeadPosition adds the elapsed SystemClock milliseconds to playedMs while the
 * track is playing, and caps the result at what has been written. Both write methods compute the
 * free space as buffer size minus written-but-unplayed frames, and pass on only that many bytes.
 * The byte-array write also loops until everything is written when it is blocking and the track
 * plays. flush resets playedMs, the state all three paths share with lastMs.
 */
package com.tencent.wecarflow;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * The audio output as a device's: Robolectric's own track counts every frame written as played at
 * once, so ExoPlayer's position (which follows the track's head) ran through a whole song in a
 * moment and each song ended as soon as it started. This track plays its frames at the sample rate
 * on the system clock (which the tests move on by idling the main looper) while it is playing, and
 * takes no more than its buffer holds. robolectric.properties names it for every test and the start.
 */
@Implements(AudioTrack.class)
public class DeviceAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long playedMs;
    /**
     * Clock at construction: the first head read measures from here.
     */
    private long lastMs = SystemClock.elapsedRealtime();

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.elapsedRealtime();
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            // Only time spent playing is added. lastMs still moves on below, so a paused stretch
            // is never counted later.
            playedMs += now - lastMs;
        }
        lastMs = now;
        long written = super.getPlaybackHeadPosition();
        // An underrun holds the head at the last frame written.
        playedMs = Math.min(playedMs, written * 1000 / track.getSampleRate());
        // Back to frames: 500 ms at 44100 Hz gives 22050. Both conversions truncate.
        return (int) (playedMs * track.getSampleRate() / 1000);
    }

    @Implementation
    protected int native_write_native_bytes(ByteBuffer audioData, int positionInBytes, int sizeInBytes, int format, boolean isBlocking) {
        // Bytes per sample follow AudioFormat's encodings: 3 is ENCODING_PCM_8BIT (1 byte), 4 is
        // ENCODING_PCM_FLOAT (4 bytes), and anything else is counted as 16-bit (2 bytes).
        int frameSize = track.getChannelCount() * (format == 3 ? 1 : format == 4 ? 4 : 2);
        // Written frames minus played frames. Calling getPlaybackHeadPosition here also advances
        // playedMs.
        long pending = super.getPlaybackHeadPosition() - getPlaybackHeadPosition();
        // Example: a buffer of 4096 frames with 1000 pending, in stereo 16-bit (4-byte frames),
        // leaves 3096 × 4 = 12384 bytes. A full buffer gives 0, so the write takes nothing and
        // returns a short count.
        int free = (int) Math.max(0, track.getBufferSizeInFrames() - pending) * frameSize;
        return super.native_write_native_bytes(audioData, positionInBytes, Math.min(sizeInBytes, free), format, isBlocking);
    }

    /** A blocking write of bytes (the TTS players') waits, while the track plays, until its buffer has taken them all. */
    @Implementation
    protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
        int frameSize = track.getChannelCount() * (format == 3 ? 1 : format == 4 ? 4 : 2);
        int written = 0;
        while (true) {
            // Recomputed every round, since playing frees space between rounds.
            long pending = super.getPlaybackHeadPosition() - getPlaybackHeadPosition();
            int free = (int) Math.max(0, track.getBufferSizeInFrames() - pending) * frameSize;
            int size = Math.min(sizeInBytes - written, free);
            if (size > 0) {
                written += super.native_write_byte(audioData, offsetInBytes + written, size, format, isBlocking);
            }
            // Stops when all bytes are taken, when the write is non-blocking, or when the track is
            // not playing, since a stopped or paused head never frees space.
            if (written >= sizeInBytes || !isBlocking || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                return written;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupted wait returns the bytes taken so far.
                return written;
            }
        }
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        // Played time goes back to zero along with the flush, so the next head read starts from
        // the beginning.
        playedMs = 0;
    }
}
