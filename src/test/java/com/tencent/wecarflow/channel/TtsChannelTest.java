/*
 * Starts the whole app process with an account present and checks that the local TTS engine it
 * creates speaks an announcement that has no speech task. The public bind helper fakes the
 * platform's service connection so the TextToSpeech will speak; AndroidTTSEngineTest calls it too.
 * The order matters: account, host, wait for the account, idle the main looper so the delayed
 * engine init runs, bind, report init success, then speak.
 */
package com.tencent.wecarflow.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.tts.LocalTTSProxy;


import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** The channel's local TTS engine, as the app's start sets it up from the channel config. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = FlowApplication.class)
public class TtsChannelTest {

    /** The platform's part: its TTS service is bound to this TextToSpeech. */
    public static void bind(TextToSpeech tts) throws Exception {
        // DirectConnection is a nested class of TextToSpeech, so it is loaded by name and built by
        // reflection with the TextToSpeech as its argument.
        Class<?> direct = Class.forName("android.speech.tts.TextToSpeech$DirectConnection");
        Object connection = ReflectionHelpers.callConstructor(direct,
                ReflectionHelpers.ClassParameter.from(TextToSpeech.class, tts));
        // Storing the connection in mServiceConnection makes the TextToSpeech behave as bound;
        // without it, speaking is not expected to reach the shadow.
        ReflectionHelpers.setField(tts, "mServiceConnection", connection);
    }

    /**
     * After the start, an announcement without a speech task (as the casual mode's, taskId 0) is
     * spoken by the platform TTS.
     */
    @Test
    public void announcementWithoutSpeechTaskIsSpokenByTheStartsEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeCarAccount account = new WeCarAccount();
        account.setWeCarId("car7");
        // Puts an account into the account cache before the app's services start, so there is an
        // account to wait for.
        new AccountCacheMgrImpl().setAccount(account);
        OwnServices.host(app);
        // Blocks until the account is ready, so setup that waits on the account has run before the
        // looper is idled.
        OwnServices.awaitAccountReady();
        // the local engine is set up once the main thread is free (delayed init, the config's default)
        ShadowLooper.idleMainLooper();
        // The shadow keeps the last TextToSpeech built; null here means the start did not set up
        // the local engine.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        bind(tts);
        // Init success is sent only after bind, so the engine starts from a bound connection.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        String text = app.getString(R.string.m_enter_casual);
        // taskId 0 is the case without a speech task that the test is about.
        LocalTTSProxy.getInstance().playTTSBySpeech(0, text);
        assertEquals(text, shadowOf(tts).getLastSpokenText());
        // Run last, after the spoken-text check, to let the report threads finish their work.
        ReportThreads.drain();
    }
}
