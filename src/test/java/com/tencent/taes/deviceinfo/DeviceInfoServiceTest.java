/*
 * Binds DeviceInfoService in process through its AIDL stub, registers a change listener and steps
 * the main looper's clock until a Bundle arrives. The channel comes from
 * DeviceInfoHelper.setTempChannelId, which tearDown resets to null so it does not carry into other
 * tests. The result must hold the channel in plain text and no device id, because nothing answers
 * the id requests.
 */
package com.tencent.taes.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.framework.deviceinfo.IDeviceInfoService;
import com.tencent.taes.framework.deviceinfo.IOnDeviceInfoChangeListener;
import com.tencent.taes.util.ContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {

    @After
    public void tearDown() {
        com.tencent.taes.local.DeviceInfoHelper.setTempChannelId(null);
    }

    /**
     * The device info service gathers the channel and the device ids; with no platform layer to
     * answer the ids, it waits out their time and then hands the listeners what it has: the
     * channel, and no device id.
     */
    @Test
    public void listenerGetsTheChannelOnceTheFetchesEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        MMKV.initialize(app);
        com.tencent.taes.local.DeviceInfoHelper.setTempChannelId("ch-9");
        // asInterface on a binder from the same process returns the local object, so the calls
        // below run directly rather than through a transaction.
        IDeviceInfoService service = IDeviceInfoService.Stub.asInterface(
                Robolectric.buildService(DeviceInfoService.class).create().get().onBind(new Intent()));
        BlockingQueue<Bundle> infos = new ArrayBlockingQueue<>(4);

        service.registerOnDeviceInfoChangeListener(new IOnDeviceInfoChangeListener.Stub() {
            @Override
            public void onDeviceInfoChange(Bundle info) {
                infos.add(info);
            }
        });
        Bundle info = null;
        // Up to 100 rounds, each moving the device clock 1 s and then waiting 50 ms of real time,
        // so the service can wait out its id fetches for up to 100 s of device time.
        for (int i = 0; i < 100 && info == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            info = infos.poll(50, TimeUnit.MILLISECONDS);
        }

        assertNotNull("no device info", info);
        assertEquals("ch-9", info.getString("KEY_CHANNEL_PLAINTEXT"));
        assertFalse(info.containsKey("KEY_DEVICE_ID"));
    }
}
