/*
 * Starts MainActivity directly and routes to the single-service binding dialog for cpId 3 with no
 * service JSON. It polls for up to 10 seconds until the dialog's user_container holds exactly one
 * FlowErrorView, then clicks the close icon and checks that the dialog is gone or no longer
 * showing. find returns the first FlowBindDialog among the activity's fragments, and it is called
 * on every pass because the dialog does not appear at once.
 */
package com.tencent.wecarflow.newui.bindservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.router.FlowRouter;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The single-service binding dialog as the router opens it in the started app: it loads the service's binding item
 * (from the server, whose address is fixed in the code: out of reach here, so the dialog shows its error view in
 * place of the binding template), and its close button dismisses it.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowBindDialogTest {

    @Test
    public void routerOpensTheBindDialogWhichShowsTheErrorOfflineAndCloses() throws Exception {
        // Runs before the activity is built, so the app's own services are hosted when it starts.
        OwnServices.host(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Map<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "");
            params.put("cpId", 3);
            params.put("serviceDataJson", "");
            params.put("openFrom", "");
            FlowRouter.getInstance().navigate(activity, "qflow_service_binding_single", params);

            FlowBindDialog dialog = null;
            ViewGroup container = null;
            // Each pass sleeps 50 ms of real time so background loading can progress, then
            // advances the looper 100 ms to deliver its results.
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; SystemClock.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                dialog = find(activity.getSupportFragmentManager().getFragments());
                // Null-safe because the dialog or its rootView may not exist yet on early passes.
                container = dialog == null || dialog.rootView == null ? null : dialog.rootView.findViewById(R.id.user_container);
                // Breaks only on the settled state of one error child; any other content keeps the
                // loop polling.
                if (container != null && container.getChildCount() == 1 && container.getChildAt(0) instanceof FlowErrorView) {
                    break;
                }
            }
            assertNotNull(dialog);
            assertTrue(dialog.getDialog().isShowing());
            // These asserts repeat the loop's condition, so a timeout fails here and shows the
            // child that was found.
            assertEquals(1, container.getChildCount());
            assertTrue(String.valueOf(container.getChildAt(0)), container.getChildAt(0) instanceof FlowErrorView);

            View close = dialog.rootView.findViewById(R.id.closeIv);
            assertEquals(View.VISIBLE, close.getVisibility());
            close.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Passes if the dialog has left the fragment list, or its window is null or hidden.
            assertFalse(find(activity.getSupportFragmentManager().getFragments()) != null
                    && dialog.getDialog() != null && dialog.getDialog().isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns null when none is present, which the polling loop treats as not yet opened.
     */
    private static FlowBindDialog find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof FlowBindDialog) {
                return (FlowBindDialog) fragment;
            }
        }
        return null;
    }
}
