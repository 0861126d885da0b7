package com.tencent.wecarflow.ui.widget.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A seek is kept within 0..max, and the listener hears the kept value. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSeekBarViewTest {

    @Test
    public void seekIsClampedToTheBar() {
        PlayerSeekBarView bar = new PlayerSeekBarView(RuntimeEnvironment.getApplication());
        List<Integer> heard = new ArrayList<>();
        bar.setSeekBarListener(new PlayerSeekBarView.SeekBarListener() {
            @Override
            public void onStopTracking(PlayerSeekBarView seekBar) {
            }

            @Override
            public void onProgressChanged(PlayerSeekBarView seekBar, int progress, boolean fromUser) {
                heard.add(progress);
            }

            @Override
            public void onStartTracking(PlayerSeekBarView seekBar) {
            }
        });

        bar.setProgressInternal(25000, true);
        assertEquals(bar.getMaxProgress(), bar.getProgress());
        bar.setProgressInternal(-5, true);
        assertEquals(0, bar.getProgress());
        assertEquals(List.of(bar.getMaxProgress(), 0), heard);
    }
}
