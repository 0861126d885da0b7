/*
 * Connects the SpeechManager singleton directly to a stub speech service whose playTts records the
 * text and returns 42, with every other method giving a fixed answer. playTts through the manager
 * must return the service's id and pass the text on, and isMvwEnable must give the stub's false.
 * After onServiceDisconnected, playTts must answer 0.
 */
package com.tencent.wecarbase.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.wecarbase.model.PhoneContact;
import com.tencent.wecarbase.speech.AsrScene;
import com.tencent.wecarbase.speech.AudioRecordCallback;
import com.tencent.wecarbase.speech.ISpeechService;
import com.tencent.wecarbase.speech.ITtsPlayCallback;
import com.tencent.wecarbase.speech.RecordParam;
import com.tencent.wecarbase.speech.WakeupListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * TTS requests go to the bound speech service and hand back its id; once it disconnects they
 * answer 0.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest {

    @Test
    public void playTtsGoesToTheBoundSpeechService() {
        final String[] played = new String[1];
        // Only playTts records anything; the other methods return fixed values, with isMvwEnable
        // answering false.
        ISpeechService.Stub service = new ISpeechService.Stub() {
            public void startWakeupAsrScene(AsrScene scene, WakeupListener listener) { }
            public void stopWakeupAsrScene(AsrScene scene) { }
            public int callPhone(List<PhoneContact> callList) { return 0; }
            public boolean getRecordStatus() { return false; }
            public boolean applyRecordStatus() { return false; }
            public boolean releaseRecordStatus() { return false; }
            public void enableMvw() { }
            public void disableMvw() { }
            public boolean isMvwEnable() { return false; }
            public int playTts(String text, ITtsPlayCallback callback) {
                played[0] = text;
                return 42;
            }
            public int stopPlay(int id) { return id; }
            public String startAudioRecord(RecordParam param, AudioRecordCallback callback) { return null; }
            public void stopAudioRecord(String sessionId) { }
            public void cancelAudioRecord(String sessionId) { }
        };
        SpeechManager manager = SpeechManager.getInstance();
        // Called directly with the stub in place of a real connection, so no bind takes place.
        manager.onServiceConnectedOk(service);

        // 42 is the stub's id, handed back unchanged.
        assertEquals(42, manager.playTts("hello"));
        assertEquals("hello", played[0]);
        // the wake-up state is the service's answer
        assertFalse(manager.isMvwEnable());

        // Passing null as the component name is enough to drop the service.
        manager.onServiceDisconnected(null);
        // 0 is the manager's answer with no service, distinct from the stub's 42.
        assertEquals(0, manager.playTts("hello"));
    }
}
