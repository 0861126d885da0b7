/*
 * Checks that the ToneManger singleton maps tone strings to tones, falling back to MAN, and
 * notifies listeners only when the tone actually changes. The listener is one kept instance, so
 * tearDown can remove it before resetting the tone to MAN for later tests.
 */
package com.tencent.wecarflow.tts;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ToneMangerTest {

    private final List<ToneManger.Tone> heard = new ArrayList<>();
    /**
     * Kept in a field so the same instance is added and later removed.
     */
    private final ToneManger.ToneChangeListener listener = heard::add;

    @After
    public void tearDown() {
        ToneManger.getInstance().removeToneListener(listener);
        ToneManger.getInstance().setTone(ToneManger.Tone.MAN);
    }

    @Test
    public void playerToneStringsSwitchTheVoiceAndListenersHearOnlyChanges() {
        ToneManger manager = ToneManger.getInstance();
        manager.addToneListener(listener);

        // the player page and settings pass "woman"/"man"; anything else is the man's voice
        manager.setTone(ToneManger.fromValue("woman"));
        // The same tone again: no second notification.
        manager.setTone(ToneManger.fromValue("woman"));
        assertEquals("woman", manager.getTone().getValue());

        manager.setTone(ToneManger.fromValue("child"));
        assertEquals(ToneManger.Tone.MAN, manager.getTone());
        assertEquals(ToneManger.Tone.MAN, ToneManger.fromValue(null));

        // WOMAN comes from the first set and MAN from "child"; this needs the starting tone not to
        // be WOMAN, which tearDown's reset to MAN provides.
        assertEquals(List.of(ToneManger.Tone.WOMAN, ToneManger.Tone.MAN), heard);
    }
}
