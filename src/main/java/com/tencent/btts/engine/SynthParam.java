package com.tencent.btts.engine;

/**
 * Where one piece stands in its utterance: first and/or last piece, and the range of the
 * utterance's text it covers.
 */
public class SynthParam {
    private boolean begin;
    private boolean end;
    private int textProgressIdx;
    private int textProgressLen;

    public boolean isBegin() {
        return begin;
    }

    public void setBegin(boolean begin) {
        this.begin = begin;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public int getTextProgressIdx() {
        return textProgressIdx;
    }

    public void setTextProgressIdx(int textProgressIdx) {
        this.textProgressIdx = textProgressIdx;
    }

    public int getTextProgressLen() {
        return textProgressLen;
    }

    public void setTextProgressLen(int textProgressLen) {
        this.textProgressLen = textProgressLen;
    }
}
