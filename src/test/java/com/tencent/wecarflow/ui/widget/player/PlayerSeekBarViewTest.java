/*
 * Unit tests of PlayerSeekBarView built directly from the application context. One sets progress
 * out of range both ways and checks that the bar clamps it and that its listener hears the clamped
 * values. The other sets a taste start progress and checks that the thumbnail's horizontal bias
 * equals the real start's bias plus the played view's percent width.
 */
package com.tencent.wecarflow.ui.widget.player;

import static org.junit.Assert.assertEquals;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

/** A seek is kept within 0..max, and the listener hears the kept value. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSeekBarViewTest {

    @Test
    public void seekIsClampedToTheBar() {
        PlayerSeekBarView bar = new PlayerSeekBarView(RuntimeEnvironment.getApplication());
        // Only progress changes are recorded; the tracking callbacks are left empty because
        // setProgressInternal is the only call made.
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

        // 25000 is taken to be above the bar's max, so the kept progress is the max.
        bar.setProgressInternal(25000, true);
        assertEquals(bar.getMaxProgress(), bar.getProgress());
        bar.setProgressInternal(-5, true);
        assertEquals(0, bar.getProgress());
        // One entry for each call, in order, holding the clamped values rather than the 25000 and
        // -5 that were asked for.
        assertEquals(List.of(bar.getMaxProgress(), 0), heard);
    }

    /** With an ad lead-in, the thumbnail sits where the played part of the bar ends. */
    @Test
    public void thumbnailFollowsProgressAfterAnAdLeadIn() {
        PlayerSeekBarView bar = new PlayerSeekBarView(RuntimeEnvironment.getApplication());
        // The taste start is set before the progress, and the progress of 1000 lies below the 2000
        // taste start.
        bar.setTasteStartProgress(2000);
        bar.setProgress(1000);

        ConstraintLayout.LayoutParams start = (ConstraintLayout.LayoutParams)
                bar.findViewById(R.id.player_progress_bar_real_start).getLayoutParams();
        ConstraintLayout.LayoutParams played = (ConstraintLayout.LayoutParams)
                bar.findViewById(R.id.player_progress_bar_colorful_view).getLayoutParams();
        ConstraintLayout.LayoutParams thumb = (ConstraintLayout.LayoutParams)
                bar.getThumbnailView().getLayoutParams();
        // The layout params are read with no measure or layout pass, so setProgress itself must
        // write these fractions; the sum is compared within 0.001.
        assertEquals(start.horizontalBias + played.matchConstraintPercentWidth, thumb.horizontalBias, 0.001f);
    }
}
