/*
 * Drives the PAL client end to end inside one process. It clears the client's static state, makes
 * the app's own IPCService the bind target, initialises in local adaptation mode and pumps the
 * main looper until onConnected delivers a platform info. The connected manager is then asked for
 * the power manager. That manager's calls must fail with FeatureNotSupportedException naming the
 * method.
 */
package com.tencent.tai.pal.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.ipc.IPCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PALServiceManagerTest {

    /**
     * In local adaptation the app's own IPCService serves the PAL apis: the client connects, gets a
     * manager, and a feature the platform lacks answers FeatureNotSupportedException.
     */
    @Test
    public void localModeConnectsToOwnServiceAndReportsUnsupportedFeatures() throws Exception {
        // the process's PAL client is new, as when the app starts (a test before it in this JVM may have
        // initialised it, e.g. the driving restriction manager, and its first config stays for good)
        for (String field : new String[]{"mConfig", "sServiceManager"}) {
            // Both statics are private, so they are reached through reflection. Passing null as
            // the target object is how a static field is set.
            java.lang.reflect.Field f = PALServiceManager.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Built through Robolectric so that the service's onCreate has run before onBind hands out
        // its binder below.
        IPCService service = Robolectric.buildService(IPCService.class).create().get();
        // Robolectric's shadow answers a bindService for this component with the given binder. The
        // client's bind therefore lands on the in-process service instead of looking up another
        // package.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IPCService.class), service.onBind(new Intent()));

        // A one-element array lets the anonymous listener hand its result out. A null info is
        // ignored, so the loop below keeps waiting.
        PlatformSupportInfo[] connected = new PlatformSupportInfo[1];
        PALServiceManager.init(app, new PALServiceManager.ManagerStateListener() {
            @Override
            public void onConnected(PlatformSupportInfo info) {
                if (info != null) {
                    connected[0] = info;
                }
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onError(int errorCode) {
            }
        }, PALServiceManager.AdaptationMode.ADAPTATION_TYPE_LOCAL);

        // Polls at most 500 rounds, each advancing the main looper by 10 ms of fake clock and
        // sleeping 5 ms of real time. It gives up after about 5 s of fake clock and 2.5 s of wall
        // time. The real sleep leaves room for work running on other threads.
        for (int i = 0; i < 500 && connected[0] == null; i++) {
            // Advancing the clock lets the delayed steps of the handshake run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // Fails here if the loop ran out before onConnected delivered a non-null info.
        assertNotNull(connected[0]);
        assertTrue(PALServiceManager.isServiceConnected());
        // In local mode the adaptation package is the app's own package.
        assertEquals(app.getPackageName(), PALServiceManager.getCurrentAdaptationPackageName());

        PALPowerManager power = PALServiceManager.getService(PALPowerManager.class);
        assertFalse(power.isSupported());
        try {
            power.getPowerInfo();
            fail();
        } catch (FeatureNotSupportedException e) {
            // The exception message carries the name of the unsupported method, which is what this
            // check relies on.
            assertTrue(e.getMessage().contains("getPowerInfo"));
        }
        PALServiceManager.destroy();
    }
}
