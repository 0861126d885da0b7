/*
 * Checks how FlowMusicPlayerVM pages the play list, without starting the app. Because no
 * application class is configured, the test itself brings up MMKV, loads the TaesManager script,
 * and registers the lyric and VIP services before building the view model. The first
 * loadMore(false) publishes synchronously. The second loadMore(true) is only checked after the
 * main looper is idled.
 */
package com.tencent.wecarflow.newui.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.lyricimpl.LyricTask;
import com.tencent.wecarflow.b2.musicvip.MusicVipTask;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.playback2.PlayListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taes.manager.TaesManager;

@RunWith(RobolectricTestRunner.class)
public class FlowMusicPlayerVMTest {

    @Test
    public void playerListShowsThePlayListFirstAndAnEndedListPagesNoFurther() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // loadScript comes before the getApi lookups below, which then decide whether each task
        // still has to register its API.
        TaesManager.getInstance().loadScript(RuntimeEnvironment.getApplication(), "none");
        // the app's start registers the lyric and VIP services the player page reads
        if (TaesManager.getInstance().getApi(ILyricContract.class) == null) {
            LyricTask.init();
        }
        if (TaesManager.getInstance().getApi(IMusicVipContract.class) == null) {
            MusicVipTask.init();
        }
        FlowMusicPlayerVM viewModel = new FlowMusicPlayerVM();

        // the page's first pull publishes the list now playing, as a pull-down (not silent) result
        viewModel.loadMore(false);
        // Read with no idle in between, so this first pull sets playlistLiveData synchronously to
        // the manager's current list.
        assertEquals(PlayListManager.getInstance().getPlayList(), viewModel.playlistLiveData.getValue().data);
        assertFalse(viewModel.playlistLiveData.getValue().silent);

        // the next pull: with the list at its end nothing new arrives, and the page stops loading
        assertTrue(PlayListManager.getInstance().isPlayListEnd());
        viewModel.loadMore(true);
        // The end-of-list result is only checked after the main looper runs the work that
        // loadMore(true) posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewModel.playlistLiveData.getValue().data);
        assertTrue(viewModel.playlistLiveData.getValue().silent);
    }
}
