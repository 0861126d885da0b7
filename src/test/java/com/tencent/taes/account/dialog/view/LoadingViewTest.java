/*
 * Checks the loading view by laying it out and drawing it into a Canvas whose drawCircle only
 * records its arguments, so the dots' radii and paint colours can be compared without rendering
 * anything.
 */
package com.tencent.taes.account.dialog.view;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.taes.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The account dialog's loading view draws its three dots at the size it was last laid out at. */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void aViewLaidOutAgainAtANewSizeDrawsThreeDotsOfThatSize() {
        LoadingView view = new LoadingView(RuntimeEnvironment.getApplication());
        // The first layout at 100x20 would give dots of radius 20 * 0.8 / 2 = 8; the second, at
        // 200x40, must replace that size.
        view.layout(0, 0, 100, 20);
        view.layout(0, 0, 200, 40);

        List<Float> radii = new ArrayList<>();
        // Only drawCircle is overridden, so the list gets one entry per dot drawn.
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                radii.add(radius);
            }
        });
        // a 200x40 view: radius 40 * 0.8 / 2
        assertEquals(Arrays.asList(16f, 16f, 16f), radii);
    }

    @Test
    public void aViewLaidOutAndThenSetToDayDrawsItsDotsInTheDayColours() {
        LoadingView view = new LoadingView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 20);
        // setDay is called after the view is already laid out; the drawn dots must still take the
        // day colours.
        view.setDay(true);

        List<Integer> colors = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Two gray dots and one white dot, in drawing order.
        assertEquals(Arrays.asList(res.getColor(R.color.gray_day), res.getColor(R.color.gray_day),
                res.getColor(R.color.white_day)), colors);
    }
}
