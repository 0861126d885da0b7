/*
 * Switches SkinUpdateManager2 between day and night and reads colours through SkinResources. The
 * switch to day extracts a skin file from the assets into the files directory and makes
 * SkinManager load it. After that, a colour defined by the skin resolves to the skin's value.
 * Switching back to night restores the app's own value. Starting from night fixes a known state,
 * whatever an earlier test left.
 */
package com.tencent.wecarflow.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.tencent.wecarflow.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.resources.SkinManager;
import app.resources.SkinResources;
import app.skin.util.SkinThemeConfigUtils;

@RunWith(RobolectricTestRunner.class)
public class SkinUpdateManager2Test {

    /**
     * The day skin is copied from the app's assets and loaded as a package of its own: its colours
     * replace the app's same-named ones, the rest keep the app's values; night goes back to the
     * app's own resources.
     */
    @Test
    public void daySkinLoadsFromTheAssetsAndNightGoesBack() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        SkinUpdateManager2 skins = new SkinUpdateManager2();
        // Night first sets a known starting colour before the switch is checked.
        skins.setSkin(false);
        assertEquals(Color.parseColor("#FF101418"), SkinResources.getColor(R.color.common_bg));

        skins.setSkin(true);

        // The day skin is copied to files/skin/wecar_day.skin before it is loaded.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "skin/wecar_day.skin").exists());
        assertTrue(SkinThemeConfigUtils.isDayThemeCurrent());
        // The skin path is the package name of the day skin.
        assertEquals("com.tencent.wecarflow.skin.day", SkinManager.getInstance().getSkinPath());
        assertEquals(Color.parseColor("#FFF2F3F5"), SkinResources.getColor(R.color.common_bg));
        // A second colour is checked under the day skin, so the test covers more than common_bg.
        assertEquals(Color.parseColor("#E6000000"), SkinResources.getColor(R.color.flow_common_black_90));

        // Going back to night sets the night theme, and common_bg returns to its starting value.
        skins.setSkin(false);
        assertTrue(SkinThemeConfigUtils.isNightThemeCurrent());
        assertEquals(Color.parseColor("#FF101418"), SkinResources.getColor(R.color.common_bg));
    }
}
