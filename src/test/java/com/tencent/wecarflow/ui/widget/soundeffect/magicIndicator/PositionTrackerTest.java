/*
 * Checks the progress callbacks PositionTracker emits when a three-page pager is dragged from page
 * 0 by an offset of 0.3.
 */
package com.tencent.wecarflow.ui.widget.soundeffect.magicIndicator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PositionTrackerTest {

    /** A drag from the first of three pages a third of the way on is told to both pages it moves between. */
    @Test
    public void aDragReportsPartialProgress() {
        PositionTracker tracker = new PositionTracker();
        List<String> heard = new ArrayList<>();
        tracker.setListener(new PositionTracker.PositionListener() {
            @Override
            public void onEnter(int index, int totalCount) {
            }

            @Override
            public void onLeaveProgress(int index, int totalCount, float progress, boolean leftToRight) {
                heard.add("leave " + index + " " + progress);
            }

            @Override
            public void onEnterProgress(int index, int totalCount, float progress, boolean leftToRight) {
                heard.add("enter " + index + " " + progress);
            }

            @Override
            public void onExit(int index, int totalCount) {
            }
        });
        // The drag starts from this state: three items, with page 0 selected.
        tracker.setItemCount(3);
        tracker.onPageSelected(0);

        // State 1 is the pager's dragging state.
        tracker.onPageScrollStateChanged(1);
        tracker.onPageScrolled(0, 0.3f, 300);

        // The list records callbacks in call order, and onEnter and onExit add nothing to it. The
        // 0.3 offset reaches pages 0 and 1 unchanged as progress, and page 2 is reported with
        // progress 1.0 ahead of them.
        assertEquals(List.of("enter 2 1.0", "enter 0 0.3", "leave 1 0.3"), heard);
    }
}
