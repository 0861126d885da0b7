/*
 * Starts the app's speech engine against an in-process proxy of the voice assistant's speech
 * service, then checks that a recognised "next" command moves the play list.
 * linkTheSpeechClientToTheVoiceAssistant has the proxy record the SR callback and each registered
 * domain into this class's fields. It also swaps the speech client's linker factory so that
 * linking succeeds through that proxy. The link is only posted to the main looper, so the
 * registrations and the callback appear only after the looper is idled; the SR event is then fired
 * through the captured callback.
 */
package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.lyricimpl.LyricTask;
import com.tencent.wecarflow.playback.PlayProxy;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.SongListStart;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarspeech.clientsdk.impl.SpeechClientMgr;
import com.tencent.wecarspeech.clientsdk.ipcservice.IIPCLinkerFactory;
import com.tencent.wecarspeech.vframework.ISREventCallback;
import com.tencent.wecarspeech.vframework.ISpeechService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taes.manager.TaesManager;

/**
 * The app's speech engine, started as the app's start does, registers its voice domains with the
 * speech client; a command the voice assistant recognises for one of them reaches the player.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
public class VoiceSkillTest {

    /**
     * Set by the proxy when the app registers its SR callback; it stays null until the posted link
     * has run, so onSREvent can only be called after idling.
     */
    private ISREventCallback appCallback;
    /**
     * Domain types in the order registerAppDomain was called; duplicates are kept, and containsAll
     * ignores both order and repeats.
     */
    private final List<String> domainsTold = new ArrayList<>();

    /** The voice assistant's speech service, here in this process: it keeps the app's SR callback. */
    private void linkTheSpeechClientToTheVoiceAssistant() throws Exception {
        Binder binder = new Binder();
        ISpeechService service = (ISpeechService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISpeechService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("registerSREventCallback")) {
                        // args[1] is the callback; args[0] is not looked at here.
                        appCallback = (ISREventCallback) args[1];
                    } else if (method.getName().equals("registerAppDomain")) {
                        domainsTold.add(new JSONObject((String) args[1]).getString("domainType"));
                    }
                    // A proxy that returns null for a primitive return type throws on unboxing, so
                    // booleans, ints and longs get zero values, and every IBinder return is the
                    // same binder.
                    Class<?> type = method.getReturnType();
                    if (type == IBinder.class) {
                        return binder;
                    }
                    return type == boolean.class ? false : type == int.class ? 0 : type == long.class ? (Object) 0L : null;
                });
        // With the interface attached under this descriptor, a queryLocalInterface lookup on the
        // binder returns the proxy itself, so client calls reach it directly rather than by
        // transaction.
        binder.attachInterface(service, "com.tencent.wecarspeech.vframework.ISpeechService");
        // The speech client singleton's factory field is replaced by reflection; each linker it
        // makes posts onLinkSuccess(binder) to the main looper instead of binding to another
        // process.
        Field factory = SpeechClientMgr.class.getDeclaredField("mLinkerFactory");
        factory.setAccessible(true);
        factory.set(SpeechClientMgr.getInstance(), (IIPCLinkerFactory) (type, keep) -> (context, callback) ->
                new Handler(Looper.getMainLooper()).post(() -> callback.onLinkSuccess(binder)));
    }

    @Test
    public void nextSongSaidForMusicSkipsToTheNextSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SongListStart.modules();
        // The lyric module is initialised only when no ILyricContract API is registered yet, so a
        // second run in the same process does not initialise it again.
        if (TaesManager.getInstance().getApi(ILyricContract.class) == null) {
            LyricTask.init();
        }
        PlayProxy.getInstance().initPlayProxy();
        // Three items; the first assertion after start-up expects index 0 before any voice
        // command.
        SongListStart.play("voice", "v1", "v2", "v3");
        // The agreement flag is written as set before the speech engine starts.
        MMKV.mmkvWithID("agree_declaration", MMKV.SINGLE_PROCESS_MODE).encode("is_agreed", true);
        linkTheSpeechClientToTheVoiceAssistant();

        // As KernelSDKInit.initSpeechEngine starts it.
        WeCarFlowSpeechTask.init();
        TaesManager.getInstance().getApi(ISpeechEngine.class).initTSpeechEngine(app, "key", "示例音频", "",
                new SpeechControlListenerImpl(true), new VisionControlListenerImpl());
        // Runs the posted onLinkSuccess and the registrations that follow it.
        ShadowLooper.idleMainLooper();
        // The voice assistant hears of each app domain, the one registered before the link too.
        assertTrue(domainsTold.containsAll(List.of("music", "fm", "globalctrl", "smart_car_control")));
        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());

        // Event id 7, domain music, intent next; with the list at index 0, the dispatch moves it
        // to 1 once the looper is idled.
        appCallback.onSREvent(7L, "music", "next",
                "{\"semantic\":{\"domain\":\"music\",\"intent\":\"next\",\"query\":\"下一首\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
    }
}
