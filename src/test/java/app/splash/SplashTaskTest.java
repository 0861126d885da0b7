/*
 * Checks the splash contract end to end under Robolectric. The test sets the context, the
 * key-value store and the script manager first, and only then calls SplashTask.init and asks
 * TaesManager for the contract. It then reads splash resources before any save and after each save
 * to SplashCache. Every getSplashRes call is expected to reflect the latest save.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.wecar.splash.interfaces.ISplashContract;
import com.tencent.wecarflow.bean.SplashResBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taes.manager.TaesManager;

@RunWith(RobolectricTestRunner.class)
public class SplashTaskTest {

    /**
     * The splash task registers the splash contract; with nothing saved there is no operation
     * splash, and a saved schedule running now allows it and hands back what was saved.
     */
    @Test
    public void splashResFollowsTheSavedSchedule() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        // The app opens its key-value stores at start (AppInitHelper).
        MMKV.initialize(RuntimeEnvironment.getApplication());
        TaesManager.getInstance().loadScript(RuntimeEnvironment.getApplication(), "");
        SplashTask.init();
        ISplashContract splash = TaesManager.getInstance().getApi(ISplashContract.class);
        assertNotNull(splash);

        SplashResBean empty = splash.getSplashRes();
        assertFalse(empty.isOperationTimeAllowed());
        assertNull(empty.getImgRes());
        assertEquals("", empty.getPageActivityId());

        // Times are in seconds, so the first save opens a window from a minute before now to a
        // minute after, and now lies inside it.
        long now = System.currentTimeMillis() / 1000;
        SplashCache.getInstance().saveSplashInfo(now - 60, now + 60, now, 5, "src", "act1",
                null, "desc", "ad");
        SplashResBean saved = splash.getSplashRes();
        assertTrue(saved.isOperationTimeAllowed());
        assertEquals(5, saved.getDisplayTime());
        assertEquals("act1", saved.getPageActivityId());
        assertEquals("ad", saved.getTag());

        // A schedule that ended a second ago no longer allows it.
        SplashCache.getInstance().saveSplashInfo(now - 60, now - 1, now, 5, "src", "act1",
                null, "desc", "ad");
        // This save overwrites the same entry with an end of now - 1, so now falls past the window
        // and the operation splash is no longer allowed.
        assertFalse(splash.getSplashRes().isOperationTimeAllowed());
    }
}
