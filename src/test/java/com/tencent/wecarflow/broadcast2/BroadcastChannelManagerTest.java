/*
 * Checks the BroadcastChannelManager singleton: index checks on the channel list, handing next and
 * previous to a registered navigator, and clearing. It also checks that playing a channel by index
 * sends quick play's programme request to a local ContentServer. Both tests set the channel list
 * on the shared instance. tearDown releases the navigator so a Player from one test does not
 * decide switches in the next.
 */
package com.tencent.wecarflow.broadcast2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.ContentServer;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.quickplay.QuickPlayFeedTask;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BroadcastChannelManagerTest {

    /** The broadcast player's side of channel switching. */
    static class Player implements BroadcastChannelManager.ChannelNavigator {
        /**
         * Toggled by the test to decide what canPlayPrevious answers.
         */
        boolean previousAllowed;
        int nextCalls;

        @Override
        public boolean canPlayPrevious() {
            return previousAllowed;
        }

        @Override
        public boolean playNext() {
            nextCalls++;
            // Next always succeeds, so the manager's result for next depends only on the navigator
            // being asked.
            return true;
        }
    }

    @After
    public void tearDown() {
        BroadcastChannelManager.getInstance().releaseNavigator();
    }

    private static BroadcastFeedItem channel(String id) {
        BroadcastFeedItem item = new BroadcastFeedItem();
        item.setId(id);
        return item;
    }

    /**
     * While a broadcast player is open it decides the channel switches: next goes to it, and
     * previous is refused with -1 when it has none; a channel index outside the list is -1.
     */
    @Test
    public void openPlayerDecidesSwitchesAndBadIndexesAreRefused() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        List<BroadcastFeedItem> channels = new ArrayList<>();
        channels.add(channel("101"));
        channels.add(channel("102"));
        BroadcastChannelManager manager = BroadcastChannelManager.getInstance();
        manager.setBroadcastList(channels);
        // With two channels the valid indexes are 0 and 1, so 2 and -1 are both refused with -1.
        assertEquals(-1, manager.playIndexChannel(2));
        assertEquals(-1, manager.playIndexChannel(-1));

        Player player = new Player();
        manager.setNavigator(player);
        // With a navigator set, next returns 0 and is passed to the player exactly once.
        assertEquals(0, manager.playNextChannel());
        assertEquals(1, player.nextCalls);
        // Previous is refused while the player reports it cannot go back, and accepted with 0 once
        // it can.
        assertEquals(-1, manager.playPreviousChannel());
        player.previousAllowed = true;
        assertEquals(0, manager.playPreviousChannel());

        // After clear there is no stored list (null), and with a null cached list even index 0 is
        // refused.
        manager.clear();
        assertNull(manager.loadBroadcastList());
        manager.cacheChannelList(null);
        assertEquals(-1, manager.playIndexChannel(0));
    }

    /** The last channel of the list is played by its index like any other: quick play asks for its programmes. */
    @Test
    public void lastChannelIsPlayedByItsIndex() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        // Sets up both context holders, MMKV and QuickPlayFeedTask for the quick play path that
        // playIndexChannel takes in this test.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        QuickPlayFeedTask.init();
        List<BroadcastFeedItem> channels = new ArrayList<>();
        channels.add(channel("101"));
        channels.add(channel("102"));
        BroadcastChannelManager manager = BroadcastChannelManager.getInstance();
        manager.setBroadcastList(channels);
        try (ContentServer server = new ContentServer()) {
            // Index 1 is the last of the two channels and returns 0.
            assertEquals(0, manager.playIndexChannel(1));
            // takeRequest gives null after 5 seconds without a request, so the check covers both
            // no request and a request for the wrong channel id.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertTrue("no programme request", request != null
                    && request.getBody().readUtf8().contains("\"id\":\"102\""));
        }
    }
}
