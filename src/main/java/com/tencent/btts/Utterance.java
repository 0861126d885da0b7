/*
 * Holds one queued text with fixed settings, and only the text can change. Copies keep the id,
 * type, language, speak flag and tag, so every piece of a split text reports back under the
 * original id and tag. Its buffer size is the text length in chars.
 */
package com.tencent.btts;

import com.tencent.btts.util.SynchLinkedListBuffer;

/**
 * One text queued for synthesis: its id, type (0 may use the voice cache), primary language,
 * whether it is spoken or only handed out as data, and the caller's message tag that goes back
 * with every callback.
 */
public class Utterance implements SynchLinkedListBuffer {
    private final int id;
    /**
     * The only mutable field, replaced for each piece after a split.
     */
    private String text;
    private final int type;
    private final int primaryLanguage;
    private final boolean speak;
    private final Object msg;

    public Utterance(int id, String text, int type, int primaryLanguage, boolean speak, Object msg) {
        this.id = id;
        this.text = text;
        this.type = type;
        this.primaryLanguage = primaryLanguage;
        this.speak = speak;
        this.msg = msg;
    }

    /** A copy for one piece of a split text; the caller sets the piece's text. */
    public Utterance(Utterance other) {
        // Copies the whole text too, which remains until setText replaces it.
        this(other.id, other.text, other.type, other.primaryLanguage, other.speak, other.msg);
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public int getPrimaryLanguage() {
        return primaryLanguage;
    }

    public boolean isSpeak() {
        return speak;
    }

    public Object getMsg() {
        return msg;
    }

    /** Counts the text's characters. */
    @Override
    public int getBufferSize() {
        // A null text gives size 0. String length counts UTF-16 units, so a surrogate pair counts
        // as 2.
        return text == null ? 0 : text.length();
    }
}
