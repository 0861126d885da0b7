/*
 * Checks how ComponentUtils turns a JSON config into two lists. Entries of type local go to the
 * local list, while the service and base entries both land in the server list, in config order. A
 * local entry with no name is dropped, and a missing supportFeatures array reads back as an empty
 * list. Text that is not JSON yields an empty list rather than an exception.
 */
package com.tencent.taes.framework;

import static org.junit.Assert.assertEquals;

import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.parser.ComponentUtils;
import com.tencent.taes.util.config.ConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentUtilsTest {

    /** Local components load in the app's process; all others go through the service manager. */
    @Test
    public void splitsLocalAndServerComponents() {
        ConfigInfo config = new ConfigInfo("{\"components\":["
                + "{\"name\":\"Music\",\"type\":\"local\",\"supportFeatures\":[{\"api\":\"a.Api\",\"apiImpl\":\"a.Impl\"}]},"
                + "{\"name\":\"Account\",\"type\":\"service\",\"actionName\":\"act\"},"
                + "{\"name\":\"TaaHttp\",\"type\":\"base\"},"
                + "{\"type\":\"local\"}]}");

        List<ComponentConfigInfo> local = ComponentUtils.getLocalComponents(config);
        List<ComponentConfigInfo> server = ComponentUtils.getServerComponents(config);

        assertEquals(1, local.size());
        assertEquals("Music", local.get(0).getName());
        // findFeature looks a feature up by its api class name and returns the bean that holds the
        // implementation's name.
        assertEquals("a.Impl", local.get(0).findFeature("a.Api").getApiImpl());
        assertEquals(2, server.size());
        assertEquals(0, server.get(1).getSupportFeatures().size());
        assertEquals(0, ComponentUtils.getLocalComponents(new ConfigInfo("not json")).size());
    }
}
