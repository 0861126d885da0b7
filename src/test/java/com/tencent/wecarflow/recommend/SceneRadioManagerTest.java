/*
 * Checks that SceneRadioManager's scene list is compared by its set of scene ids, not by their
 * order. The scenes helper builds a response holding only ids. Successive updateSceneList calls
 * then show whether the held list object stays or is swapped. assertSame compares list identity,
 * so a kept list is the very first object and not an equal copy.
 */
package com.tencent.wecarflow.recommend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.response.SceneRadioListResponse;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneRadioManagerTest {

    /**
     * Each scene gets only its id, so the comparison can rest on nothing else.
     */
    private static SceneRadioListResponse scenes(String... ids) {
        List<SceneRadio> list = new ArrayList<>();
        for (String id : ids) {
            SceneRadio scene = new SceneRadio();
            scene.setSceneId(id);
            list.add(scene);
        }
        SceneRadioListResponse response = new SceneRadioListResponse();
        response.setSceneRadioList(list);
        return response;
    }

    /**
     * A reloaded scene list with the same scenes, in any order, keeps the list already held (and
     * so the scene playing and its page); a different list replaces it.
     */
    @Test
    public void sameScenesKeepTheHeldListOthersReplaceIt() {
        // The context and MMKV are set up before the manager singleton is first reached.
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SceneRadioManager manager = SceneRadioManager.getInstance();

        SceneRadioListResponse first = scenes("rain", "night");
        manager.updateSceneList(first);
        // The same two ids in reverse order count as unchanged, and the list from the first update
        // stays held.
        manager.updateSceneList(scenes("night", "rain"));
        assertTrue(manager.isSceneListUnchanged());
        assertSame(first.getSceneRadioList(), manager.getSceneListOrEmpty());

        // One id differs ("night" is replaced by "drive"), which is enough to replace the held
        // list and clear the unchanged flag.
        SceneRadioListResponse other = scenes("rain", "drive");
        manager.updateSceneList(other);
        assertFalse(manager.isSceneListUnchanged());
        assertSame(other.getSceneRadioList(), manager.getSceneListOrEmpty());
    }
}
