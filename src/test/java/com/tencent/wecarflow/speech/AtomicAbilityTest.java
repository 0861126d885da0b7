/*
 * Registers a DingdangAtomicAbilityImpl that wraps a SpeechControlListenerImpl with
 * WeCarFlowApiManager under "flow", then calls its abilities by name through the manager. Each
 * test first plays a three-song list. The agreement flag stored in MMKV decides whether the calls
 * move the list index and change the play mode. A page command with a lowercase type prefix must
 * pass through with no effect.
 */
package com.tencent.wecarflow.speech;

import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.lyricimpl.LyricTask;
import com.tencent.wecarflow.playback2.SongListStart;
import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.playback.PlayProxy;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarspeech.wecarflowatomicability.WeCarFlowApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import taes.manager.TaesManager;

/**
 * The speech engine registers the app's atomic abilities with the dialogue manager's helper, which
 * then calls them by their atomic names; they act through the app's own atomic actions.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomicAbilityTest {

    /**
     * Created in each setup and released in tearDown.
     */
    private SpeechControlListenerImpl controller;

    private static void agreeToTheUserProtocol(boolean agreed) {
        // The flag is kept in the MMKV store "agree_declaration" under "is_agreed". tearDown
        // writes false so that one test's agreement does not carry into the next.
        MMKV.mmkvWithID("agree_declaration", MMKV.SINGLE_PROCESS_MODE).encode("is_agreed", agreed);
    }

    @Before
    public void registerAsTheSpeechEngineDoes() throws Exception {
        SongListStart.modules();
        // The lyric module is initialised only when TaesManager has no ILyricContract yet, so
        // repeated setups do not initialise it twice.
        if (TaesManager.getInstance().getApi(ILyricContract.class) == null) {
            LyricTask.init();
        }
        PlayProxy.getInstance().initPlayProxy();
        SongListStart.play("atomic", "a1", "a2", "a3");

        controller = new SpeechControlListenerImpl(false);
        // No vision listener is given here. Only the lowercase-prefix test registers one, and it
        // replaces this registration.
        WeCarFlowApiManager.getInstance().registerAtomicAbility("flow",
                new DingdangAtomicAbilityImpl(RuntimeEnvironment.getApplication(), controller, null));
    }

    @After
    public void tearDown() {
        agreeToTheUserProtocol(false);
        controller.release();
    }

    private static void invoke(String method, Map<String, Object> params) {
        // The returned value is not examined. The tests check only the playback state after the
        // main looper has run the work the call posted.
        WeCarFlowApiManager.getInstance().invoke(method, params, Object.class, null);
        ShadowLooper.idleMainLooper();
    }

    /** "Next song" and "single cycle" from the dialogue manager move the list and switch the mode. */
    @Test
    public void dialogueManagerSkipsAndSwitchesTheModeThroughTheAbilities() {
        agreeToTheUserProtocol(true);
        GlobalControlManager.getInstance().setPlayMode(0);
        // The tests start from mode 0 and index 0. A skip must then give index 1, and setPlayMode
        // with 1 must give mode 1.
        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());

        invoke("switchNext", new HashMap<>());
        assertEquals(1, PlayListManager.getInstance().getCurrentIndex());

        Map<String, Object> mode = new HashMap<>();
        mode.put("mode", 1);
        invoke("setPlayMode", mode);
        assertEquals(1, GlobalControlManager.getInstance().getCurrentMode());
    }

    /** Before the user agrees to the protocol, the abilities leave the playback alone. */
    @Test
    public void nothingActsBeforeTheUserProtocolIsAgreed() {
        agreeToTheUserProtocol(false);
        GlobalControlManager.getInstance().setPlayMode(0);

        invoke("switchNext", new HashMap<>());
        Map<String, Object> mode = new HashMap<>();
        mode.put("mode", 1);
        invoke("setPlayMode", mode);

        // Both values stay at their starting 0, since the stored flag is false.
        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());
        assertEquals(0, GlobalControlManager.getInstance().getCurrentMode());
    }

    /** A page command whose type prefix is the speech side's lowercase type is ignored, not a crash. */
    @Test
    public void pageCommandWithALowercaseTypePrefixIsIgnored() {
        agreeToTheUserProtocol(true);
        WeCarFlowApiManager.getInstance().registerAtomicAbility("flow", new DingdangAtomicAbilityImpl(
                RuntimeEnvironment.getApplication(), controller, new VisionControlListenerImpl()));
        Map<String, Object> command = new HashMap<>();
        command.put("text", "下一页");
        command.put("id", "page#slide#btn_next");
        command.put("action", "slide");
        // The test passes if the call returns without throwing and the index is still 0.
        invoke("onUiControl", command);
        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());
    }
}
