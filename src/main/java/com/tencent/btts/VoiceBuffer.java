/*
 * Describes one audio piece: its id and begin and end flags are fixed at construction, while the
 * audio, tag, speak flag, cache mark and progress range are set afterwards. getData returns the
 * stored array itself, while cloneData hands out a fresh copy.
 */
package com.tencent.btts;

/**
 * A piece of synthesized PCM audio for one utterance, with its begin/end flags, the text range it
 * speaks, and whether it came from the voice cache.
 */
public class VoiceBuffer {
    private final int id;
    /**
     * Unlike begin and end, this flag can change, so a piece can be switched between spoken and
     * data-only after it is created.
     */
    private boolean speak;
    private final boolean begin;
    private final boolean end;
    private Object msg;
    private byte[] data;
    private boolean fromCache;
    /**
     * Tells whether the progress index and length carry a range; both stay 0 when none is set.
     */
    private boolean progressUpdate;
    private int progressTextIndex;
    private int progressTextLength;

    /**
     * Both begin and end may be true at once, and nothing here checks how they combine.
     */
    public VoiceBuffer(int id, boolean speak, boolean begin, boolean end) {
        this.id = id;
        this.speak = speak;
        this.begin = begin;
        this.end = end;
    }

    public int getId() {
        return id;
    }

    public boolean isSpeak() {
        return speak;
    }

    public void setSpeak(boolean speak) {
        this.speak = speak;
    }

    public boolean isBegin() {
        return begin;
    }

    public boolean isEnd() {
        return end;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the array without copying it, so a caller that changes it later changes this piece.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /** A copy of the data (null when there is none), so playback never changes a cached array. */
    public byte[] cloneData() {
        return data == null ? null : data.clone();
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isProgressUpdate() {
        return progressUpdate;
    }

    public void setProgressUpdate(boolean progressUpdate) {
        this.progressUpdate = progressUpdate;
    }

    public int getProgressTextIndex() {
        return progressTextIndex;
    }

    public void setProgressTextIndex(int progressTextIndex) {
        this.progressTextIndex = progressTextIndex;
    }

    public int getProgressTextLength() {
        return progressTextLength;
    }

    public void setProgressTextLength(int progressTextLength) {
        this.progressTextLength = progressTextLength;
    }
}
