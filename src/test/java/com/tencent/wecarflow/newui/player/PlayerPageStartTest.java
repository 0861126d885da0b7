/*
 * Tests how BasePlayerFragment.startPlayerPageInternal handles asks that come close together, by
 * counting the page names of the RouterEvents it posts to the default EventBus. A Pages subscriber
 * records each event's page in order. The main looper's clock is advanced with idleFor so that
 * delayed openings happen before the count is read. Each test initialises MMKV first and
 * unregisters its subscriber in finally, so later tests' events are not counted.
 */
package com.tencent.wecarflow.newui.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.router.RouterEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerPageStartTest {

    /**
     * Once registered, onRouterEvent receives each RouterEvent posted to the bus and appends its
     * page name, keeping the order of arrival.
     */
    public static class Pages {
        final List<String> opened = new ArrayList<>();

        @Subscribe
        public void onRouterEvent(RouterEvent event) {
            opened.add(event.getPage());
        }
    }

    /** The test clock starts again at each test while a JVM's statics stay: the last opening is long past, as in a fresh process. */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(BasePlayerFragment.class, "lastStartTime", -1000L);
    }

    @Test
    public void aSecondAskWithin200MsOpensThePageOnce200MsLater() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        BaseAlbumBean album = new BaseAlbumBean();
        album.setAlbumPlayerType(BaseAlbumBean.ALBUM_PLAYER_TYPE_RADIO);
        Pages pages = new Pages();
        EventBus.getDefault().register(pages);
        try {
            // e.g. the open page following the album's change, and the user's tap at once after it
            BasePlayerFragment.startPlayerPageInternal(RuntimeEnvironment.getApplication(), album, 4, "");
            // The second ask comes with no time between; both still post an event, the second
            // after its delay, so the count is two and the second names the radio player's page.
            BasePlayerFragment.startPlayerPageInternal(RuntimeEnvironment.getApplication(), album, 4, "");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(2, pages.opened.size());
            assertEquals("qflow_player_radio", pages.opened.get(1));
        } finally {
            EventBus.getDefault().unregister(pages);
        }
    }

    @Test
    public void threeAsksWithin200MsEachOpenThePage() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        BaseAlbumBean album = new BaseAlbumBean();
        album.setAlbumPlayerType(BaseAlbumBean.ALBUM_PLAYER_TYPE_RADIO);
        Pages pages = new Pages();
        EventBus.getDefault().register(pages);
        try {
            // e.g. a voice command and two quick taps, 50 ms apart
            for (int i = 0; i < 3; i++) {
                // At 50 ms apart, the second and third asks each fall within 200 ms of the one
                // before, yet none of them is dropped: three events in all.
                BasePlayerFragment.startPlayerPageInternal(RuntimeEnvironment.getApplication(), album, 4, "");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(3, pages.opened.size());
        } finally {
            EventBus.getDefault().unregister(pages);
        }
    }
}
