/*
 * Builds QQBindActivity through start-up and keeps references to its loading and failure
 * containers. It then drains the main looper so the failed login request is handled before both
 * visibilities are checked.
 */
package com.tencent.wecarbase.taiaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tencent.wecarbase.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * With no account signed in, the QQ bind screen's login request fails and the screen shows its
 * error layout instead of the loading layout.
 */
@RunWith(RobolectricTestRunner.class)
public class QQBindActivityTest {

    @Test
    public void notSignedInShowsTheLoadFailedLayout() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        ActivityController<QQBindActivity> controller = Robolectric.buildActivity(QQBindActivity.class).setup();
        QQBindActivity activity = controller.get();
        // The views are looked up before idling, so the assertions check the same view objects
        // after the failure has been handled.
        View loading = activity.findViewById(ResourceUtils.getIdentifier("loading_container", "id"));
        View failed = activity.findViewById(ResourceUtils.getIdentifier("load_fail_container", "id"));

        shadowOf(Looper.getMainLooper()).idle();

        // After the failure the loading layout is GONE, not just INVISIBLE, so it takes no space
        // beside the error layout.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, failed.getVisibility());
    }
}
