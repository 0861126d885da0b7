/*
 * Checks that CloudKeyValueManager reads the string values of toggle_map.json in the cloud config
 * folder and converts them to the asked type on each read. It also checks that an update event
 * changes a value in place. Both context holders and the VersionManager channel are set before
 * init, so the cloud path written here is the one init reads.
 */
package com.tencent.taes.config.cloudcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.config.BaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudKeyValueManagerTest {

    @Test
    public void togglesDeliveredByTheConfigCentreAreReadWithTheirTypes() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHelper.setContext(app);
        ContextHolder.setContext(app);
        VersionManager.getInstance().init("ch1");
        // Every value is stored as a string; getInt and getBoolean parse "30" and "true".
        FileUtils.writeFileString(BaseConfig.getConfigPathHolder().getCloudPath() + "toggle_map.json",
                "{\"timeout\":\"30\",\"enabled\":\"true\",\"ratio\":\"1.5\"}");

        CloudKeyValueManager toggles = CloudKeyValueManager.getInstance();
        toggles.init();

        assertEquals(30, toggles.getInt("timeout", 5));
        assertTrue(toggles.getBoolean("enabled", false));
        // a missing key or a value of another type gives the default
        assertEquals(5, toggles.getInt("missing", 5));
        // "1.5" does not parse as an int, so the default 7 comes back.
        assertEquals(7, toggles.getInt("ratio", 7));
        assertFalse(toggles.getBoolean("missing", false));
    }

    @Test
    public void aVariableUpdateEventChangesTheValue() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHelper.setContext(app);
        ContextHolder.setContext(app);
        VersionManager.getInstance().init("ch1");
        CloudKeyValueManager toggles = CloudKeyValueManager.getInstance();
        toggles.init();
        // The event's key is the package name followed by ".limit".
        String key = app.getPackageName() + ".limit";

        // A "variable" event of type "ADD" with value "42"; getInt sees 42 straight after onEvent,
        // with no reload.
        toggles.onEvent(CloudCenterEventFactory.buildEvent(key, "42", "variable", "ADD"));

        assertEquals(42, toggles.getInt(key, 5));
    }
}
