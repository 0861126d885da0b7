/*
 * Posts two events of different kinds to the CloudResEventBus singleton. It checks that one
 * listener gets them through the matching callbacks, in posting order, once the main looper is
 * idled. The listener is unregistered in finally because the singleton bus outlives the test.
 */
package com.tencent.taes.cloudres;

import static org.junit.Assert.assertEquals;

import com.tencent.taes.cloudres.broadcast.CloudResEventBus;
import com.tencent.taes.cloudres.tools.ApplicationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudResEventBusTest {

    @Test
    public void upgradeEventsReachListenersByKind() {
        // The bus is initialised only after the context is set.
        ApplicationHelper.setContext(RuntimeEnvironment.getApplication());
        CloudResEventBus bus = CloudResEventBus.getInstance();
        bus.init();
        List<String> seen = new ArrayList<>();
        CloudResEventBus.OnCloudResUpgradeListener listener = new CloudResEventBus.OnCloudResUpgradeListener() {
            @Override
            public void onResUpgrade(String resName) {
                seen.add("res:" + resName);
            }

            @Override
            public void onResDelete(String resName) {
                seen.add("delete:" + resName);
            }

            @Override
            public void onConfigUpgrade(String configName) {
                seen.add("config:" + configName);
            }
        };
        bus.registerListener(listener);
        try {
            bus.post(CloudResEventBus.TYPE_CONFIG_UPGRADE, "taeslog_config.json");
            bus.post(CloudResEventBus.TYPE_RES_DELETE, "skins.zip");
            // Delivery completes only after the main looper is idled, so the assertions come after
            // this call.
            ShadowLooper.idleMainLooper();
            // Exactly two entries: a call to onResUpgrade would have added a third.
            assertEquals(2, seen.size());
            assertEquals("config:taeslog_config.json", seen.get(0));
            assertEquals("delete:skins.zip", seen.get(1));
        } finally {
            bus.unregisterListener(listener);
        }
    }
}
