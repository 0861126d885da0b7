/*
 * Starts MainActivity against a MockWebServer whose dispatcher answers four content paths and
 * returns 500 for any other path. The tests open JS pages as tabs or through FlowRouter and make
 * bridge calls the way the page's JS would. callFromJs builds a BridgeUtilsModule from a
 * WecarFlowHippyApiProvider keyed by the page's engine key and passes it a JsPromise. It then
 * idles the main looper until the promise settles, and each test reads the answer from the
 * promise's value. Several tests first name the page with call type 10212. setUp switches the
 * shared client's domain to the server, and tearDown restores it after the activity is destroyed
 * and the report threads are drained.
 */
package com.tencent.wecarflow.ui.hippyfragment;

import com.tencent.wecarflow.ReportThreads;
import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.hippy.BridgeUtilsModule;
import com.tencent.wecarflow.hippy.WecarFlowHippyApiProvider;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsCommonFragment;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.newui.bindservice.FlowBindDialog;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.newui.mainpage.FlowSearchBarVM;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.fragment.mainpage.FinderFragment;
import com.tencent.wecarflow.utils.ActivityUtils;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/**
 * Each kind of JS page is opened as the started app opens it (a tab of the main screen, or the
 * router), its engine comes up on the Hippy stand-in, and a call from the page's JS through its
 * bridge module is answered by the page's provider. Content comes from a local server.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HippyPagesTest {

    /** A JS call's promise, as the engine hands one to a bridge module. */
    public static class JsPromise implements Promise {
        /**
         * The fields are volatile so the polling loop in callFromJs sees writes made on any
         * thread.
         */
        public volatile boolean resolved;
        public volatile boolean rejected;
        public volatile Object value;

        /**
         * The promise only stores what it is given: it forwards nothing, so the fixed call id and
         * callback flag do not matter.
         */
        public boolean isCallback() { return true; }
        public String getCallId() { return "1"; }
        public void setTransferType(HippyEngine.BridgeTransferType type) { }
        /**
         * value is written before the flag, so once the polling loop sees resolved or rejected,
         * value already holds the result.
         */
        public void resolve(Object result) { value = result; resolved = true; }
        public void reject(Object error) { value = error; rejected = true; }
    }

    private final MockWebServer server = new MockWebServer();
    private String previousDomain;
    /** Modules the podcast first page lists before its own. */
    private volatile String podcastModules = "";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the exact path picks the reply; a path with a query string matches no case
                // and gets the 500 default.
                switch (request.getPath()) {
                    case "/contentsvc/getnewsfirstpagetab":
                        return new MockResponse().setBody("{\"data\":{\"errcode\":0,\"news_tab_list\":"
                                + "[{\"id\":\"n1\",\"title\":\"Headlines\",\"source_info\":\"s1\"}]}}");
                    case "/contentsvc/getrechargeh5url":
                        return new MockResponse().setBody("{\"data\":{\"errcode\":0,"
                                + "\"recharge_h5_url\":\"http://pay.test/vip\",\"activity_id\":\"a1\"}}");
                    case "/contentsvc/getpodcastfirstpage":
                        return new MockResponse().setBody("{\"data\":{\"errcode\":0,\"module_list\":[" + podcastModules
                                + "{\"module_base_info\":"
                                + "{\"module_id\":\"m1\",\"module_name\":\"Talks\",\"module_type\":\"radio_album_module\"},"
                                + "\"contents\":[]}]}}");
                    case "/contentsvc/getmusicvipinfo":
                        return new MockResponse().setBody("{\"data\":{\"errcode\":0}}");
                    // Any other path gets a 500, which is what the video tab test expects its
                    // first-page call to meet.
                    default:
                        return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        OwnServices.host(RuntimeEnvironment.getApplication());
        OnlineRepository.getInstance();
        // The previous domain is kept so tearDown can put it back for later tests in the same
        // process.
        previousDomain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        // The domain is switched before the activity is built, so requests made while the activity
        // starts go to the local server.
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // One idle second after setup lets the start-up work posted to the main looper run before
        // a test opens pages.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed and the report threads drained while the local server is still
        // up and the domain still points at it; only then are both undone.
        controller.pause().stop().destroy();
        ReportThreads.drain();
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(previousDomain);
        server.shutdown();
    }

    private static void idle() {
        // idleFor moves the main looper's clock on by one second and runs everything due in that
        // time, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment topPage() {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the top page; an empty list would
        // throw here.
        return shown.get(shown.size() - 1);
    }

    /** What a tab click in the main screen's search bar does. */
    private HippyContainerFragment<?> openTab(int tab) {
        FinderFragment finder = (FinderFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.app_container);
        // Setting the pair (1, tab) on the search bar's live data is what a tab click does; the
        // opened tab's fragment is then found by the tab number as its tag.
        new ViewModelProvider(finder).get(FlowSearchBarVM.class).tabSelectionLiveData.setValue(new Pair<>(1, tab));
        idle();
        return (HippyContainerFragment<?>) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
    }

    private HippyContainerFragment<?> openPage(String page, HashMap<String, Object> params) {
        FlowRouter.getInstance().navigate(activity, page, params);
        idle();
        return (HippyContainerFragment<?>) topPage();
    }

    /** The page's JS side: the bridge module its engine makes, tagged with the page's engine key. */
    public static JsPromise callFromJs(HippyContainerFragment<?> page, HippyMap params) throws Exception {
        // A new provider carrying the page's engine key makes the module, which ties the call to
        // that page; getNativeModules is given null as its context.
        BridgeUtilsModule module = (BridgeUtilsModule) new WecarFlowHippyApiProvider(page.getEngineKey())
                .getNativeModules(null).get(BridgeUtilsModule.class).get();
        JsPromise promise = new JsPromise();
        module.callNativeWithPromise(params, promise);
        // Polls up to 300 times with 10 ms sleeps, about 3 seconds, idling the main looper each
        // round so that work posted there can settle the promise; a promise still unsettled is
        // returned as it is, and the caller's assert fails.
        for (int i = 0; i < 300 && !promise.resolved && !promise.rejected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return promise;
    }

    private static HippyMap call(int type) {
        HippyMap params = new HippyMap();
        // The int under type picks which native call is made; each test uses the code its page
        // answers.
        params.pushInt("type", type);
        return params;
    }

    private static JsPromise namePage(HippyContainerFragment<?> page, String pageInfo) throws Exception {
        // Call 10212 with page_info names the page; for example, the video tab's rejected first
        // page carries this name back in its error.
        HippyMap params = call(10212);
        params.pushString("page_info", pageInfo);
        return callFromJs(page, params);
    }

    @Test
    public void newsTabListsTheNewsTypesFromTheServer() throws Exception {
        HippyContainerFragment<?> page = openTab(5);
        assertTrue(String.valueOf(page), page instanceof NewsFragment);
        assertTrue(namePage(page, "qflow_news_tab").resolved);

        JsPromise types = callFromJs(page, call(15000));

        assertTrue(types.resolved);
        // The server's news_tab_list comes back as albumList, and its first entry keeps the
        // server's title and id.
        HippyMap first = ((HippyArray) ((HippyMap) types.value).get("albumList")).getMap(0);
        assertEquals("Headlines", first.getString("title"));
        assertEquals("n1", first.getString("id"));
    }

    @Test
    public void liveTabAnswersTheDrivingLock() throws Exception {
        HippyContainerFragment<?> page = openTab(6);
        assertTrue(String.valueOf(page), page instanceof LiveFragment);

        JsPromise driving = callFromJs(page, call(10221));

        assertTrue(driving.resolved);
        // The call resolves with isShowLock false in this test's state.
        assertFalse(((HippyMap) driving.value).getBoolean("isShowLock"));
    }

    @Test
    public void videoTabRejectsAFailedFirstPageWithItsCodeAndPage() throws Exception {
        HippyContainerFragment<?> page = openTab(3);
        assertTrue(String.valueOf(page), page instanceof HippyPageFragment2);
        assertTrue(namePage(page, "qflow_video_tab").resolved);

        // Call 1100 asks for the first page; its request meets the dispatcher's 500 default, so
        // the promise is rejected with the HTTP server error code and the name set by 10212.
        JsPromise firstPage = callFromJs(page, call(1100));

        assertTrue(firstPage.rejected);
        HippyMap error = (HippyMap) firstPage.value;
        assertEquals(NetworkErrorCode.CODE_HTTP_SERVER_EXCEPTION, error.getInt("errorCode"));
        assertEquals("qflow_video_tab", error.getString("page"));
    }

    @Test
    public void vipPayPageHandsThePayPageUrl() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceInfo", "s");
        params.put("from", "from_user_recharge");
        // These params match the launch-page test below except for from.
        params.put("quality", -1);
        params.put("sourceVideoId", "");
        params.put("sourceVideoName", "");
        params.put("isVipContinueRenew", false);
        HippyContainerFragment<?> page = openPage("qflow_page_vip_pay", params);
        assertTrue(String.valueOf(page), page instanceof AccountVipFragment);
        assertTrue(namePage(page, "qflow_page_vip_pay").resolved);

        JsPromise payUrl = callFromJs(page, call(1701));

        assertTrue(payUrl.resolved);
        // The URL is the one in the getrechargeh5url reply.
        assertEquals("http://pay.test/vip", ((HippyMap) payUrl.value).getString("h5Url"));
    }

    @Test
    public void vipPayPageOpenedFromTheLaunchPageLetsThePlayChainGoOnWhenClosed() throws Exception {
        final String[] told = new String[1];
        // The listener records the source info handed to the play chain; it is cleared in finally
        // so it does not reach other tests through the shared instance.
        PlayChainWrapper.getInstance().setSourceInfoListener(source -> told[0] = source);
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "s");
            params.put("from", "open_page");
            params.put("quality", -1);
            params.put("sourceVideoId", "");
            params.put("sourceVideoName", "");
            params.put("isVipContinueRenew", false);
            HippyContainerFragment<?> page = openPage("qflow_page_vip_pay", params);
            assertTrue(String.valueOf(page), page instanceof AccountVipFragment);

            // Popping the router closes the page; because the page was opened with from set to
            // open_page, the source reported afterwards must be from_launch.
            FlowRouter.getInstance().pop();
            idle();

            assertEquals("from_launch", told[0]);
        } finally {
            PlayChainWrapper.getInstance().setSourceInfoListener(null);
        }
    }

    @Test
    public void podcastMainPageFromTheRouterListsItsModules() throws Exception {
        HippyContainerFragment<?> page = openPage("qflow_podcast_main", new HashMap<>());
        assertTrue(String.valueOf(page), page instanceof PodcastMainFragment);
        assertTrue(namePage(page, "qflow_podcast_tab").resolved);

        JsPromise modules = callFromJs(page, call(13021));

        assertTrue(modules.resolved);
        assertTrue(((HippyMap) modules.value).getBoolean("isPodcast"));
        // The reply holds only the m1 module, so the list has size 1.
        assertEquals(1, ((HippyArray) ((HippyMap) modules.value).get("cardModuleList")).size());
    }

    @Test
    public void podcastMainPageSkipsAModuleWithoutBaseInfo() throws Exception {
        HippyContainerFragment<?> page = openPage("qflow_podcast_main", new HashMap<>());
        assertTrue(namePage(page, "qflow_podcast_tab").resolved);
        // Set after the page is named and before the call, so only the module request reads it;
        // the extra module has no module_base_info, and the list must still hold only m1.
        podcastModules = "{\"contents\":[]},";

        JsPromise modules = callFromJs(page, call(13021));

        assertTrue(modules.resolved);
        assertTrue(((HippyMap) modules.value).getBoolean("isPodcast"));
        assertEquals(1, ((HippyArray) ((HippyMap) modules.value).get("cardModuleList")).size());
    }

    @Test
    public void dynamicPageAnswersAConfigQuery() throws Exception {
        HippyContainerFragment<?> page = openPage("qflow_dynamic", new HashMap<>());
        assertTrue(String.valueOf(page), page instanceof JsCommonFragment);
        HippyMap query = call(10210);
        query.pushString("configKey", "hideBackKey");

        JsPromise hideBack = callFromJs(page, query);

        assertTrue(hideBack.resolved);
        // The expected value is read from the config manager itself, so the test checks that the
        // bridge passes the value through, whichever it is.
        assertEquals(MusicConfigManager.getInstance().getUiConfigBean().isHideBackKey(), hideBack.value);
    }

    @Test
    public void aSingleBindAskedWhileTheGuideBindPageShowsOpensWhenItCloses() {
        Bundle args = new Bundle();
        args.putInt("servicePageType", ServiceBindConstant.IServiceBindType.GUIDE_BIND.getVale());
        HippyPageFragment guide = new HippyPageFragment();
        guide.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.sub_fragment_container, guide, "qflow_service_binding_guide").commitNow();
        // With the guide page added under its tag and marked as showing, the test expects the
        // single-bind request below not to open until the guide is gone.
        BindingManager.getInstance().setGuideBindPageShow(true);
        // Asks for a single binding with cpId 7; after the guide is removed, the top page must be
        // a FlowBindDialog carrying that id.
        ActivityUtils.openSingleBindingWithData(activity, 7, "s", "", "");
        idle();

        // commitNow removes the guide at once, and the idle after it runs whatever that removal
        // posts.
        activity.getSupportFragmentManager().beginTransaction().remove(guide).commitNow();
        idle();

        assertTrue(String.valueOf(topPage()), topPage() instanceof FlowBindDialog);
        assertEquals(7, topPage().getArguments().getInt("cpId"));
    }
}
