/*
 * Checks the skin manager's mode switches directly, without a page. Night sets the night flag and
 * loads skin 15 in the resource skin manager, day sets the day flag, and turning on follow-system
 * keeps day set beside it.
 */
package com.tencent.wecarflow.newui.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.SkinManager;

import com.tencent.mmkv.MMKV;

@RunWith(RobolectricTestRunner.class)
public class FlowSkinUpdateManagerTest {

    @Test
    public void skinPageChoicesStoreTheModeAndLoadTheMatchingSkin() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The manager is a single shared instance whose state carries over within the process, so
        // each step sets the mode it then checks.
        FlowSkinUpdateManager skins = FlowSkinUpdateManager.getInstance();

        // the skin page's "night" choice
        skins.setSkinMode(false, false);
        assertTrue(skins.isNightSkin());
        assertFalse(skins.isFollowSystemSkin());
        assertEquals(15, SkinManager.getInstance().getSkinPkgInfo().getSkinId());

        // its "day" choice (the day skin package itself is an asset the tree doesn't hold yet)
        skins.setSkinMode(true, false);
        assertTrue(skins.isDaySkin());

        // following the system keeps that bit beside the day/night one
        skins.setAutoDayNightEnabled(true);
        assertTrue(skins.isFollowSystemSkin());
        assertTrue(skins.isDaySkin());
    }
}
