/*
 * Drives TaiUpdateManager's connection callback directly with an in-process Stub whose
 * syncVersionInfo only records the map it is given, then checks two keys of that map, so no binder
 * or remote process takes part.
 */
package com.tencent.wecarbase.client;

import static org.junit.Assert.assertEquals;

import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.update.TaiUpdateListener;
import com.tencent.wecarbase.update.TaiUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On connecting to the host's update service the client sends its version info.
 */
@RunWith(RobolectricTestRunner.class)
public class TaiUpdateManagerTest {

    @Test
    public void connectingSendsTheClientVersionInfo() throws Exception {
        // AppContext is initialised before the manager is touched, and the expected package name
        // below is the Robolectric application's own.
        AppContext.init(RuntimeEnvironment.getApplication());
        AtomicReference<Map<String, String>> sent = new AtomicReference<>();
        TaiUpdateService.Stub service = new TaiUpdateService.Stub() {
            @Override
            public void syncVersionInfo(Map<String, String> versionInfo, TaiUpdateListener listener) {
                sent.set(versionInfo);
            }
        };

        TaiUpdateManager.getInstance().onServiceConnectedOk(service);

        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get().get("PackageName"));
        // The SDK version is compared as a fixed string, so this assertion has to change whenever
        // the library's version does.
        assertEquals("3.1.0.659", sent.get().get("SDKVersion"));
    }
}
