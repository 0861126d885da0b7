/*
 * Checks the home bubble popup for two message locations, building a real activity under
 * Robolectric and setting the shared context holder before any bubble is made. For each location
 * the test constructs the bubble, sets its text, wires a close listener and then reaches into the
 * bubble's private content view to read the text and click the close icon. The reflective helper
 * ties the test to the field name mContentPopupView, so renaming that field breaks the test with
 * an AssertionError, not a compile error.
 */
package com.tencent.wecarflow.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeBubblePopupWindowTest {

    /**
     * Reads the private popup content view by reflection, because the test needs the inflated
     * layout to find the text and close views inside it.
     */
    private static View contentOf(HomeBubblePopupWindow bubble) {
        try {
            java.lang.reflect.Field field = HomeBubblePopupWindow.class.getDeclaredField("mContentPopupView");
            field.setAccessible(true);
            return (View) field.get(bubble);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field is turned into an AssertionError, so the test fails
            // instead of passing silently.
            throw new AssertionError(e);
        }
    }

    /**
     * An activity message bubble for the avatar or the minibar shows the message text, and its
     * close icon tells the listener.
     */
    @Test
    public void bubbleShowsTheMessageAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context holder is set before any bubble is built, because the bubble is created
        // inside the loop right after.
        ContextHolder2.setContext(activity.getApplicationContext());
        // The same checks run for the avatar location and for the whole-minibar location, each
        // with a new bubble.
        for (IqtMessageLocation location : new IqtMessageLocation[]{
                IqtMessageLocation.AVATAR, IqtMessageLocation.MINIBAR_WHOLE}) {
            HomeBubblePopupWindow bubble = new HomeBubblePopupWindow(activity, location);
            assertEquals(location.getValue(), bubble.getLocation());
            bubble.setText("New songs for you");
            // The width is checked only after setText, so the text must give the bubble a positive
            // width.
            assertTrue(bubble.getWidth() > 0);

            // A one-element array acts as a counter the lambda can change, since a lambda can only
            // capture effectively final locals.
            final int[] closed = {0};
            bubble.setOnCloseListener(() -> closed[0]++);
            View root = contentOf(bubble);
            TextView text = root.findViewById(R.id.tv_content);
            assertEquals("New songs for you", text.getText().toString());
            root.findViewById(R.id.iv_close_pop).performClick();
            // Exactly one call: a single click on the close icon must reach the listener once.
            assertEquals(1, closed[0]);
        }
    }
}
