/*
 * Runs the app against a local MockWebServer and drives it as a user would. The constructor starts
 * the server and points the content client's domain at it. A test then fills replies and files,
 * calls start, and acts through tap, touch, drag and open, using idle to let replies arrive.
 * Optionally it calls offline, and close puts everything back. The server thread's dispatcher
 * reads replies and files and records into fetched at each request, so what a test puts in before
 * start is there for the first page load. The static helpers search view and fragment trees
 * depth-first and give no result for hidden views.
 */
package com.tencent.wecarflow.newui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.ReportThreads;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.router.FlowRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The started app with its content API on a local server: each reply is the JSON that the test
 * gives for an API path's last segment, wrapped as the gateway wraps it ({"data": ...}); a file the test gives is
 * served as it is, another .wav path gets a tone to play; other paths fail. The gateway's domain switch points the content client at the server, and back on close.
 */
public class PageTestSupport implements AutoCloseable {

    /**
     * One server per instance; its root URL becomes the client's domain until close.
     */
    public final MockWebServer server = new MockWebServer();
    /**
     * JSON bodies by the last path segment, without the {"data": ...} wrapper, which the
     * dispatcher adds.
     */
    public final Map<String, String> replies = new HashMap<>();
    /** Files (audio, pictures) by the path's last segment, served as they are; the names of those fetched. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Filled on the server's thread in arrival order; a file fetched twice appears twice.
     */
    public final List<String> fetched = new CopyOnWriteArrayList<>();
    /**
     * Set by start; while it is null, close skips the activity teardown and the helpers that read
     * it cannot be used.
     */
    public ActivityController<MainActivity> controller;
    /**
     * The domain in use before the switch; close sets it back.
     */
    private final String previousDomain;
    /**
     * Set by offline so that close does not shut the server down a second time.
     */
    private boolean offline;

