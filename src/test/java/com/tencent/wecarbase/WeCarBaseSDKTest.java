/*
 * Initialises the WeCarBaseSDK singleton with the app and sets a channel. It then checks both the
 * config's local channel and the last broadcast Robolectric recorded for the app. unInit in the
 * finally block stops the singleton from staying initialised for later tests in the same JVM.
 */
package com.tencent.wecarbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Once the SDK is initialised, the app's channel is kept in its config and announced to the
 * app's other processes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeCarBaseSDKTest {

    @Test
    public void initialisedSdkKeepsAndAnnouncesTheChannel() {
        Application app = RuntimeEnvironment.getApplication();
        WeCarBaseSDK sdk = WeCarBaseSDK.getInstance();
        sdk.init(app);
        try {
            assertTrue(sdk.hasInitialized());
            sdk.setAPPChannel("car-maker");
            assertEquals("car-maker", sdk.getConfig().getLocalAPPChannel());
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Only the last recorded broadcast is read, so broadcasts sent earlier, for example
            // during init, do not matter. An empty list would throw here.
            Intent last = sent.get(sent.size() - 1);
            assertEquals("com.tencent.wecarbase.ACTION_UPDATE_CHANNEL", last.getAction());
            assertEquals("car-maker", last.getStringExtra("extra_channel"));
        } finally {
            sdk.unInit();
        }
    }
}
