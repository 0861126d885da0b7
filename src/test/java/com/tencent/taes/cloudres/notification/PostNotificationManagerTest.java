/*
 * Checks how PostNotificationManager.showNotification is shown through
 * DefaultPostNotificationImpl. When an activity is set, a DefaultNotificationDialog opens on it.
 * With no activity, DialogActivity is started only when the second setNotificationProperty
 * argument is true. setUp clears the shared singleton so a property set by one test does not carry
 * into the next.
 */
package com.tencent.taes.cloudres.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.taes.cloudres.R;
import com.tencent.taes.cloudres.tools.ApplicationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostNotificationManagerTest {

    @Before
    public void setUp() {
        ApplicationHelper.setContext(RuntimeEnvironment.getApplication());
        DefaultPostNotificationImpl.getInstance().clear();
    }

    @Test
    public void noticeShowsOnTheCurrentActivityAndCancelCloses() {
        // setup() takes the activity through create, start and resume, so a dialog can be shown on
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultPostNotificationImpl.getInstance().setNotificationProperty(activity, false, null);

        // The first two arguments land in the title and content_msg views; the last two are the
        // button labels.
        PostNotificationManager.getInstance().showNotification("Update", "Restart to apply", "Restart", "Later");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DefaultNotificationDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Restart to apply", ((TextView) dialog.findViewById(R.id.content_msg)).getText().toString());
        // A click on the cancel button must dismiss the dialog.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutActivityTheNoticeOpensItsOwnScreenOnlyWhenAllowed() {
        DefaultPostNotificationImpl.getInstance().setNotificationProperty(null, false, null);
        PostNotificationManager.getInstance().showNotification("Update", "Restart to apply", "Restart", "Later");
        // With no activity and the flag false, nothing is started and the notice is dropped.
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        DefaultPostNotificationImpl.getInstance().setNotificationProperty(null, true, null);
        PostNotificationManager.getInstance().showNotification("Update", "Restart to apply", "Restart", "Later");
        // The started intent names DialogActivity as its component.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
    }
}
