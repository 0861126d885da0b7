/*
 * Calls the SDK's showFeedBackCenter, takes the intent it started from the shadow application, and
 * builds the activity from that same intent so the activity sees the extras the SDK set. The
 * fragment in root_layout is checked before and after clicking the new-feedback button.
 */
package com.tencent.wecarbase.taifeedback.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.wecarbase.WeCarBaseSDK;
import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.common.ConfigManager;
import com.tencent.wecarbase.config.SDKConfig;
import com.tencent.wecarbase.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK opens the feedback centre on its history page; "new feedback" turns to the
 * recording page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHistoryActivityTest {

    @Test
    public void feedbackCentreOpensOnHistoryAndTurnsToFeedback() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ResourceUtils.init(app);
        // ConfigManager is given a default-built SDKConfig before the SDK call below runs.
        ConfigManager.getInstance().init(new SDKConfig.Builder().build());

        WeCarBaseSDK.getInstance().showFeedBackCenter(app, "test", null, null, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The intent's target is resolved through the package manager, so the check holds whether
        // the intent names the class directly or reaches it by an action.
        assertEquals(FeedbackHistoryActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        FeedbackHistoryActivity activity = Robolectric.buildActivity(FeedbackHistoryActivity.class, started)
                .setup().get();
        // Both fragments are looked up in the same container, so the click replaces the history
        // page rather than adding a second one elsewhere.
        int container = ResourceUtils.getIdentifier("root_layout", "id");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(container) instanceof FeedbackHistoryFragment);

        activity.findViewById(ResourceUtils.getIdentifier("feedback_history_new", "id")).performClick();
        // The fragment change runs on the main looper, so it is idled before the container is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(container) instanceof FeedbackFragment);
    }
}
