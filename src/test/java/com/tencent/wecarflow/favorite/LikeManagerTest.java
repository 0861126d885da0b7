/*
 * Checks LikeManager, a singleton that keeps liked ids and passes like events to its listeners.
 * One recording listener writes each callback as a short string, and tearDown removes it so later
 * tests start with no listener. The tests cover comma-separated ids, duplicate registration and
 * the success or failure choice made by the notify calls.
 */
package com.tencent.wecarflow.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LikeManagerTest {

    /**
     * Callbacks in arrival order, as "kind id" or "status ids liked".
     */
    private final List<String> events = new ArrayList<>();

    private final LikeManager.LikeListener listener = new LikeManager.LikeListener() {
        @Override
        public void onAdd(String songId) {
            events.add("add " + songId);
        }

        @Override
        public void onAddFailure(String songId) {
            events.add("addFailure " + songId);
        }

        @Override
        public void onLikeStatusChanged(String songId, boolean isLiked) {
            events.add("status " + songId + " " + isLiked);
        }

        @Override
        public void onRemove(String songId) {
            events.add("remove " + songId);
        }

        @Override
        public void onRemoveFailure(String songId) {
            events.add("removeFailure " + songId);
        }
    };

    /**
     * Removal is needed because the manager is shared across tests and would keep calling this
     * listener.
     */
    @After
    public void tearDown() {
        LikeManager.getInstance().removeListener(listener);
    }

    /**
     * A station's subscribe status, as the program list reports it, marks each of the comma
     * separated ids liked and is told to the listeners once each, however often they registered.
     */
    @Test
    public void subscribeStatusMarksEveryIdAndReachesListenersOnce() {
        LikeManager likes = LikeManager.getInstance();
        likes.addListener(listener);
        // Registering the same listener twice must still give one callback per event.
        likes.addListener(listener);

        // "b1,b2" is split at the comma, so b1 and b2 are each marked liked.
        likes.setLikeStates("b1,b2", true);
        likes.notifyLikeStatusChanged("b1,b2", true);

        assertTrue(likes.isLiked("b1"));
        assertTrue(likes.isLiked("b2"));
        assertFalse(likes.isLiked("b3"));
        // One event for the whole "b1,b2" string, not one per id and not one per registration.
        assertEquals(1, events.size());
        assertEquals("status b1,b2 true", events.get(0));

        // Unliking b1 alone leaves b2 liked.
        likes.setLikeStates("b1", false);
        assertFalse(likes.isLiked("b1"));
        assertTrue(likes.isLiked("b2"));
    }

    /**
     * The server's answer picks the callback: a failed like or unlike goes to the failure
     * callbacks, so the view can roll back.
     */
    @Test
    public void failedRequestsReachTheFailureCallbacks() {
        LikeManager likes = LikeManager.getInstance();
        likes.addListener(listener);

        // The boolean picks the callback: true goes to onAdd or onRemove, false to the failure
        // callbacks.
        likes.notifyAdd("s1", true);
        likes.notifyAdd("s2", false);
        likes.notifyRemove("s3", true);
        likes.notifyRemove("s4", false);

        // Four calls give four events in the same order, one per call.
        assertEquals("add s1", events.get(0));
        assertEquals("addFailure s2", events.get(1));
        assertEquals("remove s3", events.get(2));
        assertEquals("removeFailure s4", events.get(3));
    }
}
