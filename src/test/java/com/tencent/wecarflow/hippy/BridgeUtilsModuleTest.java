/*
 * Drives BridgeUtilsModule the way the Hippy bridge does: it finds public methods by their
 * @HippyMethod names and invokes them reflectively. It then reads what reached the default
 * EventBus through a subscriber registered around each test. The module is built with a null
 * argument and given a fixed engine tag, so each posted event can be checked for that tag, its
 * type, its params and its promise. Because the bus is shared by the whole process, registering in
 * setUp and unregistering in tearDown keeps one test's events out of another's.
 */
package com.tencent.wecarflow.hippy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The JS pages call BridgeUtilsModule by its method names; each call reaches the page's providers
 * as a HippyUserEvent on the event bus, tagged with the engine the module belongs to.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeUtilsModuleTest {

    /**
     * Keeps every HippyUserEvent posted on the default bus while it is registered, in posting
     * order, so tests can read them by index.
     */
    public static class Collector {
        final List<HippyUserEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(HippyUserEvent event) {
            events.add(event);
        }
    }

    /**
     * Promise stub that only remembers what it was handed. rejectedCalled is kept apart from
     * rejected, so a rejection whose error is null still shows up.
     */
    static class RecordingPromise implements Promise {
        Object resolved;
        Object rejected;
        boolean rejectedCalled;

        public boolean isCallback() { return true; }
        public String getCallId() { return "1"; }
        public void setTransferType(HippyEngine.BridgeTransferType type) { }
        public void resolve(Object result) { resolved = result; }
        public void reject(Object error) { rejectedCalled = true; rejected = error; }
    }

    private final Collector collector = new Collector();
    private BridgeUtilsModule module;

    @Before
    public void setUp() {
        EventBus.getDefault().register(collector);
        module = new BridgeUtilsModule(null);
        // This tag is the value every test expects to find in mPageTag.
        module.setEngineTag("qflow_page_search");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(collector);
    }

    /** Calls the module the way the bridge does: by the name in its @HippyMethod annotation. */
    private void callFromJs(String name, Object... args) throws Exception {
        // getMethods returns only public methods, inherited ones included, so a @HippyMethod on a
        // non-public method is never found and the call ends in the AssertionError. The first
        // method whose annotation name matches is invoked, and invoke throws if args do not fit
        // its parameters.
        for (Method method : BridgeUtilsModule.class.getMethods()) {
            HippyMethod annotation = method.getAnnotation(HippyMethod.class);
            if (annotation != null && annotation.name().equals(name)) {
                method.invoke(module, args);
                return;
            }
        }
        throw new AssertionError("no @HippyMethod " + name);
    }

    @Test
    public void callWithPromiseReachesTheProvidersAsATaggedUserEvent() throws Exception {
        HippyMap params = new HippyMap();
        params.pushInt("type", 1702);
        params.pushString("keyword", "jay");
        RecordingPromise promise = new RecordingPromise();

        // The map carries type 1702 and a keyword. The test expects both in the single posted
        // event, with the page tag set from the module.
        callFromJs("callNativeWithPromise", params, promise);

        assertEquals(1, collector.events.size());
        HippyUserEvent event = collector.events.get(0);
        assertEquals(1702, event.type);
        assertEquals("qflow_page_search", event.mPageTag);
        assertEquals("jay", event.params.getString("keyword"));
        // The event exposes the promise through two fields, and both must point at the very object
        // the caller passed.
        assertSame(promise, event.promise);
        assertSame(promise, event.mPromise);
    }

    @Test
    public void callWithoutParamsIsRejectedAndPostsNothing() throws Exception {
        RecordingPromise promise = new RecordingPromise();

        // With null params the promise is rejected, resolve is never called and nothing reaches
        // the bus.
        callFromJs("callNativeWithPromise", null, promise);

        assertTrue(promise.rejectedCalled);
        assertNull(promise.resolved);
        assertTrue(collector.events.isEmpty());
    }

    @Test
    public void plainInvokesCarryTheTypeAndNoPromise() throws Exception {
        HippyMap params = new HippyMap();
        params.pushInt("type", 55);
        // The map call is posted first and keeps the same HippyMap object (assertSame below).
        // commonInvoke takes a bare int as its type, and its event carries no promise but still
        // carries the engine tag.
        callFromJs("mapInvoke", params);
        callFromJs("commonInvoke", 42);

        assertEquals(2, collector.events.size());
        assertEquals(55, collector.events.get(0).type);
        assertSame(params, collector.events.get(0).params);
        assertEquals(42, collector.events.get(1).type);
        assertNull(collector.events.get(1).promise);
        assertEquals("qflow_page_search", collector.events.get(1).mPageTag);
    }
}
