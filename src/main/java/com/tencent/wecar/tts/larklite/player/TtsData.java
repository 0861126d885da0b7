package com.tencent.wecar.tts.larklite.player;

/**
 * One chunk of synthesized PCM for a message. isPartEnd marks the end of a sentence (textLen is
 * then the offset of the text spoken so far), isEnd the end of the message.
 */
public class TtsData {
    public final String msgId;
    public byte[] mBuff;
    public boolean isEnd;
    public boolean isPartEnd;
    public int textLen;

    public TtsData(String msgId) {
        this.msgId = msgId;
    }
}
