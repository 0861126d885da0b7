/*
 * Drives MainActivity through what the running app does: launch intents, router pages, the debug
 * screens, first-run agreement and permissions, and exit. Most tests call start, which builds the
 * activity from an intent, keeps its controller in the shared field and idles one second; they
 * then look at the top fragment, a fragment's "page" argument, or the next activity or service the
 * app started. setUp resets the tap throttle, and tearDown closes the controller and resets
 * process-wide state (agreement flag, CommonParams, granted permissions), so every test begins as
 * a first run. The first-run tests leave REQUIRED ungranted so the permission alert asks; the rest
 * grant it before starting.
 */
package com.tencent.wecarflow;

import org.junit.experimental.categories.Category;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarbase.h5.H5Activity;
import com.tencent.wecarbase.taiaccount.QQBindActivity;
import com.tencent.wecarbase.taifeedback.history.FeedbackHistoryActivity;
import com.tencent.taes.nettest.NetTestActivity;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.hippy.base.JsFragmentHostActivity;
import com.tencent.wecarflow.launcherwidget.UpdateWidgetService;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.newui.bindservice.FlowBindDialog;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.mainpage.widget.PermissionAlertDialogFragment;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementDialog;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementHelper;
import com.tencent.wecarflow.newui.personcenter.PersonalCenterFragment;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.base.FragmentUtils;
import com.tencent.wecarflow.ui.debug.SettingsDebugFragment;
import com.tencent.wecarflow.ui.videoplay.VideoPlayFragment;
import com.tencent.wecarflow.ui.webview.CommonLinkWebActivity;
import com.tencent.wecarflow.ui.webview.WebViewActivity;
import com.tencent.wecarflow.utils.PermissionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The main screen's jobs as the started app runs them: launch intents, the router's pages, the debug screen, exit.
 * Native graphics gives the app shell's tests a sandbox of their own (as AppStartTest).
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainActivityJobsTest {
    private static final String[] REQUIRED = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};

    private Application app;
    /**
     * Set by start and closed in tearDown. A test that starts a second time must close the first
     * activity itself, since start overwrites the field.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OwnServices.host(app);
        // The taps' throttle keeps the last tap's time for the process; each test's clock starts anew.
        ReflectionHelpers.setStaticField(FlowUIUtils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // destroy is in a finally, so an exception from pause or stop still destroys the
            // activity.
            try {
                controller.pause().stop();
            } finally {
                controller.destroy();
            }
        }
        ReportThreads.drain();
        // The agreement is kept process-wide: the sandbox's other tests start, as before, from a first run.
        agreement().encode(PrivacyAgreementHelper.KEY_IS_AGREED, false);
        CommonParams.setAgreementAgreed(false);
        // So are the permissions asked for: a later first run's request is not taken for one denied for good.
        ReflectionHelpers.<Set<String>>getStaticField(PermissionHandler.class, "grantedPermissions").clear();
    }

    private MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume; the idle then runs what
        // those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(1);
        return controller.get();
    }

    private static void idle(int seconds) {
        // Moves the looper's clock forward and runs every task due within that time, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * An intent that names the main screen and a page ("from" = open_user_center, and the search action's
     * open_search) opens that page over the finder.
     */
    @Test
    public void launchIntentOpensTheNamedPage() {
        shadowOf(app).grantPermissions(REQUIRED);
        // Both values must land on PersonalCenterFragment with page "qflow_page_401". Each pass
        // first closes the previous activity, because start replaces the field.
        for (String from : new String[]{"open_user_center", "open_search"}) {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("from", from));
            Fragment top = FragmentUtils.getTopFragment(activity);
            assertTrue(from + ": " + top, top instanceof PersonalCenterFragment);
            assertEquals("qflow_page_401", top.getArguments().getString("page"));
        }
    }

    /** The widget's launch intents open their pages, the history from a cold start, the likes on a running screen. */
    @Test
    public void widgetIntentsOpenHistoryAndLikes() {
        shadowOf(app).grantPermissions(REQUIRED);
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("type", "channel_history"));
        assertEquals("qflow_history_page", FragmentUtils.getTopFragment(activity).getArguments().getString("page"));
        // newIntent hands the intent to the running activity rather than to a new one, so this
        // checks the path for a screen that is already open.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("type", "channel_like"));
        idle(1);
        assertEquals("qflow_like_page", FragmentUtils.getTopFragment(activity).getArguments().getString("page"));
    }

    /** A banner jump ("type" = tab_recommend with the banner's data) opens the banner's target, from a cold start and on a running screen. */
    @Test
    public void bannerIntentOpensTheBannerTarget() {
        shadowOf(app).grantPermissions(REQUIRED);
        // %s fills landing_page_index, for example "qflow_detail_songlist".
        String banner = "{\"id\":\"b1\",\"item_type\":\"album\",\"jump_info\":{\"landing_page_index\":\"%s\",\"content_sheet_id\":\"s1\"}}";
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("type", "tab_recommend")
                .putExtra("data", String.format(banner, "qflow_detail_songlist")));
        // opened scans every fragment rather than the top one, since the first-run agreement can
        // sit above the page.
        assertTrue(opened(activity, "qflow_detail_songlist"));
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("type", "tab_recommend")
                .putExtra("data", String.format(banner, "qflow_detail_toplist")));
        idle(1);
        assertTrue(opened(activity, "qflow_detail_toplist"));
    }

    /** Whether the page is open (under the first run's agreement, which shows over it). */
    private static boolean opened(MainActivity activity, String page) {
        // Fragments without arguments are skipped, and the first "page" match returns true.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && page.equals(fragment.getArguments().getString("page"))) {
                return true;
            }
        }
        return false;
    }

    /** A voice (semantic) launch intent reaching the running main screen: "where" 7 shows the binding of the service it names. */
    @Test
    public void semanticIntentShowsTheServiceBinding() {
        shadowOf(app).grantPermissions(REQUIRED);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("semantic", "5").putExtra("where", 7));
        idle(1);
        Fragment top = FragmentUtils.getTopFragment(activity);
        assertTrue(String.valueOf(top), top instanceof FlowBindDialog);
        assertEquals("qflow_service_binding_single", top.getArguments().getString("page"));
    }

    /** The debug test screen (declared, started by its component) sends the main screen its canned voice request. */
    @Test
    public void debugTestScreenSendsItsVoiceRequest() {
        Intent open = new Intent(app, TestActivity.class);
        // A non-null resolve shows that the manifest declares the screen.
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        ActivityController<TestActivity> test = Robolectric.buildActivity(TestActivity.class, open).setup();
        // The click only records a started intent; MainActivity is not built, so the test checks
        // that intent's target and extras.
        test.get().findViewById(R.id.btnWhite).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(1, sent.getIntExtra("where", 0));
        assertTrue(sent.getStringExtra("semantic").contains("\"domain\":\"music\""));
        test.pause().stop().destroy();
    }

    /** The router's page table: the debug settings page opens as a fragment of the main screen; its net test starts. */
    @Test
    public void routerOpensTheDebugScreen() {
        shadowOf(app).grantPermissions(REQUIRED);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        FlowRouter.getInstance().navigate(activity, "qflow_debug_setting");
        idle(1);
        Fragment top = FragmentUtils.getTopFragment(activity);
        assertTrue(String.valueOf(top), top instanceof SettingsDebugFragment);
        // The debug page's net_test button must start NetTestActivity, and the resolve below shows
        // that the manifest declares it.
        top.getView().findViewById(R.id.net_test).performClick();
        Intent netTest = shadowOf(app).getNextStartedActivity();
        assertEquals(NetTestActivity.class.getName(), netTest.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(netTest, 0));
    }

    /**
     * First run: the privacy agreement shows over the main screen; agreeing asks for the storage permission,
     * and once it is granted the main screen finishes its start (the launcher-widget service is started).
     */
    @Test
    public void firstRunAgreementThenPermissionsThenStart() {
        MainActivity activity = agreeOnFirstRun();
        // The alert's btnCv makes the storage request that is answered below.
        ShadowActivity.PermissionsRequest request = touchButton(activity, "PermissionAlertDialog", R.id.btnCv);

        // Empties the started-services record, so the next service taken comes from the start that
        // the grant finishes.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the start asked for before
        }
        shadowOf(app).grantPermissions(REQUIRED);
        // new int[] is all zeros, which is PERMISSION_GRANTED, one per requested permission.
        // Request code 1 matches what touchButton checked.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle(1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), started.getComponent().getClassName());
    }

    /**
     * First run, the storage permission denied: the deny-check shows; its left button asks again, its right one
     * closes the app (the main screen finishes and the process ends).
     */
    @Test
    public void firstRunDeniedAsksAgainThenQuits() {
        MainActivity activity = agreeOnFirstRun();
        ShadowActivity.PermissionsRequest request = touchButton(activity, "PermissionAlertDialog", R.id.btnCv);
        // a first denial: the system would still ask again
        for (String permission : REQUIRED) {
            // Rationale true marks this as a first denial, not one for good, so the deny-check
            // offers to ask again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(1, request.requestedPermissions, denied(request));
        idle(1);
        // The deny-check's left button must make a new request.
        ShadowActivity.PermissionsRequest again = touchButton(activity, "PermissionDenyCheckDialog", R.id.leftBtnCv);

        activity.onRequestPermissionsResult(1, again.requestedPermissions, denied(again));
        idle(1);
        // The security manager is swapped only around the touch and restored in the finally, so
        // the rest of the run keeps the previous one.
        NoExit noExit = new NoExit();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(noExit);
        try {
            // The right button's System.exit reaches NoExit.checkExit, whose SecurityException (a
            // RuntimeException) ends up in the catch below.
            PageTestSupport.touch(button(activity, "PermissionDenyCheckDialog", R.id.rightBtnCv));
        } catch (RuntimeException exit) {
            // System.exit stopped by NoExit
        } finally {
            System.setSecurityManager(before);
        }
        // Status 0, as recorded by checkExit.
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(activity.isFinishing());
        // ShadowProcess records killProcess on this pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Starts a first run and agrees to the agreement (read to its end): the permission alert shows. */
    private MainActivity agreeOnFirstRun() {
        // Reset before the start, so the dialog shows whatever an earlier start left behind.
        agreement().encode(PrivacyAgreementHelper.KEY_IS_AGREED, false);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        PrivacyAgreementDialog agreement = PrivacyAgreementDialog.findDialog(activity);
        assertNotNull("the agreement shows on first run", agreement);
        // Agreeing is allowed once the text is read to its end.
        ScrollView text = agreement.getView().findViewById(R.id.contentSv);
        // Scrolls to the bottom: the child's height minus the viewport's, for example 2000 − 400 =
        // 1600.
        text.scrollTo(0, text.getChildAt(0).getHeight() - text.getHeight());
        // Calls the tree observer's scroll-changed dispatch directly, so its listeners see the
        // scroll without waiting for a draw pass.
        ReflectionHelpers.callInstanceMethod(text.getViewTreeObserver(), "dispatchOnScrollChanged");
        idle(1);
        // The left button agrees; the permission alert must show afterwards.
        agreement.getView().findViewById(R.id.leftBtnCv).performClick();
        idle(1);
        assertTrue(PermissionAlertDialogFragment.isShowing(activity));
        return activity;
    }

    /** Touches the button of the dialog shown under the tag; the storage request that it makes. */
    private static ShadowActivity.PermissionsRequest touchButton(MainActivity activity, String dialog, int button) {
        // The previous request is kept so that the check below proves the touch made a new one.
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        PageTestSupport.touch(button(activity, dialog, button));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(dialog + " made no request", request != null && request != before);
        // Code 1, which the tests pass back to onRequestPermissionsResult.
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        return request;
    }

    private static View button(MainActivity activity, String dialog, int button) {
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialog);
        assertNotNull(dialog, shown);
        // The button is looked up in the Dialog's window, not in the fragment's view.
        return shown.getDialog().findViewById(button);
    }

    private static int[] denied(ShadowActivity.PermissionsRequest request) {
        // One denied result for each requested permission.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }

    /** Stops System.exit (the app's quit ends its process) and keeps its status; allows all else. */
    private static final class NoExit extends SecurityManager {
        /**
         * Stays null until checkExit runs, so "no exit" is different from status 0.
         */
        Integer status;

        /**
         * Empty, so every other check passes, including the restoring setSecurityManager call in
         * the test's finally.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing keeps System.exit from ending the JVM, which would take the test run down
            // with it.
            throw new SecurityException("exit " + status);
        }
    }

    /** The agreement helper's own store: the one of the sandbox's first start (each test's files are new). */
    private static MMKV agreement() {
        // Reads mMMKV from PrivacyAgreementHelper.Helper by reflection. That store is
        // process-wide, so tearDown and agreeOnFirstRun both reset the flag through it.
        return ReflectionHelpers.getField(PrivacyAgreementHelper.Helper, "mMMKV");
    }

    /** Back with no page left to close asks whether to exit; "exit" records that the app no longer runs and closes it. */
    @Test
    public void backOnTheHomeScreenExitsThroughTheDialog() {
        shadowOf(app).grantPermissions(REQUIRED);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        // Back first closes what stands over the home pages (here the dialogs a start without a car account shows).
        DialogFragment exit = null;
        // Up to five backs, each followed by a second of idling, until "ExitDialog" shows; more
        // overlays than that fail the assertNotNull.
        for (int i = 0; i < 5 && exit == null; i++) {
            activity.onBackPressed();
            idle(1);
            exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        }
        assertNotNull(exit);
        // The right button is the dialog's exit choice.
        exit.getDialog().findViewById(R.id.rightBtnCv).performClick();
        assertEquals("noExists", ExitReporter.getInstance().getPlayStateInfo().state);
        assertTrue(activity.isFinishing());
    }

    /** The web pages open through the router as activities the manifest declares, and load the page they are given. */
    @Test
    public void routerOpensTheWebPages() {
        shadowOf(app).grantPermissions(REQUIRED);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        // The params map is reused for the second route, so "url" is still in it when urlDay and
        // offset are added.
        String url = "file:///android_asset/page.html";
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        FlowRouter.getInstance().navigate(activity, "qflow_page_html", params);
        idle(1);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(web, 0));
        // Builds the web page from the router's intent to check that it loads the given URL.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, web).setup();
        // The WebView shadow records the last URL passed to it.
        assertEquals(url, shadowOf((WebView) page.get().findViewById(R.id.web_webview)).getLastLoadedUrl());
        page.pause().stop().destroy();

        params.put("urlDay", url);
        params.put("offset", 0);
        FlowRouter.getInstance().navigate(activity, "common_agreement_link", params);
        idle(1);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonLinkWebActivity.class.getName(), link.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(link, 0));
    }

    /** The SDK's screens that the manifest declares open in the app (which does not init the SDK) with their layouts. */
    @Test
    public void sdkScreensOpen() {
        // Each screen gets its own local controller, hiding the field, so each is destroyed within
        // the loop and tearDown does not touch these.
        for (Class<? extends Activity> screen : Arrays.asList(QQBindActivity.class, H5Activity.class, FeedbackHistoryActivity.class)) {
            Intent open = new Intent(app, screen);
            assertNotNull(app.getPackageManager().resolveActivity(open, 0));
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, open).setup();
            // A child under the content frame shows that a layout was set.
            assertTrue(screen.getName(), ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount() > 0);
            controller.pause().stop().destroy();
        }
    }

    /** The video play screen: the host activity the video route starts (declared in the manifest) shows the player. */
    @Test
    public void videoPlayScreenShowsThePlayer() {
        // launchActivity only records a started intent; the host is then built from that intent.
        JsFragmentHostActivity.launchActivity(app, new JsFragmentHostActivity.VideoPlayFragmentGetter(new VideoBean(), "test"),
                "qflow_video_play");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityController<JsFragmentHostActivity> host = Robolectric.buildActivity(JsFragmentHostActivity.class, intent).setup();
        idle(1);
        try {
            Fragment player = host.get().getSupportFragmentManager().findFragmentById(R.id.hippy_fragment_container);
            assertTrue(String.valueOf(player), player instanceof VideoPlayFragment);
            // The class-wide current fragment must be the very instance in the container.
            assertSame(player, JsFragmentHostActivity.getCurrentFragment());
        } finally {
            // The host is not held in the controller field, so it is destroyed here even when an
            // assertion fails.
            host.pause().stop().destroy();
        }
    }
}