    public PageTestSupport() throws IOException {
        // the content client's first use sets the gateway's domain; the server's comes after it
        TaaNetworkProxy.getInstance();
        previousDomain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // For example, "/a/b/getfirstpagev3tab?x=1" gives "getfirstpagev3tab". A path
                // without '/' gives lastIndexOf -1, so the whole path is kept, and the split drops
                // the query.
                String api = path.substring(path.lastIndexOf('/') + 1).split("\\?")[0];
                // Files are checked first, so a given file wins over both the .wav tone and a
                // reply of the same name.
                byte[] file = files.get(api);
                if (file != null) {
                    fetched.add(api);
                    return new MockResponse().setBody(new Buffer().write(file));
                }
                // endsWith looks at the whole path, query included, so a .wav path followed by a
                // query string is not matched here and falls through to the replies.
                if (path.endsWith(".wav")) {
                    return new MockResponse().setBody(new Buffer().write(FlowMusicPlayerTest.wav()));
                }
                String body = replies.get(api);
                // A segment with no reply gets a 404. A known one, for example {"errcode":0}, is
                // served as {"data":{"errcode":0}}.
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody("{\"data\":" + body + "}");
            }
        });
        server.start();
        // The switch happens only after the server has started, so it has a port, and it points
        // the client at the server's root.
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
    }

    /**
     * Starts the app as the launcher does. A start is a new process, so the app-wide click throttle starts unset as in
     * a fresh process (the test clock starts again at each test, while a JVM's statics stay from the test before).
     */
    public MainActivity start() throws Exception {
        ReflectionHelpers.setStaticField(FlowUIUtils.class, "lastClickTime", 0L);
        OwnServices.host(RuntimeEnvironment.getApplication());
        // setup runs the activity through create, start, resume and visible, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first content requests answer on network threads, and idle lets the main looper show
        // their results before the activity is returned.
        idle();
        return controller.get();
    }

    /** Serves the recommend tab with the main screen's four fixed cards: favourites, played lately, own lists, requests. */
    public void serveFixedCards() {
        // Only one tab is served, so the recommend tab is the whole bar.
        replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"}]}");
        StringBuilder modules = new StringBuilder();
        String[][] cards = {{"COLLECT", "My favourites"}, {"RECENTLY_PLAYED", "Played lately"}, {"SELF_PLAYLIST", "My lists"},
                {"FUN_ORDER_SONG", "Requests"}};
        for (String[] c : cards) {
            // A comma goes before every card but the first. The first card yields
            // {"module_base_info":{"module_id":"COLLECT","module_name":"COLLECT","module_title":"My
            // favourites"}}, with the name used as the id.
            modules.append(modules.length() == 0 ? "" : ",").append("{\"module_base_info\":{\"module_id\":\"").append(c[0])
                    .append("\",\"module_name\":\"").append(c[0]).append("\",\"module_title\":\"").append(c[1]).append("\"}}");
        }
        replies.put("getrecommendhomepagemodule", "{\"errcode\":0,\"module_list\":[" + modules + "]}");
    }

    /** The page on top of the started app (the last fragment that is not a dialog, which has its own window). */
    public Fragment top() {
        // Dialog fragments are passed over without resetting the result. For fragments [A, B,
        // dialog] it gives B, and with no fragments, or only dialogs, it gives null.
        Fragment top = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            top = f instanceof DialogFragment ? top : f;
        }
        return top;
    }

    /** Opens a page through the router, as the program's jumps do, and gives the fragment on top. */
    public Fragment open(String page, Map<String, Object> params) {
        // The parameters are copied into a HashMap, so any Map can be given, including an
        // immutable one.
        FlowRouter.getInstance().navigate(controller.get(), page, new HashMap<>(params));
        idle();
        List<Fragment> shown = controller.get().getSupportFragmentManager().getFragments();
        // Unlike top(), this takes the very last fragment, so a dialog opened by the jump would be
        // returned.
        return shown.get(shown.size() - 1);
    }

    public static void idle() {
        // the replies come on the network threads; the main looper then shows them
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the remaining rounds still run.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Touches the view's centre as a finger does: a touch down and up sent to its window (activity or dialog). The
     * centre is mapped up the view's parents here, as getLocationInWindow does, but without the window's shared
     * scratch array, which another thread using it at the same time was seen to shift.
     */
    public static void touch(View view) {
        // Starts at the view's centre in its own coordinates; a 200 by 80 view gives (100, 40).
        float[] at = {view.getWidth() / 2f, view.getHeight() / 2f};
        View v = view;
        // Each step applies the view's transform matrix, then adds its left and top less the
        // parent's scroll. A view at left 30 in a parent scrolled by 10 adds 20 to x. The loop
        // stops at the root, whose parent is not a View.
        for (; v.getParent() instanceof View; v = (View) v.getParent()) {
            v.getMatrix().mapPoints(at);
            at[0] += v.getLeft() - ((View) v.getParent()).getScrollX();
            at[1] += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        // v is now the root view, and the point is in its coordinates.
        touch(v, at[0], at[1]);
    }

    /** Touches the window whose root view is given at x, y of the window, then lets the app answer. */
    public static void touch(View window, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up event's time is 50 ms later. The looper is
        // not advanced between them, so the app sees a plain tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A home-page module as the content API gives it: its name (also its id), its title and its items' fields. */
    public static String module(String name, String title, String items) {
        // items must be JSON member text such as "\"key\":[...]", because it is appended after a
        // comma inside the module object; an empty string adds nothing. module("COLLECT", "T", "")
        // gives an object with just the base info.
        return "{\"module_base_info\":{\"module_id\":\"" + name + "\",\"module_name\":\"" + name + "\",\"module_title\":\""
                + title + "\"}" + (items.isEmpty() ? "" : "," + items) + "}";
    }

    /** A finger's drag on the window whose root view is given, from y0 to y1, held at its end so that it does not fling. */
    public static void drag(View window, float x, float y0, float y1) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Sixteen moves 20 ms apart. The first ten reach y1 in equal steps; with y0 600 and y1
        // 100, the first move is at 550 and the tenth at 100. The last six stay at y1, so the
        // speed at release is near zero.
        for (int i = 1; i <= 16; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            float y = i >= 10 ? y1 : y0 + (y1 - y0) * i / 10;
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event lands at y1, where the moves ended, so no last jump is seen.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0));
        idle();
    }

    /**
     * The page on top (of the type given) takes a touch on the spot of the main screen's avatar (the right end of its
     * search bar), where it has nothing of its own: the main screen beneath does not open its avatar's page.
     */
    public static void assertTakesTouchesOverTheMainScreen(MainActivity activity, Class<?> page) {
        // A copy is taken because the manager's list is read again after the touch and compared
        // with this one.
        List<Fragment> shown = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        // The failure message lists the fragments, to show which page was on top instead.
        assertTrue(shown.toString(), page.isInstance(shown.get(shown.size() - 1)));
        touch(activity.findViewById(R.id.avatar));
        // An equal list means the touch neither added nor removed any fragment.
        assertEquals(shown, activity.getSupportFragmentManager().getFragments());
    }

    /** Taps the tab bar's entry with the title, as a user does. */
    public static void tap(View tabBar, String title) {
        // Only a visible label counts, so a hidden copy of the same title is skipped.
        View label = withText(tabBar, title);
        assertNotNull(title, label);
        View v = label;
        // Climbs from the label to its nearest ancestor with a click listener; some ancestor below
        // the root must have one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        // performClick goes straight to the listener without touch events; idle then lets the
        // switch and any loads it starts finish.
        v.performClick();
        idle();
    }

    /** The shown view under v with the text (a hidden copy of it, as a tab's unselected text, is passed over). */
    public static View withText(View v, String text) {
        // Gives the first match in depth-first order; a hidden view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first through child managers: a fragment's own children are searched before its later
     * siblings, and null comes back when there is no match.
     */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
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

    /** Whether a shown view under v shows the text. */
    public static boolean showsText(View v, String text) {
        // A null view gives false, so a findViewById that finds nothing can be passed in directly.
        if (v == null || v.getVisibility() != View.VISIBLE) {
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

    /** Takes the content API's server away, as when the car has no network. */
    public void offline() throws IOException {
        // After shutdown the server's port no longer answers, so content requests fail as they
        // would with no network.
        server.shutdown();
        offline = true;
    }

    @Override
    public void close() throws IOException {
        // The activity is destroyed first, then the report threads are drained. Only after that
        // does the client get its earlier domain back and the server stop, unless offline has
        // already stopped it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ReportThreads.drain();
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(previousDomain);
        if (!offline) {
            server.shutdown();
        }
    }
}
