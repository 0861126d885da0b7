package com.tencent.taes.push.cloudhelper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.taes.push.protomsg.ProtoMqttMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

    @Test
    public void pushedHeartbeatIsAppliedSavedAndRestored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudConfig config = CloudConfig.getInstance();
        AtomicInteger notified = new AtomicInteger();
        config.addListener(notified::incrementAndGet);

        ProtoMqttMessage.Config pushed = ProtoMqttMessage.Config.newBuilder().setHeartFre(45000).setUniReportFreq(0).build();
        config.applyConfig(pushed);
        config.saveConfig(pushed, context);
        assertEquals(45000, config.getHeartFrequency());
        assertEquals(1, notified.get());

        // a non-positive or missing value keeps the current one
        config.applyConfig(ProtoMqttMessage.Config.newBuilder().setHeartFre(0).build());
        assertEquals(45000, config.getHeartFrequency());

        config.applyConfig(ProtoMqttMessage.Config.newBuilder().setHeartFre(1000).build());
        config.loadConfig(context);
        assertEquals(45000, config.getHeartFrequency());
    }

    @Test
    public void fileWithoutItsHeaderIsNotRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudConfig config = CloudConfig.getInstance();
        config.applyConfig(ProtoMqttMessage.Config.newBuilder().setHeartFre(20000).build());
        byte[] body = ProtoMqttMessage.Config.newBuilder().setHeartFre(99000).build().toByteArray();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "wecar_cloud_config"))) {
            out.write(new byte[]{'x', 'y', 'z', 'w', 0, 0, 0, (byte) body.length});
            out.write(body);
        }
        config.loadConfig(context);
        assertEquals(20000, config.getHeartFrequency());
    }
}
