/*
 * The current tone sits in a volatile field that starts as MAN; setTone changes it and then calls
 * every registered listener on the caller's thread. Listeners live in a CopyOnWriteArrayList, so
 * adding or removing one during a notification does not disturb the loop in progress.
 */
package com.tencent.wecarflow.tts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the AI voice tone used to read books and podcasts ("man" or "woman") and tells the
 * registered listeners when it changes.
 */
public final class ToneManger {

    public enum Tone {
        MAN("man"),
        WOMAN("woman");

        private final String value;

        Tone(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public interface ToneChangeListener {
        void onToneChange(Tone tone);
    }

    private static final ToneManger INSTANCE = new ToneManger();

    private final List<ToneChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Tone tone = Tone.MAN;

    private ToneManger() {
    }

    public static ToneManger getInstance() {
        return INSTANCE;
    }

    /**
     * The tone whose value is given; anything else, null included, is the man's voice.
     */
    public static Tone fromValue(String value) {
        for (Tone t : Tone.values()) {
            // equals is called on the constant's string, so a null argument matches nothing and
            // falls through to MAN.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return Tone.MAN;
    }

    public Tone getTone() {
        return tone;
    }

    public void setTone(Tone newTone) {
        // Null and the current tone are ignored, so listeners hear only real changes.
        if (newTone == null || newTone == tone) {
            return;
        }
        tone = newTone;
        for (ToneChangeListener listener : listeners) {
            listener.onToneChange(newTone);
        }
    }

    public void addToneListener(ToneChangeListener listener) {
        // The contains check keeps a listener from being added twice, so it is not called twice
        // per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeToneListener(ToneChangeListener listener) {
        listeners.remove(listener);
    }
}
