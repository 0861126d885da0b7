/*
 * Loads one local component through LocalCompManager on a dedicated HandlerThread, then asks for
 * its API. The config names a lifecycle class that reports every step done at once, so loading
 * never stalls. It also names an API interface together with its implementation. Once
 * onCompLoadSuccess fires, getApi returns that implementation behind GreetingApi. The other
 * listener callbacks are left empty.
 */
package com.tencent.taes.framework.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;

import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.interfaces.ICompManager;
import com.tencent.taes.framework.local.lifecycle.api.TAESClientCompLifeCycleApi;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.util.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalCompManagerTest {

    /**
     * Public and static, like the classes below, since the config refers to them only by class
     * name.
     */
    public interface GreetingApi extends AbstractApi {
        String greet();
    }

    public static class GreetingApiImpl implements GreetingApi {
        @Override
        public String greet() {
            return "hello";
        }
    }

    /** A component that finishes each life-cycle step at once. */
    public static class ReadyLifeCycle implements TAESClientCompLifeCycleApi {
        /**
         * Set by setCallBack and used by notifyCycle, so the manager must set it before the first
         * cycle.
         */
        private CallBack callBack;

        @Override
        public void setContext(Context context) {
        }

        @Override
        public void setCallBack(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void notifyCycle(int cycleId, Bundle data) {
            // Reports the cycle back at once with code 0 and no data, so every step ends within
            // the call that starts it.
            callBack.onCallBack(cycleId, 0, null);
        }
    }

    /**
     * A configured local component goes through its life cycle and then hands out its API;
     * a name the config does not hold gets 307.
     */
    @Test
    public void loadsLocalComponentAndBuildsItsApi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        ComponentConfigInfo info = new ComponentConfigInfo();
        info.setName("Greeting");
        info.setType(ComponentConfigInfo.TYPE_LOCAL);
        info.setLifecycleImpCls(ReadyLifeCycle.class.getName());
        ComponentConfigInfo.SupportFeaturesBean feature = new ComponentConfigInfo.SupportFeaturesBean();
        feature.setApi(GreetingApi.class.getName());
        feature.setApiImpl(GreetingApiImpl.class.getName());
        info.setSupportFeatures(Collections.singletonList(feature));

        // The manager is given this thread; the test then waits on a latch rather than idling a
        // looper.
        HandlerThread thread = new HandlerThread("test-local-comp");
        thread.start();
        LocalCompManager manager = new LocalCompManager(app, thread);
        CountDownLatch loaded = new CountDownLatch(1);
        manager.loadComponents(Collections.singletonList(info), new ICompManager.Listener() {
            @Override
            public void onCompLoadSuccess(String name) {
                loaded.countDown();
            }

            @Override
            public void onLoadFail(int code, String msg) {
            }

            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadComplete() {
            }
        });

        // Loading is asynchronous: only onCompLoadSuccess releases the latch, and five seconds is
        // the bound.
        assertTrue("component never loaded", loaded.await(5, TimeUnit.SECONDS));
        APIResult<GreetingApi> result = manager.getApi("Greeting", GreetingApi.class, null);
        assertTrue(result.isSuccess());
        // The returned data is a working GreetingApiImpl, as its greeting shows.
        assertEquals("hello", result.data.greet());
        assertEquals(307, manager.getApi("Unknown", GreetingApi.class, null).code);
        // quitSafely lets already queued messages finish before the thread stops.
        thread.quitSafely();
    }
}
