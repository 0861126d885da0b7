package com.tencent.wecarflow.broadcast2;

import static org.junit.Assert.assertEquals;

import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import taes.manager.TaesManager;

@RunWith(RobolectricTestRunner.class)
public class BroadcastChannelManagerTest {

    /** Records what the channel manager asks quick play to play. */
    static class RecordingQuickPlay implements IQuickPlayContract {
        final List<QuickPlayFeedItem> played = new ArrayList<>();

        @Override
        public void quickPlay(QuickPlayFeedItem item, QuickPlayCallback callback) {
            played.add(item);
        }

        @Override
        public void clearQuickPlayTask() {
        }

        @Override
        public String getVersion() {
            return null;
        }
    }

    private static BroadcastFeedItem channel(String id, String name) {
        BroadcastFeedItem item = new BroadcastFeedItem();
        item.setId(id);
        item.setName(name);
        item.setSourceInfo("src-" + id);
        return item;
    }

    /**
     * A channel picked by index from the saved channel list is played as a broadcast through quick
     * play; an index outside the list is refused with -1.
     */
    @Test
    public void channelPickedByIndexPlaysThroughQuickPlay() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        TaesManager.getInstance().loadScript(RuntimeEnvironment.getApplication(), "");
        RecordingQuickPlay quickPlay = new RecordingQuickPlay();
        TaesManager.getInstance().registerApi(IQuickPlayContract.class, quickPlay);

        List<BroadcastFeedItem> channels = new ArrayList<>();
        channels.add(channel("101", "News FM"));
        channels.add(channel("102", "Traffic"));
        channels.add(channel("103", "Music"));
        BroadcastChannelManager.getInstance().setBroadcastList(channels);

        assertEquals(-1, BroadcastChannelManager.getInstance().playIndexChannel(3));
        assertEquals(-1, BroadcastChannelManager.getInstance().playIndexChannel(-1));
        assertEquals(0, quickPlay.played.size());

        assertEquals(0, BroadcastChannelManager.getInstance().playIndexChannel(1));
        assertEquals(1, quickPlay.played.size());
        QuickPlayFeedItem played = quickPlay.played.get(0);
        assertEquals("broadcast", played.getType());
        assertEquals("102", played.getId());
        assertEquals("Traffic", played.getTitle());
        assertEquals("src-102", played.getSourceInfo());
    }
}
