// Stand-in for the device's offline speech synthesizer, the native library "synthesizer" behind
// SynthesizerNative (it does not ship here). No voice: a text comes back as silence in the format
// the players play (16 kHz, mono, 16-bit PCM) for about as long as it takes to read at the set
// rate, handed to the callback at once on the calling thread in 100 ms chunks, the first marked as
// the start and the last as final, as the engine marks them. The rate is the engine's speed level:
// 5 (and 0 or less) reads about 4.7 characters a second, the reading speed the app's book player
// estimates; each level more or less reads a tenth faster or slower (a guess). No speakers are
// held, none can be appended; cancel has nothing left to stop.
package com.tencent.btts.jni;

public class SilentSynthesizer extends SynthesizerNative {
    private static final int BYTES_PER_SECOND = 16000 * 2;
    private static final int CHUNK_BYTES = BYTES_PER_SECOND / 10;

    private volatile SynthesizerCallback callback;

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public int setDebugLevel(int level) {
        return 0;
    }

    @Override
    public String[] getAvailableSpeaker() {
        return new String[0];
    }

    @Override
    public int appendSpeakers(String speaker_names) {
        return -1;
    }

    @Override
    public int appendSpeakersForFiles(String[] speaker_files) {
        return -1;
    }

    @Override
    public int initialize(String path, SynthesizerCallback callback) {
        this.callback = callback;
        return 0;
    }

    @Override
    public int initializeForFiles(String[] files, SynthesizerCallback callback) {
        this.callback = callback;
        return 0;
    }

    @Override
    public boolean isSupportResource(String platform) {
        return false;
    }

    @Override
    public int destroy() {
        callback = null;
        return 0;
    }

    @Override
    public int synthesize(String text, int speaker, int rate, int volume, int pitch, String utt_id) {
        SynthesizerCallback out = callback;
        if (out == null) {
            return -1;
        }
        double perSecond = 4.7 * (rate <= 0 ? 1 : 1 + (rate - 5) / 10.0);
        int length = text == null ? 0 : text.length();
        int total = (int) (length / Math.max(perSecond, 0.5) * BYTES_PER_SECOND) & ~1;
        int sent = 0;
        do {
            int size = Math.min(CHUNK_BYTES, total - sent);
            out.onCallback(new byte[size], sent == 0, sent + size >= total, utt_id);
            sent += size;
        } while (sent < total);
        return 0;
    }

    @Override
    public int synthesizeByName(String model_name, int speaker_id, String text, int rate, int volume, String utt_id) {
        return synthesize(text, speaker_id, rate, volume, 0, utt_id);
    }

    @Override
    public int cancel(String utt_id) {
        return 0;
    }
}
