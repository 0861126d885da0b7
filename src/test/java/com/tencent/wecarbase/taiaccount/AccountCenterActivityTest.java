/*
 * Builds AccountCenterActivity through its full start-up with no account signed in and lets the
 * main looper run. It then finds the failure container by the resource name that ResourceUtils
 * resolves.
 */
package com.tencent.wecarbase.taiaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tencent.wecarbase.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account centre opens with its layout and, with no account signed in, shows the load-failed
 * layout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterActivityTest {

    @Test
    public void notSignedInShowsTheLoadFailedLayout() {
        // ResourceUtils must be initialised before the activity is built, because view ids here
        // are resolved by name through it.
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        AccountCenterActivity activity = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idle();

        // The activity stays open when no one is signed in; it shows the failure layout instead of
        // closing.
        assertFalse(activity.isFinishing());
        View failed = activity.findViewById(ResourceUtils.getIdentifier("load_fail_container", "id"));
        assertEquals(View.VISIBLE, failed.getVisibility());
    }
}
