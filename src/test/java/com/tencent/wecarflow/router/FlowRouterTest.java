/*
 * Checks FlowRouter's navigation events through the default EventBus. The test registers itself as
 * a subscriber for the length of each test. Navigations and a pop on the router singleton then
 * post RouterEvents, which are collected into a list. @Subscribe's default thread mode delivers
 * them on the posting thread, so the list is complete as soon as the calls return.
 */
package com.tencent.wecarflow.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlowRouterTest {

    /**
     * Events are collected in posting order, so index 0 is the first navigate, index 1 the second
     * and index 2 the pop.
     */
    private final List<RouterEvent> events = new ArrayList<>();

    @Subscribe
    public void onRouterEvent(RouterEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // The default bus is process-wide, so the test unregisters in tearDown to stop receiving
        // events after the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** A page jump is posted with what the page registered; unregistered pages get type and mode 1. */
    @Test
    public void navigatePostsRegisteredPageSettingsAndPopPostsPop() {
        FlowRouter router = FlowRouter.getInstance();
        Map<String, Object> extras = Collections.singletonMap("pageType", (Object) 2);
        // Extras, page type and launch mode are registered under one page name, and a later
        // navigate to that name reads all three.
        router.registerExtras("test_like_page", extras);
        router.registerPageType("test_like_page", 2);
        router.registerLaunchMode("test_like_page", 3);
        Map<String, Object> params = Collections.singletonMap("tabIndex", (Object) 1);

        router.navigate(RuntimeEnvironment.getApplication(), "test_like_page", params);
        // This page has no registrations and no params, so its event carries a null params value
        // and falls back to 1 for type and mode.
        router.navigate(RuntimeEnvironment.getApplication(), "test_unregistered_page");
        router.pop();

        assertEquals(3, events.size());
        RouterEvent jump = events.get(0);
        // The event type is 0 for a jump and 1 for a pop, as checked at the end.
        assertEquals(0, jump.getEventType());
        assertEquals("test_like_page", jump.getPage());
        assertEquals(2, jump.getPageType());
        assertEquals(3, jump.getLaunchMode());
        // The params and extras maps are passed on as the same objects, not copied.
        assertSame(params, jump.getParams());
        assertSame(extras, jump.getExtras());

        RouterEvent plain = events.get(1);
        assertEquals(1, plain.getPageType());
        assertEquals(1, plain.getLaunchMode());
        assertNull(plain.getParams());

        assertEquals(1, events.get(2).getEventType());
    }
}
