/*
 * Tests the CloudConfig singleton: applying a pushed protobuf Config, saving it to the app's files
 * directory and loading it back, and ignoring a file whose header is not accepted. The singleton
 * is shared across tests, so each test applies the frequency it later compares against. The last
 * test checks that ServerUrlHelper still calls back when the dispatch host returns no brokers.
 */
package com.tencent.taes.push.cloudhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

    @Test
    public void pushedHeartbeatIsAppliedSavedAndRestored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudConfig config = CloudConfig.getInstance();
        AtomicInteger notified = new AtomicInteger();
        // Counts notifications; the single apply of a positive value below is expected to notify
        // exactly once.
        config.addListener(notified::incrementAndGet);

        // The heartbeat is 45000 and the report frequency 0.
        ProtoMqttMessage.Config pushed = ProtoMqttMessage.Config.newBuilder().setHeartFre(45000).setUniReportFreq(0).build();
        config.applyConfig(pushed);
        config.saveConfig(pushed, context);
        assertEquals(45000, config.getHeartFrequency());
        assertEquals(1, notified.get());

        // a non-positive or missing value keeps the current one
        config.applyConfig(ProtoMqttMessage.Config.newBuilder().setHeartFre(0).build());
        assertEquals(45000, config.getHeartFrequency());

        // 1000 is applied only in memory; loadConfig then restores the saved 45000, which shows
        // that loading overrides the in-memory value.
        config.applyConfig(ProtoMqttMessage.Config.newBuilder().setHeartFre(1000).build());
        config.loadConfig(context);
        assertEquals(45000, config.getHeartFrequency());
    }

    @Test
    public void fileWithoutItsHeaderIsNotRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudConfig config = CloudConfig.getInstance();
        // The in-memory value 20000 is what should remain if the file is rejected.
        config.applyConfig(ProtoMqttMessage.Config.newBuilder().setHeartFre(20000).build());
        byte[] body = ProtoMqttMessage.Config.newBuilder().setHeartFre(99000).build().toByteArray();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "wecar_cloud_config"))) {
            // An eight-byte prefix: four letters the reader does not accept, then the body length
            // in the low byte of a four-byte field.
            out.write(new byte[]{'x', 'y', 'z', 'w', 0, 0, 0, (byte) body.length});
            out.write(body);
        }
        config.loadConfig(context);
        assertEquals(20000, config.getHeartFrequency());
    }

    @Test
    public void emptyBrokerListFromTheDispatchServerStillAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        MockWebServer server = new MockWebServer();
        // The broker list is empty.
        server.enqueue(new MockResponse().setBody("{\"iplist\":[]}"));
        server.start();
        // The dispatch host is a static setting; the finally block sets it to null, so later tests
        // do not reach the shut-down server.
        ServerUrlHelper.setDispatchHost(server.url("/").toString());
        try {
            CountDownLatch ready = new CountDownLatch(1);
            // The callback counts down whatever isFallback is, so only its arrival is checked.
            new ServerUrlHelper(true, false).fetchServerUrls(context, "car1", "ch", isFallback -> ready.countDown());
            // Fails if no callback comes within 5 seconds.
            assertTrue(ready.await(5, TimeUnit.SECONDS));
        } finally {
            ServerUrlHelper.setDispatchHost(null);
            server.shutdown();
        }
    }
}
