/*
 * An offline Robolectric test of three newui pages. No local server is set up, so every content
 * request fails and the pages show their error views. It starts MainActivity directly and checks
 * the recommend tab's refresh layout, list and error text. It then opens a detail page and the
 * search page through FlowRouter, each time taking the last fragment in the activity's manager as
 * the page on top. The local idle, find and showsText helpers work like those in PageTestSupport,
 * except that idle runs one looper pass without real sleeps and showsText does not accept null.
 * The activity is paused, stopped and destroyed in a finally block.
 */
package com.tencent.wecarflow.newui.mainpage;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.detailpage.mixedflow.FlowDetailMixedflowFragment;
import com.tencent.wecarflow.newui.search.FlowSearchMainFragment;
import com.tencent.wecarflow.router.FlowRouter;

import org.junit.Test;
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

/** The newui pages as the started app shows them, offline (no network is reachable): main tab, a detail page, search. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class NewUiPagesTest {

    /**
     * Advances the main looper's clock by one second and runs every task that falls due in that
     * time. Unlike PageTestSupport.idle it never sleeps in real time, so work posted later from
     * other threads may not be run yet.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search that checks a fragment's own child manager before its later siblings; it
     * gives null when no fragment of the type is found anywhere.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * A view that is not VISIBLE ends the search for its whole subtree, even if the text lies
     * inside it. contentEquals compares the TextView's CharSequence by content. v must not be
     * null, since its visibility is read first.
     */
    private static boolean showsText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (showsText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void finderShowsTheMainTabAndRouterOpensDetailAndSearchPages() throws Exception {
        // The app's own services are hosted before the activity is built, in the same order that
        // PageTestSupport.start uses.
        OwnServices.host(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            showsPages(controller.get());
        } finally {
            // The lifecycle is run to destroy even when an assertion fails, so no live activity is
            // left behind for the next test in the same JVM.
            controller.pause().stop().destroy();
        }
    }

    private static void showsPages(MainActivity activity) throws Exception {
        // Lets the start-up work and the failed loads run before any view is inspected.
        idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The finder screen's recommend tab: its refresh layout and card list, and offline its error view.
        FlowMainPageTabFragment tab = find(fm, FlowMainPageTabFragment.class);
        // The failure message lists the manager's fragments, which shows what was there instead.
        assertNotNull(String.valueOf(fm.getFragments()), tab);
        View tabView = tab.getView();
        assertEquals(View.VISIBLE, tabView.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(View.VISIBLE, tabView.findViewById(R.id.recycler_view).getVisibility());
        // With no network, the recommend tab's error view must show the load-failure text.
        assertTrue(showsText(tabView.findViewById(R.id.list_error_view), "Web load fail"));

        // A detail page through the router: its title, and offline its song list's error view.
        HashMap<String, Object> detail = new HashMap<>();
        // These parameters travel with the router jump; the title is checked on the opened page
        // below.
        detail.put("albumId", "mix-1");
        detail.put("mixedType", "mixed");
        detail.put("action", 2);
        detail.put("title", "Top songs");
        FlowRouter.getInstance().navigate(activity, "qflow_detail_mixed_flow", detail);
        idle();
        // The router's new page is expected to be the last fragment in the activity's manager.
        List<Fragment> shown = fm.getFragments();
        Fragment top = shown.get(shown.size() - 1);
        assertTrue(String.valueOf(shown), top instanceof FlowDetailMixedflowFragment);
        // The title passed in the parameters must be shown somewhere on the detail page.
        assertTrue(showsText(top.getView(), "Top songs"));
        View list = top.getView().findViewById(R.id.song_list_view);
        // The error view is looked up inside the song list view, so a same-id view elsewhere on
        // the page does not count.
        assertTrue(showsText(list.findViewById(R.id.error_view), "Web load fail"));

        // The search page through the router: the hot word as the box's hint, and its main list.
        HashMap<String, Object> search = new HashMap<>();
        // The hot word passed here must come back as the search box's hint.
        search.put("hotWord", "jazz");
        FlowRouter.getInstance().navigate(activity, "qflow_search", search);
        idle();
        shown = fm.getFragments();
        top = shown.get(shown.size() - 1);
        assertTrue(String.valueOf(shown), top instanceof FlowSearchMainFragment);
        TextView box = top.getView().findViewById(R.id.search_edit_text);
        assertEquals(View.VISIBLE, box.getVisibility());
        // String.valueOf turns a null hint into "null", so a missing hint fails the assertion
        // instead of throwing.
        assertEquals("jazz", String.valueOf(box.getHint()));
        assertEquals(View.VISIBLE, top.getView().findViewById(R.id.search_main_list).getVisibility());
    }
}
