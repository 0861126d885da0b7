package com.tencent.taes.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.taes.framework.auth.IClientVerifyResult;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.listener.LoadListener;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.remote.IEventDispatchService;
import com.tencent.taes.framework.remote.IServiceManagerService;
import com.tencent.taes.framework.server.eventbus.EventDispatchService;
import com.tencent.taes.push.TaesServices;
import com.tencent.taes.remote.api.account.IAccountApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TAESFrameworkManagerTest {

    /** The app's service manager as the framework client sees it: it hands out the event bus. */
    private static final class HostServiceManager extends IServiceManagerService.Stub {
        /**
         * The single bus instance: every lookup of the event-dispatch binder returns this same
         * object, so subscribers and publishers share it.
         */
        final EventDispatchService bus = new EventDispatchService();

        @Override
        public Bundle callExtMethod(Bundle bundle) {
            return null;
        }

        @Override
        public IBinder getIBinder(String pkg, String binderClass, Bundle extra) {
            // Matched on the canonical name of IEventDispatchService.Stub; any other binder class
            // yields null.
            return IEventDispatchService.Stub.class.getCanonicalName().equals(binderClass) ? bus : null;
        }

        @Override
        public void loadServiceComponent(ComponentConfigInfo info, LoadListener listener) {
        }

        @Override
        public void unloadServiceComponent(ComponentConfigInfo info) {
        }

        @Override
        public List<ComponentConfigInfo> getConfigComponents() {
            return null;
        }

        @Override
        public void dispatchEventToAllService(int msgType, Bundle bundle) {
        }

        @Override
        public String getRemoteVersion() {
            return "test";
        }

        @Override
        public String getServerHostPkgName(String moduleName) {
            return "host";
        }

        @Override
        public Bundle getRemoteBinder(String pkg, String binderClass, Bundle extra) {
            Bundle b = new Bundle();
            // Remote binder lookups always answer with just the code 402 and no binder in the
            // bundle.
            b.putInt("code", 402);
            return b;
        }

        @Override
        public void verifyAppId(String appId, String appKey, String signature, String callTime, IClientVerifyResult result) {
        }
    }

    /**
     * init binds the app's service manager and reports success; events published on the
     * framework's bus come back to the subscribers of their name only; an API of a component the
     * config does not name is refused with 307.
     */
    @Test
    public void initConnectsServiceManagerAndRoutesEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the process as the app's start leaves it: the framework's init starts the device id, whose PAL helper binds the device info
        new TaesServices(app);
        HostServiceManager host = new HostServiceManager();
        // Any bindService aimed at this component name is answered with host as the binder, so
        // init connects without a running service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.tencent.taes.framework.server.ServiceManagerService"), host);

        // Only onSuccess counts down; a failed init leaves the count at 1 and surfaces as the
        // assertion after the wait loop.
        CountDownLatch ready = new CountDownLatch(1);
        TAESFrameworkManager manager = TAESFrameworkManager.getInstance();
        manager.init(app, new TAESCommonListener() {
            @Override
            public void onSuccess() {
                ready.countDown();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        // the outcome is told on the main thread
        for (int i = 0; i < 250 && !ready.await(20, TimeUnit.MILLISECONDS); i++) {
            // Each round waits up to 20 ms, then runs what is queued on the paused main looper;
            // 250 rounds bound the wait at about five seconds.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("init never succeeded", 0, ready.getCount());
        assertTrue(manager.isInitSuccess());

        // One-element arrays let the lambdas record what they saw, since captured locals cannot be
        // reassigned.
        IPCEvent[] received = new IPCEvent[1];
        int[] others = new int[1];
        manager.getEventDispatcher().subscribe("event_update_config", event -> received[0] = event);
        manager.getEventDispatcher().subscribe("other_event", event -> others[0]++);
        Bundle data = new Bundle();
        data.putString("key_config", "{}");
        // The checks right after this call rely on delivery having finished by the time publish
        // returns, since nothing is awaited or idled.
        manager.getEventDispatcher().publish(new IPCEvent("event_update_config", data));

        assertNotNull(received[0]);
        assertEquals("{}", received[0].data.getString("key_config"));
        // The subscriber of other_event must not be called for an event with a different name.
        assertEquals(0, others[0]);

        // The failure comes back as an APIResult carrying a code, not as an exception.
        APIResult<IAccountApi> result = manager.getApi("NotConfigured", IAccountApi.class, null);
        assertFalse(result.isSuccess());
        assertEquals(307, result.code);
    }
}
