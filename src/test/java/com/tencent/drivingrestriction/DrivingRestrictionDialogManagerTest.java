/*
 * Tests the driving restriction dialog manager against a ResourcesInterfaceV3 stub that supplies a
 * JSON config string, no images and a dimension scale of 1.5. One test checks the scene change
 * broadcasts and attribute lookups through the singleton manager. The other builds ConfigManager
 * directly to check which scenes have their dialog enabled, the fallbacks for unknown scenes and
 * for empty or broken JSON, and how dimensions are scaled.
 */
package com.tencent.drivingrestriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;

import com.tencent.drivingrestriction.utils.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrivingRestrictionDialogManagerTest {

    /**
     * The video scene's dialog is enabled and has a tip text, while the base scene's dialog is
     * disabled; the assertions below read these values back.
     */
    private static final String CONFIG = "{\"videoDrivingControlDialog\":{\"isEnable\":true,\"tipText\":\"stop\"},"
            + "\"baseDrivingControlDialog\":{\"isEnable\":false}}";

    /**
     * Each call wraps the given JSON; getImageDrawable returns null for every name, and
     * getDimenScale returns 1.5.
     */
    private static DrivingRestrictionDialogManager.ResourcesInterfaceV3 resources(String json) {
        return new DrivingRestrictionDialogManager.ResourcesInterfaceV3() {
            @Override
            public Drawable getImageDrawable(String name) {
                return null;
            }

            @Override
            public String getJsonObjectString() {
                return json;
            }

            @Override
            public float getDimenScale() {
                return 1.5f;
            }
        };
    }

    @Test
    public void enterAndExitSceneAreBroadcastWithThePackage() {
        Application app = RuntimeEnvironment.getApplication();
        DrivingRestrictionDialogManager manager = DrivingRestrictionDialogManager.getInstance();
        // init takes the stub's JSON, which getConfigAttribute reads further down.
        manager.init(app, resources(CONFIG));

        manager.enterScene(DrivingRestrictionConstant.SCENE_TYPE_VIDEO);
        manager.exitScene(DrivingRestrictionConstant.SCENE_TYPE_VIDEO);

        // The broadcast list may hold earlier intents, so the last two are taken as the enter and
        // exit intents sent here.
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent enter = sent.get(sent.size() - 2);
        Intent exit = sent.get(sent.size() - 1);
        assertEquals(DrivingRestrictionConstant.ACTION_DRIVING_CONTROL_SCENE_CHANGE, enter.getAction());
        assertEquals(app.getPackageName(), enter.getStringExtra(DrivingRestrictionConstant.EXTRA_PACKAGE_NAME));
        assertEquals(DrivingRestrictionConstant.SCENE_TYPE_VIDEO, enter.getStringExtra(DrivingRestrictionConstant.EXTRA_SCENE_TYPE));
        assertEquals(DrivingRestrictionConstant.SCENE_STATE_ENTER, enter.getStringExtra(DrivingRestrictionConstant.EXTRA_SCENE_STATE));
        assertEquals(DrivingRestrictionConstant.SCENE_STATE_EXIT, exit.getStringExtra(DrivingRestrictionConstant.EXTRA_SCENE_STATE));
        // the scene's config is reachable through the manager
        assertEquals("stop", manager.getConfigAttribute("videoDrivingControlDialog", "tipText", "none"));
        // A key that the scene lacks gives back the default passed in.
        assertEquals("none", manager.getConfigAttribute("videoDrivingControlDialog", "missing", "none"));
    }

    @Test
    public void sceneConfigDecidesWhetherTheDialogIsEnabled() {
        ConfigManager config = new ConfigManager(resources(CONFIG));
        assertTrue(config.getSceneDialogEnable(DrivingRestrictionConstant.SCENE_TYPE_VIDEO));
        assertFalse(config.getSceneDialogEnable(DrivingRestrictionConstant.SCENE_TYPE_BASE));
        // unknown scenes fall back to the base dialog's config
        assertFalse(config.getSceneDialogEnable("sceneTypeUnknown"));
        // no or broken config: disabled
        assertFalse(new ConfigManager(resources("")).getSceneDialogEnable(DrivingRestrictionConstant.SCENE_TYPE_VIDEO));
        assertFalse(new ConfigManager(resources("{bad")).getSceneDialogEnable(DrivingRestrictionConstant.SCENE_TYPE_VIDEO));

        // dimensions are scaled by the screen scale and truncated
        ConfigManager dimens = new ConfigManager(resources("{\"baseDrivingControlDialog\":{\"w\":\"25\",\"x\":\"abc\"}}"));
        // Selects the base scene's object, which getConfigDimen then reads from.
        dimens.updateCurrentSceneJsonObject(DrivingRestrictionConstant.SCENE_TYPE_BASE);
        // 25 times the 1.5 scale is 37.5, which is truncated to 37.
        assertEquals(37, dimens.getConfigDimen("w"));
        // A value that is not a number gives DIMEN_NULL instead of throwing.
        assertEquals(ConfigManager.DIMEN_NULL, dimens.getConfigDimen("x"));
    }
}
