/*
 * Starts the framework through TaesServices and waits until the four configured components report
 * loaded. It then requests each component's API interfaces by component name; Push must answer two
 * of them. assertApi fails with the component name, the interface and the framework's code
 * description.
 */
package com.tencent.taes.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.dataota.IDataOtaApi;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.push.IPushApi;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.tracereport.ITraceReportApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The services component_config.json names load through the app's service manager and their
 * APIs answer by the names the code asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerComponentsTest {

    @Test
    public void configuredComponentsBindAndHandOutTheirApis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TAESFrameworkManager framework = new TaesServices(app).startFramework();
        String[] names = {"Push", "TraceReport", "DataOta", "Location"};
        // waitFor keeps running the main looper until every name is loaded, or fails after its 15
        // second deadline.
        TaesServices.waitFor(() -> {
            for (String name : names) {
                if (!framework.isCompLoaded(name)) {
                    return false;
                }
            }
            return true;
        });

        assertApi(framework, "Push", IPushApi.class);
        // The same Push component must also hand out the extended interface.
        assertApi(framework, "Push", IPushExApi.class);
        assertApi(framework, "TraceReport", ITraceReportApi.class);
        assertApi(framework, "DataOta", IDataOtaApi.class);
        assertApi(framework, "Location", ILocationApi.class);
    }

    private static <T> T assertApi(TAESFrameworkManager framework, String name, Class<T> api) {
        APIResult<T> result = framework.getApi(name, api, null);
        // The message names the component and interface, so a failure shows which binding failed
        // and why.
        assertTrue(name + " " + api.getSimpleName() + ": " + result.codeDescription(), result.isSuccess());
        assertNotNull(result.data);
        return result.data;
    }
}
