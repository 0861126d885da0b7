/*
 * Exercises ConfigManager and ResManager with files written straight into the folders
 * VersionManager reports for channel ch1, with no network involved. getConfigValue takes a file
 * name, a dotted key path, a type and a default, and it returns the default when the file is
 * missing or the value has another type. A file written to disk counts for hasCloudFile at once,
 * but its values are read only after reloadConfig or reloadAllConfig. The permission test shows
 * that the test folder's copy replaces the cloud copy only once READ_EXTERNAL_STORAGE is granted
 * and the configs are reloaded.
 */
package com.tencent.taes.cloudres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.resmgr.ResManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private String cloudCfg;
    private String testCfg;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHelper.setContext(app);
        ConfigManager.getInstance().init("ch1");
        // The paths are read after init so that they belong to channel ch1.
        cloudCfg = VersionManager.getInstance().getConfigPathHolder().getCloudConfigPath();
        testCfg = VersionManager.getInstance().getConfigPathHolder().getTestConfigPath();
    }

    @Test
    public void cloudConfigIsReadAndReloadedAfterUpgrade() {
        String file = "account_ui_config.json";
        assertFalse(ConfigManager.getInstance().hasCloudFile(file));
        assertEquals(Integer.valueOf(-1), ConfigManager.getInstance().getConfigValue(file, "width", Integer.class, -1));

        // Writing the file is enough for hasCloudFile to turn true; the old default is still
        // returned until reloadConfig runs.
        FileUtils.writeFileString(cloudCfg + file, "{\"width\": 640, \"ui\": {\"mask\": \"true\"}}");
        assertTrue(ConfigManager.getInstance().hasCloudFile(file));
        ConfigManager.getInstance().reloadConfig(file);

        assertEquals(Integer.valueOf(640), ConfigManager.getInstance().getConfigValue(file, "width", Integer.class, -1));
        // "ui.mask" walks into the nested object, and its string value "true" is read as
        // Boolean.TRUE.
        assertEquals(Boolean.TRUE, ConfigManager.getInstance().getConfigValue(file, "ui.mask", Boolean.class, false));
        // a value that is not of the asked type gives the default
        assertEquals(Integer.valueOf(7), ConfigManager.getInstance().getConfigValue(file, "ui.mask", Integer.class, 7));
    }

    @Test
    public void testFolderWinsOverCloudCopyOnlyWithStoragePermission() {
        String file = "agreement_config.json";
        FileUtils.writeFileString(cloudCfg + file, "{\"day\": 1}");
        FileUtils.writeFileString(testCfg + file, "{\"day\": 2}");
        // Without the storage permission only the cloud copy counts, so day is 1.
        assertEquals(Integer.valueOf(1), ConfigManager.getInstance().getConfigValue(file, "day", Integer.class, 0));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant alone changes nothing; reloadAllConfig is needed before the test copy's 2 is
        // read.
        ConfigManager.getInstance().reloadAllConfig();
        assertEquals(Integer.valueOf(2), ConfigManager.getInstance().getConfigValue(file, "day", Integer.class, 0));
    }

    @Test
    public void resourceComesFromCloudFolderOrIsMissing() throws Exception {
        // With nothing in the cloud resource folder, readFileStream returns null rather than
        // throwing.
        assertNull(ResManager.getInstance().readFileStream("skins.zip"));
        String res = VersionManager.getInstance().getCloudResPath() + "skins.zip";
        FileUtils.writeFileString(res, "zip");
        // The pair's second element is the absolute path where the resource was found.
        assertEquals(res, ResManager.getInstance().getFilePath("skins.zip").second);
        try (InputStream in = ResManager.getInstance().readFileStream("skins.zip")) {
            assertEquals("zip", new String(FileUtils.readAll(in)));
        }
    }
}
