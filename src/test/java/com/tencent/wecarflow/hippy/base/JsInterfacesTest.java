/*
 * Starts the whole app under Robolectric with a MainActivity and points the app's HTTP client at a
 * MockWebServer. The server's dispatcher answers a few content paths and returns 500 for
 * everything else. Each test opens dynamic Hippy pages through the router, names their interfaces
 * with a 10212 call, and sends typed calls through HippyPagesTest.callFromJs. It then checks
 * whether the JsPromise was resolved or rejected, and what value it carries. After each navigation
 * the main looper is idled so fragments and posted work finish before the asserts. tearDown closes
 * the activity, drains the report threads and restores the old domain before shutting the server
 * down.
 */
package com.tencent.wecarflow.hippy.base;

import com.tencent.wecarflow.ReportThreads;
import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.ui.jsinterface.*;
import com.tencent.wecarflow.ui.jsinterface.details.*;
import com.tencent.wecarflow.utils.PackageUtils2;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import com.tencent.wecarflow.ui.hippyfragment.HippyPagesTest.JsPromise;
import com.tencent.wecarflow.ui.hippyfragment.HippyPagesTest;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The JS interfaces, each made by the page's provider from the name the page's JS gives it, and
 * each answering a call from that JS through the bridge on its promise. The pages are opened in
 * the started app; content comes from a local server that fails whatever it has no answer for.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class JsInterfacesTest {

    /**
     * Receives every content request once setUp has switched the client's domain to it.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The domain the interceptor held before the switch. tearDown restores it so later tests do
     * not keep a shut-down server's address.
     */
    private String previousDomain;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /** What the server answers for the history page's tabs and their first page. */
    private volatile String historyTabs = "{\"errcode\":0,\"tabs\":[{\"id\":1,\"title\":\"Songs\"}]}";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath includes any query string, so a request sent with query parameters
                // matches none of these cases and falls through to 500.
                switch (request.getPath()) {
                    case "/contentsvc/searchsuggest":
                        return json("{\"errcode\":0,\"item\":[\"jazz\"],\"source_info\":[\"si-1\"]}");
                    case "/contentsvc/gethistorypagetabv2":
                        return json(historyTabs);
                    case "/contentsvc/getbookhistory":
                        return json("{\"errcode\":0,\"items\":[{\"book_id\":\"b2\",\"title\":\"Two\"}],"
                                + "\"offset\":1,\"total\":2}");
                    case "/contentsvc/getfavoritepagetabv2":
                        return json("{\"errcode\":0,\"tabs\":[{\"id\":2,\"title\":\"Albums\"}]}");
                    case "/contentsvc/getmusicfeaturedpage":
                        return json("{\"errcode\":0,\"module_list\":[{\"module_base_info\":{\"module_id\":\"nt\","
                                + "\"module_name\":\"New songs\",\"module_type\":\"new_track_module\"},"
                                + "\"content_rollout_items\":[{\"content\":{\"id\":\"a1\",\"title\":\"New album\"},"
                                + "\"songs\":[{\"song_id\":\"s1\",\"song_name\":\"First\",\"singer_name\":\"Singer\"}]}]}]}");
                    default:
                        // Any unlisted path fails with HTTP 500. The video, chart and binding
                        // checks below expect this to reach the page as
                        // CODE_HTTP_SERVER_EXCEPTION.
                        return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        OwnServices.host(RuntimeEnvironment.getApplication());
        OnlineRepository.getInstance();
        previousDomain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        // server.url("/") ends in a slash, so the paths the app requests arrive at the dispatcher
        // unchanged.
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
        // setup takes the activity through create, start and resume. The idle that follows lets
        // the work it posted run before any test starts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // Takes the activity through pause and stop before destroy. The report threads are drained
        // while the server is still running, and only then is the domain put back.
        controller.pause().stop().destroy();
        ReportThreads.drain();
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(previousDomain);
        server.shutdown();
    }

    /**
     * Wraps each payload under a top-level data key. For example, json("{\"errcode\":0}") sends
     * {"data":{"errcode":0}}.
     */
    private static MockResponse json(String data) {
        return new MockResponse().setBody("{\"data\":" + data + "}");
    }

    private static void idle() {
        // idleFor moves the main looper's clock forward one second, so messages delayed up to that
        // long also run, not just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A dynamic JS page, opened by the router. */
    private HippyContainerFragment<JsBaseProviderImpl> openDynamicPage() {
        // The page is taken to be the last fragment in the activity's support fragment manager.
        // The cast fails if the router puts anything else on top.
        FlowRouter.getInstance().navigate(activity, "qflow_dynamic", new HashMap<>());
        idle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        return (JsCommonFragment) shown.get(shown.size() - 1);
    }

    /**
     * Every bridge call carries a type; callers add their own keys to the returned map.
     */
    private static HippyMap call(int type) {
        HippyMap params = new HippyMap();
        params.pushInt("type", type);
        return params;
    }

    /** The page's JS names the interfaces it needs; the provider makes them. */
    private static void name(HippyContainerFragment<?> page, String pageInfo) throws Exception {
        HippyMap params = call(10212);
        params.pushString("page_info", pageInfo);
        // The page name is used as the failure message, so a name that gets no answer is easy to
        // spot.
        assertTrue(pageInfo, HippyPagesTest.callFromJs(page, params).resolved);
    }

    @Test
    public void eachPageNameMakesItsInterface() {
        // A LinkedHashMap keeps the names in insertion order, so they are checked in the listed
        // order. Several names map to the same class, for example both search names to
        // SearchJsInterface.
        Map<String, Class<?>> made = new LinkedHashMap<>();
        made.put("qflow_qqmusicradio", MusicRadioJsInterface.class);
        made.put("qflow_rank", RankJsInterface.class);
        made.put("qflow_self_built_songs", SelfBuiltSongsJsInterface.class);
        made.put("qflow_music_category", MusicCategoryJsInterface.class);
        made.put("qflow_news_tab", NewsJsInterface.class);
        made.put("qflow_music_sheet", OfficialMusicCateJsInterface.class);
        made.put("qflow_singers", SingersJsInterface.class);
        made.put("qflow_qqmusic_tab", QqMusicJsDataProvider.class);
        made.put("qflow_broadcast_tab", BroadcastMainJsInterface.class);
        made.put("qflow_broadcast_category", BroadcastCategoryJsInterface.class);
        made.put("qflow_broadcast_sheet", BroadcastSheetJsInterface.class);
        made.put("qflow_podcast_tab", PodcastMainJsInterface.class);
        made.put("qflow_podcast_category", PodcastCategoryJsInterface.class);
        made.put("qflow_podcast_sheet", PodcastSheetJsInterface.class);
        made.put("qflow_podcast_secondary", PodcastRankSecondaryJsInterface.class);
        made.put("qflow_personal_setting", PersonalCenterSettingJsDataProvider.class);
        made.put("qflow_video_tab", VideoMainJsInterface.class);
        made.put("qflow_video_tag", VideoTagsJsInterface.class);
        made.put("qflow_video_mv", MvJsInterface.class);
        made.put("qflow_video_list_selected", VideoSelectedJsInterface.class);
        made.put("qflow_video_list_tag", VideoSelectedJsInterface.class);
        made.put("qflow_searchresult", SearchJsInterface.class);
        made.put("qflow_search", SearchJsInterface.class);
        made.put("qflow_detail_toplist", TopListInterface.class);
        made.put("qflow_detail_rec", RecommendSongListInterface.class);
        made.put("qflow_detail_songlist", SongListDetailInterface.class);
        made.put("qflow_detail_singer", SingerDetailInterface.class);
        made.put("qflow_detail_album", SingerAlbumInterface.class);
        made.put("qflow_detail_newsongtracklist", DetailsNewTrackInterface.class);
        made.put("qflow_detail_first_page_music", RecommendModuleSongListInterface.class);
        made.put("qflow_detail_mixed_flow", DetailsMixedFlowInterface.class);
        made.put("qflow_history_page", HistoryJsInterface.class);
        made.put("qflow_like_page", LikeJsInterface.class);
        made.put("qflow_page_vip_pay", AccountVipJsInterface.class);
        made.put("qflow_page_galaxysound", SoundEffectJsInterface.class);
        made.put("qflow_page_galaxysound_edit", SoundEffectEditJsInterface.class);
        made.put("qflow_service_binding_guide", ServiceBindingJsInterface.class);
        made.put("qflow_service_binding_single", ServiceBindingJsInterface.class);
        made.put("qflow_service_binding_setting", ServiceBindingJsInterface.class);
        made.put("qflow_skin_manager", ThemeManageJsInterface.class);
        made.put("qflow_page_401", PersonalCenterJsDataProvider.class);
        made.put("qflow_detail_fun_song", FunSongInterface.class);
        // The provider is the opened page's pageListener, and it is reused for every name below.
        JsBaseProviderImpl provider = openDynamicPage().pageListener;

        for (Map.Entry<String, Class<?>> entry : made.entrySet()) {
            JsInterface js = provider.createJsInterface(entry.getKey());
            // The classes are compared rather than the objects. A null result fails this assert,
            // with the page name as its message, before onCreate is reached.
            assertEquals(entry.getKey(), entry.getValue(), js == null ? null : js.getClass());
            // as registerPageInterfaces does with what it makes
            js.onCreate();
        }
        // A name that is not in the provider's mapping yields null rather than an interface.
        assertEquals(null, provider.createJsInterface("qflow_unknown_page"));
    }

    @Test
    public void historyBookTabLoadsMoreAfterItsFirstPage() throws Exception {
        // Replaced before the page opens, so the tab request gets a Books tab whose first page
        // holds b1 at offset 0 of a total of 2. The load-more call then fetches getbookhistory,
        // which answers b2 at offset 1.
        historyTabs = "{\"errcode\":0,\"tabs\":[{\"id\":3,\"title\":\"Books\"}],\"bookfirstpage\":"
                + "{\"items\":[{\"book_id\":\"b1\",\"title\":\"One\"}],\"offset\":0,\"total\":2}}";
        HippyContainerFragment<JsBaseProviderImpl> history = openDynamicPage();
        history.getArguments().putInt("pageType", 1);
        name(history, "qflow_history_page");
        // Loads the tabs, including the book first page, before the load-more call.
        assertTrue(HippyPagesTest.callFromJs(history, call(1459)).resolved);

        HippyMap more = call(1460);
        more.pushString("mediaType", "book");
        more.pushBoolean("isLoadMore", true);
        JsPromise next = HippyPagesTest.callFromJs(history, more);

        assertTrue(String.valueOf(next.value), next.resolved);
        HippyArray books = (HippyArray) ((HippyMap) next.value).get("resolveData");
        assertEquals(2, books.size());
        // Two books come back, with b2 at index 1, so the loaded item follows the first-page item.
        // Each book's book_id is sent to the page as id.
        assertEquals("b2", books.getMap(1).getString("id"));
    }

    @Test
    public void playAllWhileItsAlbumIsLoadingAnswersThePage() throws Exception {
        HippyContainerFragment<JsBaseProviderImpl> music = openDynamicPage();
        name(music, "qflow_qqmusic_tab");
        assertTrue(HippyPagesTest.callFromJs(music, call(404)).resolved);
        // The shared loading flag is set inside try/finally, so it is cleared even when the assert
        // fails and later tests never see an album still loading.
        PlayAlbumManager.getInstance().setLoading(true);
        try {
            HippyMap playAll = call(405);
            playAll.pushInt("index", 0);
            playAll.pushBoolean("isPlayAll", true);

            assertTrue(HippyPagesTest.callFromJs(music, playAll).resolved);
        } finally {
            PlayAlbumManager.getInstance().setLoading(false);
        }
    }

    @Test
    public void eachKindOfInterfaceAnswersItsPromise() throws Exception {
        // search: the suggestions for a word
        HippyContainerFragment<JsBaseProviderImpl> search = openDynamicPage();
        name(search, "qflow_searchresult");
        HippyMap word = call(14001);
        word.pushString("word", "jaz");
        // The server's item and source_info arrays are paired by index into maps with name and
        // sourceInfo, so "jazz" and "si-1" land in the same entry.
        JsPromise suggestions = HippyPagesTest.callFromJs(search, word);
        assertTrue(suggestions.resolved);
        HippyMap first = ((HippyArray) suggestions.value).getMap(0);
        assertEquals("jazz", first.getString("name"));
        assertEquals("si-1", first.getString("sourceInfo"));

        // history: the history page's tabs (the history list page's arguments carry page type 1)
        HippyContainerFragment<JsBaseProviderImpl> history = openDynamicPage();
        history.getArguments().putInt("pageType", 1);
        name(history, "qflow_history_page");
        JsPromise historyTabs = HippyPagesTest.callFromJs(history, call(1459));
        assertTrue(historyTabs.resolved);
        // The tabs answer is a map of parallel arrays: title here, and id on the liked page below.
        assertEquals("Songs", ((HippyArray) ((HippyMap) historyTabs.value).get("title")).getString(0));

        // likes: the liked page's tabs (page type 2)
        HippyContainerFragment<JsBaseProviderImpl> likes = openDynamicPage();
        likes.getArguments().putInt("pageType", 2);
        name(likes, "qflow_like_page");
        JsPromise likeTabs = HippyPagesTest.callFromJs(likes, call(1459));
        assertTrue(likeTabs.resolved);
        // With page type 2 the same call type returns the favourite tabs, whose id 2 comes from
        // getfavoritepagetabv2.
        assertEquals(2, ((HippyArray) ((HippyMap) likeTabs.value).get("id")).getInt(0));

        // settings: the app's version and agreement links
        HippyContainerFragment<JsBaseProviderImpl> settings = openDynamicPage();
        name(settings, "qflow_personal_setting");
        JsPromise protocols = HippyPagesTest.callFromJs(settings, call(924));
        assertTrue(protocols.resolved);
        // The version is built as versionName, a hyphen and versionCode; for example name 1.0 and
        // code 5 give "1.0-5".
        assertEquals(PackageUtils2.getVersionName() + "-" + PackageUtils2.getVersionCode(),
                ((HippyMap) protocols.value).getString("version"));

        // skin: the skins to choose from, with the one in use
        HippyContainerFragment<JsBaseProviderImpl> skins = openDynamicPage();
        name(skins, "qflow_skin_manager");
        JsPromise skinList = HippyPagesTest.callFromJs(skins, call(926));
        assertTrue(skinList.resolved);
        HippyMap skinMap = (HippyMap) skinList.value;
        assertTrue(((HippyArray) skinMap.get("skinList")).size() >= 2);
        // While the skin follows auto mode the page gets "-1" as currentSkinId; otherwise it gets
        // the id of the skin in use.
        assertEquals(SkinUpdateManager.getInstance().isAutoModeEnabled() ? "-1"
                : SkinUpdateManager.getInstance().getCurrentSkinId(), skinMap.getString("currentSkinId"));

        // sound effects: whether an effect is on
        HippyContainerFragment<JsBaseProviderImpl> effects = openDynamicPage();
        name(effects, "qflow_page_galaxysound");
        JsPromise effectOn = HippyPagesTest.callFromJs(effects, call(1805));
        assertTrue(effectOn.resolved);
        assertEquals(FlowBizServiceProvider.getFlowSoundEffect().isSoundEffectEnable(),
                ((HippyMap) effectOn.value).getBoolean("isEnable"));

        // video: hot video tags; the server fails, the page gets the code and its name
        HippyContainerFragment<JsBaseProviderImpl> videoTags = openDynamicPage();
        name(videoTags, "qflow_video_tag");
        // The tag request hits an unlisted path, so the promise is rejected. Its value is a map
        // that carries the error code.
        JsPromise tags = HippyPagesTest.callFromJs(videoTags, call(1114));
        assertTrue(tags.rejected);
        assertEquals(NetworkErrorCode.CODE_HTTP_SERVER_EXCEPTION, ((HippyMap) tags.value).getInt("errorCode"));

        // details: a chart's songs; the server fails
        HippyContainerFragment<JsBaseProviderImpl> chart = openDynamicPage();
        name(chart, "qflow_detail_toplist");
        HippyMap songs = call(602);
        // The chart call carries serviceType and offset along with its type, and its path is also
        // answered with 500.
        songs.pushInt("serviceType", 10);
        songs.pushInt("offset", 0);
        JsPromise chartSongs = HippyPagesTest.callFromJs(chart, songs);
        assertTrue(chartSongs.rejected);
        assertEquals(NetworkErrorCode.CODE_HTTP_SERVER_EXCEPTION, ((HippyMap) chartSongs.value).getInt("errorCode"));

        // service binding: its page (the binding guide) asks for a service's bind modes; the server fails
        Bundle guideArgs = new Bundle();
        guideArgs.putInt("serviceType", 1);
        // The binding guide is not opened through the router. A HippyPageFragment with a
        // serviceType argument is added straight into app_container, and commitNow attaches it
        // before the idle.
        com.tencent.wecarflow.ui.hippyfragment.HippyPageFragment guide = new com.tencent.wecarflow.ui.hippyfragment.HippyPageFragment();
        guide.setArguments(guideArgs);
        activity.getSupportFragmentManager().beginTransaction().add(com.tencent.wecarflow.R.id.app_container, guide).commitNow();
        idle();
        // The page name comes from the fragment's own listener, so the test does not hard-code it.
        name(guide, guide.pageListener.getPageName());
        HippyMap mode = call(1603);
        mode.pushInt("cpId", 3);
        JsPromise modes = HippyPagesTest.callFromJs(guide, mode);
        assertTrue(modes.rejected);
        assertEquals(NetworkErrorCode.CODE_HTTP_SERVER_EXCEPTION, ((HippyMap) modes.value).getInt("errorCode"));
        // Besides the error code, the rejection also names the page that made the call.
        assertEquals(guide.pageListener.getPageName(), ((HippyMap) modes.value).getString("page"));
    }
}
