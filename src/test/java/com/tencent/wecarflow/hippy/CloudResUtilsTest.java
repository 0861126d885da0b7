/*
 * Points ContextHolder2 at the Robolectric application so that CloudResUtils can resolve its
 * runtime directory. It then writes bundle.cfg files under one folder per bundle in that
 * directory. The tests check which bundle names checkLaunchBundle accepts, and that rollback
 * removes the runtime directory itself.
 */
package com.tencent.wecarflow.hippy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A page launches a hot-updated bundle only when the bundle's folder names its version; a failed
 * hot bundle is rolled back so the pages fall back to the bundles packed in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudResUtilsTest {
    private String runtime;

    @Before
    public void setUp() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        runtime = CloudResUtils.getRuntimeDir();
    }

    /**
     * Writes runtime/<bundle>/bundle.cfg with the given text, replacing any earlier file. mkdirs
     * also creates the runtime directory when it is missing.
     */
    private void writeCfg(String bundle, String text) throws IOException {
        File dir = new File(runtime, bundle);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "bundle.cfg"))) {
            writer.write(text);
        }
    }

    @Test
    public void onlyABundleWhoseCfgNamesAVersionIsLaunched() throws IOException {
        writeCfg("main", "{\"version\":\"3.2.1\"}");
        writeCfg("minibar", "{\"name\":\"minibar\"}");
        writeCfg("player", "not json");

        // Only main is accepted. minibar is valid JSON without a version, player is not JSON,
        // search has no folder, and the empty name matches no bundle folder, so all four are
        // refused.
        assertTrue(CloudResUtils.checkLaunchBundle("main", runtime));
        assertFalse(CloudResUtils.checkLaunchBundle("minibar", runtime));
        assertFalse(CloudResUtils.checkLaunchBundle("player", runtime));
        assertFalse(CloudResUtils.checkLaunchBundle("search", runtime));
        assertFalse(CloudResUtils.checkLaunchBundle("", runtime));
    }

    @Test
    public void rollbackDropsTheHotBundles() throws IOException {
        writeCfg("main", "{\"version\":\"3.2.1\"}");

        CloudResUtils.rollback();

        assertFalse(CloudResUtils.checkLaunchBundle("main", runtime));
        // Rollback removes the whole runtime directory, not just the cfg files inside it.
        assertFalse(new File(runtime).exists());
    }
}
