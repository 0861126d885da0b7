/*
 * Checks the sound effect manager singleton under Robolectric, where no sound engine is present.
 * Both lists come back empty, so choosing an effect is refused with code 30001 and no effect
 * becomes ready.
 */
package com.tencent.wecarflow.media.player.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectManagerTest {

    /**
     * An effect can only be chosen from the list the sound engine recommends; with no engine
     * there is nothing to choose and the selection is refused.
     */
    @Test
    public void effectOutsideTheRecommendedListIsRefused() {
        SoundEffectManager manager = SoundEffectManager.getInstance();
        assertTrue(manager.getRecommendEffectList().isEmpty());
        assertTrue(manager.getCarBrandList().isEmpty());

        // With the recommended list empty every id is refused, 7 included, and the refusal leaves
        // isEffectReady false.
        assertEquals(30001, manager.useEffect(7));
        assertFalse(manager.isEffectReady());
    }
}
