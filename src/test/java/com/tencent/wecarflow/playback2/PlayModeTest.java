/*
 * Exercises the index arithmetic of the play modes directly, with no player. It covers sequential
 * wrap-around for non-music content, a shuffle that forms one cycle over all items and extends at
 * its tail, repeat-one mapping, and a one-way order that clamps at the ends. Each mode is given
 * setTotal before any index is asked of it.
 */
package com.tencent.wecarflow.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlayModeTest {

    /** Non-music content always plays in order and wraps at both ends. */
    @Test
    public void notMusicContentPlaysSequentiallyAndWraps() {
        NotMusicPlayModeManager manager = new NotMusicPlayModeManager();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setTotal(3);
        // The switch is called on purpose: even after it, the manager still steps in order.
        manager.switchPlayMode(RuntimeEnvironment.getApplication());

        assertEquals(1, manager.getNextIndex(0));
        // With total 3, the next of the last index 2 wraps to 0, and the previous of 0 wraps to 2.
        assertEquals(0, manager.getNextIndex(2));
        assertEquals(2, manager.getPreIndex(0));
        assertEquals(0, manager.getPreIndex(1));
    }

    /** Shuffle visits every item once per round, and previous undoes next. */
    @Test
    public void shuffleVisitsEveryItemOnceAndPreviousStepsBack() {
        RandomPlayMode mode = new RandomPlayMode();
        mode.setTotal(6);
        Set<Integer> seen = new HashSet<>();
        int index = mode.getHeadOffset();
        for (int i = 0; i < 6; i++) {
            assertTrue(seen.add(index));
            int next = mode.computeNextIndex(index);
            // Stepping back from any next index must land on the index it came from, so next and
            // previous are inverses along the shuffle.
            assertEquals(index, mode.computePreIndex(next));
            index = next;
        }
        // After six steps over six items the walk is back at the head, so the shuffle order is one
        // closed cycle.
        assertEquals(mode.getHeadOffset(), index);

        // Growing the list keeps the order so far and adds the new items at its end.
        int tail = mode.getTailOffset();
        mode.setTailSize(2);
        int added = mode.computeNextIndex(tail);
        // The two new items take indexes 6 and 7, so the one after the old tail must be one of
        // them and not an earlier item.
        assertTrue(added == 6 || added == 7);
    }

    /** Repeat-one stays on the item; one-way stops at the last item instead of wrapping. */
    @Test
    public void repeatOneStaysAndOneWayStopsAtTheEnd() {
        SinglePlayMode single = new SinglePlayMode();
        single.setTotal(4);
        // Repeat-one maps index 2 of 4 to itself.
        assertEquals(2, single.mapIndex(2));

        OneWayMode oneWay = new OneWayMode();
        oneWay.setTotal(4);
        // With total 4, index 3 is last and its next is 3 again; -1, before the start, steps to 0.
        assertEquals(3, oneWay.computeNextIndex(3));
        assertEquals(0, oneWay.computeNextIndex(-1));
        // Previous from 2 stays at 2 in one-way mode.
        assertEquals(2, oneWay.computePreIndex(2));
    }
}
