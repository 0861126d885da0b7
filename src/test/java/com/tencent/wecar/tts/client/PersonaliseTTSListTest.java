/*
 * Injects a signed-in login and a network whose request only records its url and callback, then
 * starts the activity, so the test decides when the voice-list reply arrives. Before the reply,
 * the big loader must be visible and animating. After a one-entry JSON reply is fed in and the
 * main looper is run, the loader must be gone and the list adapter must hold one item. The finally
 * block clears every static injection, so later tests see no login, network or context.
 */
package com.tencent.wecar.tts.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecar.tts.TtsManager;
import com.tencent.wecar.tts.client.login.ILogin;
import com.tencent.wecar.tts.client.login.ILoginStateListener;
import com.tencent.wecar.tts.client.net.INetWork;
import com.tencent.wecar.tts.client.net.INetWorkCallBack;
import com.tencent.wecar.tts.client.net.INetWorkPicCallBack;
import com.tencent.wecar.tts.larklite.utils.ContextHolder;
import com.tencent.wecarflow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * Signed in (the account and network a host injects through TtsManager; nothing in the app starts this screen, as
 * PersonaliseTTSActivityTest), the personal-voice screen shows its loader while the voice list loads, then the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonaliseTTSListTest {

    /**
     * Callback of the last request the activity made, set by the injected network. It stays null
     * until the activity sends a request.
     */
    private INetWorkCallBack pending;
    /**
     * The url of that request, handed back with the reply.
     */
    private String pendingUrl;

    @Test
    public void signedInScreenShowsTheLoaderThenTheVoiceList() {
        // the TTS SDK's init (TtsPlayerProxy.initTts) hands its context on, which the voice records' database opens with
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        // isLogged returning true, together with the user and car ids, puts the screen in its
        // signed-in state. The listener hooks are left empty because the login state never changes
        // here.
        TtsManager.injectLogin(new ILogin() {
            public boolean isLogged() {
                return true;
            }

            public String getUserId() {
                return "u1";
            }

            public String getWeCarId() {
                return "c1";
            }

            public void login() {
            }

            public void registerLoginStateListener(ILoginStateListener listener) {
            }

            public void unregisterLoginStateListener(ILoginStateListener listener) {
            }
        });
        TtsManager.injectNetWork(new INetWork() {
            // Requests are held rather than answered, so the loader can be seen while the load is
            // still pending.
            public void request(String url, Map<String, String> params, INetWorkCallBack callBack) {
                pendingUrl = url;
                pending = callBack;
            }

            public void requestPicture(String url, INetWorkPicCallBack callBack) {
            }
        });
        ActivityController<PersonaliseTTSActivity> controller = Robolectric.buildActivity(PersonaliseTTSActivity.class).setup();
        try {
            ImageView loader = controller.get().findViewById(R.id.iv_loading_big);
            assertEquals(View.VISIBLE, loader.getVisibility());
            // The loader's background is an AnimationDrawable that is already running right after
            // setup.
            assertTrue(((AnimationDrawable) loader.getBackground()).isRunning());

            // The reply is delivered on the test thread; the idle() below then runs whatever it
            // posted to the main looper.
            pending.onResult(0, "{\"data\":{\"errcode\":0,\"ttsDataList\":[{\"nickname\":\"My voice\",\"taskid\":\"t1\","
                    + "\"modelSize\":1,\"trainProgress\":100,\"voiceType\":1}]}}", pendingUrl);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, loader.getVisibility());
            RecyclerView list = controller.get().findViewById(R.id.rv);
            // The single entry in ttsDataList gives a single item in the adapter.
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            // The activity is torn down before the injections are cleared, so it never runs with a
            // null login or network.
            controller.pause().stop().destroy();
            TtsManager.injectLogin(null);
            TtsManager.injectNetWork(null);
            ContextHolder.setContext(null);
        }
    }
}
