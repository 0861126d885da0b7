/*
 * Connects a Hippy history page to native history content. onUserEvent turns numbered invoke types
 * into tab requests, paged loads, removals, playback and UI toggles. Loads fill one list and one
 * total per media type (music, album, podcast, book, broadcast). Those lists and totals then drive
 * load-more offsets and play-by-index, and each result is flattened into a "resolveData" array
 * that resolves the caller's promise. A static pendingCallback is shared by every instance; load
 * and play paths report a result code to it and, in most paths, null it. onCreate registers the
 * account, bind and EventBus listeners that onDestroy removes, and onDestroy also clears every
 * request subscription gathered in disposables.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.adapt.SongAddHelper;
import com.tencent.wecarflow.atomicability.AtomicAsyncCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.HistoryAlbumItemBean;
import com.tencent.wecarflow.bean.HistoryBookItemBean;
import com.tencent.wecarflow.bean.HistoryRadioItemBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryBookAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryBookAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowHistory;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.content.ContentLauncher;
import com.tencent.wecarflow.eventbus.BooleanHolder;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.request.history.HistoryRequestService;
import com.tencent.wecarflow.response.HistoryAlbumResponseBean;
import com.tencent.wecarflow.response.HistoryBookResponseBean;
import com.tencent.wecarflow.response.HistoryBroadcastItemBean;
import com.tencent.wecarflow.response.HistoryBroadcastResponseBean;
import com.tencent.wecarflow.response.HistoryMusicResponseBean;
import com.tencent.wecarflow.response.HistoryRadioResponseBean;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.RouterPageStackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryJsInterface implements JsInterface {

    /**
     * Event name that onPause sends to the Hippy page with isForeground false when the history
     * list leaves the foreground.
     */
    private static final String PAGE_SWITCH_FOREGROUND = "history_page_switch_foreground";
    /**
     * Static, so a callback set through setPendingCallback is seen by whichever instance reaches a
     * result first. Most paths report a code and then null the field, so the same callback is not
     * reported twice.
     */
    private static AtomicAsyncCallback pendingCallback;
    protected final JsBaseProviderImpl jsProvider;
    private final HippyContainerFragment host;
    /**
     * Formats progress percentages with one decimal place, e.g. 42.857 becomes "42.9". Used only
     * by the book and podcast resolve-data builders.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("##0.0");
    /**
     * Collects request subscriptions from tab, load and remove calls so that onDestroy can cancel
     * all of them together.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Raw song beans from the tab response's music page. musicList holds the converted
     * FlowMusicInfo form, and that form is used for playback and resolve data.
     */
    protected List<BaseSongItemBean> songItems;
    protected List<FlowMusicInfo> musicList;
    protected List<FlowAlbumInfo> albumList;
    protected List<FlowHistoryPodcastAlbumInfo> podcastList;
    protected List<FlowHistoryBookAlbumInfo> bookList;
    protected List<FlowBroadcastAlbumInfo> broadcastList;
    protected List<HistoryBroadcastItemBean> broadcastItems;
    /**
     * Size of the latest page or list, written by every handler except the book, broadcast and
     * podcast load methods. A zero triggers result 40 on pendingCallback, and reportLoadError
     * reads it to decide whether to toast.
     */
    protected int currentCount;
    /**
     * Current tab index. It comes from the args map and is updated by switchTab. Handlers compare
     * it with 0 (music), 1 (album), 2 (radio), 3 (book) and 4 (broadcast) to decide whether their
     * response carries isAutoPlay.
     */
    int tabIndex;
    /**
     * Set by TabPageCallback on the first tab response, to whether the server's first tab id
     * differs from tabIndex.
     */
    boolean tabChanged;
    /**
     * Stays true until TabPageCallback handles the first tab response, so the tabChanged
     * comparison happens only once.
     */
    boolean firstLoad = true;
    /**
     * Server totals for each media type. resolveLoadOffset compares them with the list sizes to
     * stop load-more once everything is loaded.
     */
    private int albumTotal;
    private int musicTotal;
    private int podcastTotal;
    private int bookTotal;
    private int broadcastTotal;
    private int songListTotal;
    /**
     * Album context passed to playMusicList. handleMusicPage sets it to a synthetic "history"
     * entry, and loadMusicList replaces it with the result's own album info.
     */
    private FlowMusicAlbumInfo musicAlbumInfo;
    /**
     * Media type of the last load request (invoke 1460). The VIP refresh reuses it to reload the
     * same type, and handleMusicPage reuses it to look up pendingSongId.
     */
    private String mediaType;
    /**
     * Id of the last song played through invoke 1462, or "0" after play-all. After a VIP refresh
     * reload, the music handlers replay the item at this id's position.
     */
    private String pendingSongId;
    /**
     * Promise of the most recent Hippy user event. The VIP refresh reload resolves this promise,
     * because it has no request of its own.
     */
    private Promise pendingPromise;
    /**
     * True while the account is reported expired. The login listener then skips the logout toast
     * and the page removal.
     */
    protected boolean loginExpired;
    /**
     * Read from the args bundle and 0 when absent. Only page type 1 handles Hippy user events and
     * does the onPause work.
     */
    private int pageType = 0;

    /**
     * Allocates every list up front so the handlers, play methods and resolveLoadOffset can use
     * them at once. When the "map" extra exists, its tab_index and isAutoPlay entries are unboxed
     * directly, so both keys must be present and non-null.
     */
    public HistoryJsInterface(JsBaseProviderImpl jsInterface, Bundle args) {
        this.songItems = new ArrayList<>();
        this.musicList = new ArrayList<>();
        this.albumList = new ArrayList<>();
        this.podcastList = new ArrayList<>();
        this.bookList = new ArrayList<>();
        this.broadcastList = new ArrayList<>();
        this.musicAlbumInfo = new FlowMusicAlbumInfo();
        this.broadcastItems = new ArrayList<>();

        this.jsProvider = jsInterface;
        // Host fragment taken once at construction. The account listener uses it for the activity,
        // the detached check, the tag and the context.
        host = jsInterface.getFragment();
        if (args != null) {
            pageType = args.getInt("pageType");
        }
        // Without a map, tabIndex stays 0, autoPlay stays false and no quick-play callback is
        // installed.
        HashMap map = args != null ? (HashMap) args.getSerializable("map") : null;
        if (map != null) {
            tabIndex = (Integer) map.get("tab_index");
            autoPlay = (Boolean) map.get("isAutoPlay");
            // Publishes the starting tab id globally so that other code reading ActivityUtils sees
            // which history tab is open.
            ActivityUtils.setHistoryListTabId(tabIndex);
            // Turns the quick-play outcome into a pendingCallback result, -1 on failure and 0 on
            // success, and nulls the callback so it is reported only once.
            jsInterface.setQuickPlayCallback(new IQuickPlayContract.QuickPlayCallback() {
                @Override
                public void onPlayFailed(QuickPlayFeedItem data, int errCode,
                        ServerErrorMessage message) {
                    if (pendingCallback != null) {
                        pendingCallback.onAsyncResult(-1);
                        pendingCallback = null;
                    }
                }

                @Override
                public void onPlaySuccess(QuickPlayFeedItem data) {
                    if (pendingCallback != null) {
                        pendingCallback.onAsyncResult(0);
                        pendingCallback = null;
                    }
                }
            });
        }
    }

    /**
     * Builds the feed items handed to BroadcastChannelManager. Entries with an empty id are
     * dropped, and the single cover URL is used for both the small and the large cover.
     */
    private List<BroadcastFeedItem> toBroadcastFeedItems(List<FlowBroadcastAlbumInfo> list) {
        List<BroadcastFeedItem> broadcastFeedItems = new ArrayList<>();
        for (FlowBroadcastAlbumInfo broadcastAlbumInfo : list) {
            if (!TextUtils.isEmpty(broadcastAlbumInfo.id.getId())) {
                BroadcastFeedItem broadcastFeedItem = new BroadcastFeedItem();
                broadcastFeedItem.setName(broadcastAlbumInfo.title);
                broadcastFeedItem.setId(broadcastAlbumInfo.id.getId());
                broadcastFeedItem.setSourceInfo(broadcastAlbumInfo.id.getSourceInfo());
                broadcastFeedItem.setFrom(broadcastAlbumInfo.from);
                broadcastFeedItem.setCoverSmall(broadcastAlbumInfo.cover);
                broadcastFeedItem.setCoverLarge(broadcastAlbumInfo.cover);
                broadcastFeedItems.add(broadcastFeedItem);
            }
        }

        return broadcastFeedItems;
    }

    /**
     * Linear search by id in musicList for "music" or in broadcastList for "broadcast". An empty
     * id, no match or any other type gives 0, so a missing id selects the first item; e.g. an id
     * absent from a three-item list returns 0. mediaType must be non-null, because equals is
     * called on it.
     */
    private int findItemPosition(String id, String mediaType) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }

        if (mediaType.equals("music")) {
            if (musicList != null) {
                for (int i = 0; i < musicList.size(); i++) {
                    if (musicList.get(i).musicId.getId().equals(id)) {
                        return i;
                    }
                }
            }
        } else if (mediaType.equals("broadcast")) {
            if (broadcastList != null) {
                for (int i = 0; i < broadcastList.size(); i++) {
                    if (broadcastList.get(i).id.getId().equals(id)) {
                        return i;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Same lookup as findItemPosition, used for play requests and the post-VIP replay.
     * handleMusicPage passes the mediaType field, which is null until a 1460 event arrives, so
     * that field must be set whenever pendingSongId is non-empty.
     */
    private int findMusicOrBroadcastIndex(String pendingSongId, String mediaType) {
        if (TextUtils.isEmpty(pendingSongId)) {
            return 0;
        }

        if (mediaType.equals("music")) {
            if (musicList != null) {
                for (int i = 0; i < musicList.size(); i++) {
                    if (musicList.get(i).musicId.getId().equals(pendingSongId)) {
                        return i;
                    }
                }
            }
        } else if (mediaType.equals("broadcast")) {
            if (broadcastList != null) {
                for (int i = 0; i < broadcastList.size(); i++) {
                    if (broadcastList.get(i).id.getId().equals(pendingSongId)) {
                        return i;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Handles the album first page from TabPageCallback. Items are appended to albumList rather
     * than replacing it, while currentCount becomes the size of this page only. The promise gets
     * the tab titles and ids, offset, total, refresh flag, one-shot isAutoPlay and the whole
     * albumList as resolveData.
     */
    final void handleAlbumPage(HistoryAlbumResponseBean response,
            boolean isRefresh, HippyArray titleArray, HippyArray idArray,
            Promise promise) {
        //专辑展示
        for (HistoryAlbumItemBean item : response.getAlbumlistHistoryAlbumResponseBean()) {
            FlowAlbumInfo bean = new FlowAlbumInfo();
            bean.id = new FlowContentID(item.getAlbum_id(), item.getSourceInfo());
            bean.cover = item.getCover();
            bean.title = item.getTitle();
            // The server marks playable items with 1; any other value maps to false.
            bean.playable = item.getPlayable() == 1;
            bean.unplayableMsg = item.getunplayable_msg();
            albumList.add(bean);
        }

        this.albumTotal = response.getTotal();
        this.currentCount = response.getAlbumlistHistoryAlbumResponseBean().size();
        // An empty first page reports result 40 to a waiting pendingCallback and clears it.
        if (pendingCallback != null && this.currentCount == 0) {
            pendingCallback.onAsyncResult(40);
            pendingCallback = null;
        }
        if (promise != null) {
            HippyMap params = new HippyMap();
            // Tab titles and ids are included only when both arrays are supplied, so the page
            // receives both or neither.
            if (titleArray != null && idArray != null) {
                params.pushArray("title", titleArray);
                params.pushArray("id", idArray);
            }
            params.pushInt("offset", response.getOffset());
            params.pushInt("totalCount", response.getTotal());
            params.pushBoolean("isRefresh", isRefresh);
            // Auto-play applies only when the album tab (1) is current. It is then switched off at
            // 296, so only the first response after the flag is set carries true.
            params.pushBoolean("isAutoPlay", tabIndex == 1 && autoPlay);
            putAlbumResolveData(params, albumList);
            promise.resolve(params);
            if (tabIndex == 1) {
                autoPlay = false;
            }
        }
    }

    /**
     * Book tab handler; like the album handler it appends rather than replaces. bookTotal is taken
     * from the response total, so load-more paging can continue from this page.
     */
    final void handleBookPage(HistoryBookResponseBean response,
            boolean one, HippyArray titleArray, HippyArray idArray,
            Promise promise) {
        // Converts each book entry, keeping the last played chapter title, index and offset, which
        // putBookResolveData later turns into progress.
        for (HistoryBookItemBean item : response.getBooklist()) {
            FlowHistoryBookAlbumInfo bean = new FlowHistoryBookAlbumInfo();
            bean.id = new FlowContentID(item.getBook_id(), item.getSource_info());
            bean.title = item.getTitle();
            bean.from = item.getFrom();
            bean.cover = item.getCover();
            bean.playable = item.isPlayable();
            bean.unplayableMsg = item.getunplayable_msg();
            bean.authorName = item.getArtist();
            bean.count = item.getChapterCount();
            bean.offset = item.getlast_play_chapter_offsetHistoryBookItemBean();
            bean.index = item.getlast_play_chapter_index();
            bean.lastTitle = item.getlast_play_chapter_title();
            bookList.add(bean);
        }
        // currentCount reflects this page's size, not the accumulated bookList size.
        this.currentCount = response.getBooklist().size();
        this.bookTotal = response.getTotal();
        if (pendingCallback != null && this.currentCount == 0) {
            pendingCallback.onAsyncResult(40);
            pendingCallback = null;
        }
        if (promise != null) {
            HippyMap params = new HippyMap();
            if (titleArray != null && idArray != null) {
                params.pushArray("title", titleArray);
                params.pushArray("id", idArray);
            }
            params.pushInt("offset", response.getOffset());
            params.pushInt("totalCount", response.getTotal());
            // The second parameter is the refresh flag; TabPageCallback passes true.
            params.pushBoolean("isRefresh", one);
            params.pushBoolean("isAutoPlay", tabIndex == 3 && autoPlay);
            putBookResolveData(params, bookList);
            promise.resolve(params);
            if (tabIndex == 3) {
                autoPlay = false;
            }
        }
    }

    /**
     * Unlike the album and book handlers, this handler replaces both broadcastItems and
     * broadcastList, so the first broadcast page always starts a fresh list.
     */
    final void handleBroadcastPage(HistoryBroadcastResponseBean response,
            boolean one, HippyArray titleArray, HippyArray idArray,
            Promise promise) {
        broadcastItems.clear();
        broadcastItems.addAll(response.getList());
        broadcastList.clear();
        //广播展示
        for (HistoryBroadcastItemBean broadcastItemBean : response.getList()) {
            FlowBroadcastAlbumInfo bean = new FlowBroadcastAlbumInfo();
            bean.id = new FlowContentID(broadcastItemBean.getAlbum_id(),
                    broadcastItemBean.getSourceInfo());
            bean.cover = broadcastItemBean.getCover();
            bean.playable = broadcastItemBean.getPlayable() == 1;
            bean.unplayableMsg = broadcastItemBean.getunplayable_msg();
            bean.title = broadcastItemBean.getTitle();
            bean.from = broadcastItemBean.getFrom();
            broadcastList.add(bean);
        }
        // Counts the raw items; an empty response gives 0 and reports result 40 below.
        this.currentCount = broadcastItems.size();
        this.broadcastTotal = response.getTotal();
        if (pendingCallback != null && this.currentCount == 0) {
            pendingCallback.onAsyncResult(40);
            pendingCallback = null;
        }
        if (promise != null) {
            HippyMap params = new HippyMap();
            if (titleArray != null && idArray != null) {
                params.pushArray("title", titleArray);
                params.pushArray("id", idArray);
            }
            params.pushInt("offset", response.getOffset());
            params.pushInt("totalCount", response.getTotal());
            // Broadcast responses use the key "refresh", as loadBroadcastList does, where the
            // other handlers use "isRefresh".
            params.pushBoolean("refresh", one);
            params.pushBoolean("isAutoPlay", tabIndex == 4 && autoPlay);
            putBroadcastResolveData(params, broadcastList);
            promise.resolve(params);
            if (tabIndex == 4) {
                autoPlay = false;
            }
        }
    }

    /**
     * Replaces songItems and musicList with the first music page, converted through BeanConverter.
     * It fills both totals and sets up a synthetic "history" album info for playback. After
     * resolving the promise, a pending VIP refresh replays the remembered song.
     */
    final void handleMusicPage(HistoryMusicResponseBean response,
            boolean one, HippyArray titleArray, HippyArray idArray,
            Promise promise) {
        songItems.clear();
        songItems.addAll(response.getSongList());
        musicList.clear();
        musicList.addAll(BeanConverter.baseSongItemBeanListConverter(response.getSongList()));
        this.currentCount = songItems.size();
        this.songListTotal = response.getTotal();
        this.musicTotal = response.getTotal();
        // The synthetic id "history" with an empty source info is the album context that
        // playMusicList receives for items started from this page.
        musicAlbumInfo.id = new FlowContentID("history", "");
        musicAlbumInfo.title = "history";
        musicAlbumInfo.from = "history";
        musicAlbumInfo.cover = "";
        musicAlbumInfo.itemType = "music";

        if (pendingCallback != null && this.currentCount == 0) {
            pendingCallback.onAsyncResult(40);
            pendingCallback = null;
        }
        if (promise != null) {
            HippyMap params = new HippyMap();
            if (titleArray != null && idArray != null) {
                params.pushArray("title", titleArray);
                params.pushArray("id", idArray);
            }
            params.pushInt("offset", response.getOffset());
            params.pushInt("totalCount", response.getTotal());
            params.pushBoolean("isRefresh", one);
            params.pushBoolean("isAutoPlay", tabIndex == 0 && autoPlay);
            putMusicResolveData(params, musicList);
            promise.resolve(params);
            if (tabIndex == 0) {
                autoPlay = false;
            }
        }

        // Runs only after a VIP change has set pendingVipRefresh and a song id is remembered. The
        // song is replayed at its new index in the reloaded list, then the flag is cleared so
        // later loads do not replay again.
        if (pendingVipRefresh && !TextUtils.isEmpty(pendingSongId)) {
            playMusicItem(findMusicOrBroadcastIndex(pendingSongId, mediaType), false);
            pendingVipRefresh = false;
        }
    }

    /**
     * Handles the radio first page. Entries are appended to podcastList with their last-played
     * track data, which feeds the progress shown by putPodcastResolveData. The promise also
     * carries the bind state and the radio toast messages and status codes exactly as the server
     * sent them.
     */
    final void handleRadioPage(HistoryRadioResponseBean response,
            boolean isRefresh, HippyArray titleArray, HippyArray idArray,
            Promise promise) {
        //电台展示
        for (HistoryRadioItemBean item : response.getAlbumlist()) {
            FlowHistoryPodcastAlbumInfo bean = new FlowHistoryPodcastAlbumInfo();
            bean.id = new FlowContentID(item.getAlbum_id(), item.getSourceInfo());
            bean.mediaType = "radio";
            bean.itemType = "radio";
            bean.from = item.getFrom();
            bean.title = item.getTitle();
            bean.cover = item.getCover();
            bean.playable = item.getPlayable() == 1;
            bean.unplayableMsg = item.getunplayable_msg();
            bean.lastId = item.getlast_play_track_id();
            bean.lastTitle = item.getlast_play_track_title();
            bean.duration = item.getlast_play_track_durationHistoryRadioItemBean();
            bean.time = item.getlast_play_track_play_time();
            bean.count = item.getTrackCount();
            podcastList.add(bean);
        }
        this.currentCount = response.getAlbumlist().size();
        this.podcastTotal = response.getTotal();
        if (pendingCallback != null && currentCount == 0) {
            pendingCallback.onAsyncResult(40);
            pendingCallback = null;
        }
        if (promise != null) {
            HippyMap params = new HippyMap();
            if (titleArray != null && idArray != null) {
                params.pushArray("title", titleArray);
                params.pushArray("id", idArray);
            }
            params.pushInt("offset", response.getOffset());
            params.pushInt("totalCount", response.getTotal());
            // A bind_status of 1 means bound; any other value sends isBind false.
            params.pushBoolean("isBind", response.getBind_status() == 1);
            params.pushBoolean("isAutoPlay", tabIndex == 2 && autoPlay);
            params.pushBoolean("isRefresh", isRefresh);
            params.pushString("radioToastMessage", response.getRadioToastMessage());
            params.pushInt("radioServiceId", response.getRadioServiceId());
            params.pushInt("resourceStatusCode", response.getResourceStatusCode());
            params.pushString("radioEmptyToastMessage", response.getRadioEmptyToastMessage());
            putPodcastResolveData(params, podcastList);
            promise.resolve(params);
            if (tabIndex == 2) {
                autoPlay = false;
            }
        }
    }

    /**
     * True only while the player reports playing and the current media's item id equals the given
     * track id. This checks the exact track, unlike isItemPlaying, which compares album ids.
     * Assumes a current media object exists whenever playback is active.
     */
    private boolean isMusicPlaying(String itemId) {
        if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            LogUtils.i("HistoryJsInterface", "PlayBridge.isPlaying == false");
            return false;
        }
        return PlayListManager.getInstance().getCurrentMedia().getItemId().equals(itemId);
    }

    /**
     * Plays the broadcast at a list position. Out-of-range positions and an empty list only log.
     * The full broadcast list is converted and given to BroadcastChannelManager before quick play
     * starts. On success it navigates to the broadcast player; on error the server message is
     * toasted.
     */
    public void playBroadcastItem(int position) {
        if (broadcastList != null && broadcastList.size() != 0) {
            if (position >= 0 && position < broadcastList.size()) {
                FlowBroadcastAlbumInfo bean = broadcastList.get(position);
                // Stores the chosen item's source info before the play request so that later
                // detail lookups use this item's source.
                SourceInfoStorage.getInstance().setSongListDetailSourceInfo(bean.id.getSourceInfo());
                LogUtils.i("HistoryJsInterface", "play start bean: " + bean);
                QuickPlayFeedItem item = new QuickPlayFeedItem();
                item.setId(bean.id.getId());
                item.setTitle(bean.title);
                item.setType(bean.mediaType);
                item.setSubType(bean.itemType);
                item.setSourceInfo(bean.id.getSourceInfo());
                item.setFrom(bean.from);
                item.setImageUrl(bean.cover);
                List<BroadcastFeedItem> broadcastFeedItems =
                        toBroadcastFeedItems(broadcastList);
                BroadcastChannelManager.getInstance().setBroadcastList(broadcastFeedItems);
                FlowBizServiceProvider.getFlowMediaPlay().getQuickPlayObservable(item)
                        .subscribe(new FlowObserver<QuickPlayFeedItem>() {
                            @Override
                            public void onSuccess(QuickPlayFeedItem result) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("moduleType", "");
                                map.put("moduleSubType", "");
                                map.put("sourceInfo", bean.id.getSourceInfo());
                                // jumpType is 2 when there are feed items to pass along and 4
                                // otherwise; e.g. if every entry had an empty id, the list is
                                // empty and jumpType 4 is sent with no "list".
                                if (broadcastFeedItems.size() > 0) {
                                    map.put("list", broadcastFeedItems);
                                    map.put("jumpType", 2);
                                } else {
                                    map.put("jumpType", 4);
                                }
                                FlowRouter
                                        .getInstance()
                                        .navigate(ContextHolder2.getContext(), "qflow_player_broadcast",
                                                map);
                            }

                            @Override
                            public void onError(FlowBizErrorException e) {
                                ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                                reportErrorToHost(serverMessage.getCode(), serverMessage);
                            }
                        });
                return;
            }
            LogUtils.e("HistoryJsInterface", "play: out of bound: mData.size=" + broadcastList.size());
            return;
        }
        LogUtils.e("HistoryJsInterface", "play empty adapter");
    }

    /**
     * Plays one history song, or the whole list when isPlayAll is true. Playable or try-playable
     * songs start from their position. Songs with code 2 that do not start open the VIP purchase
     * flow. Other unplayable songs with a message are toasted. A result of 1 may open the player,
     * and -2 toasts that the song cannot be played. Every reachable branch reports to
     * pendingCallback at most once.
     */
    public void playMusicItem(int position, boolean isPlayAll) {
        LogUtils.i("HistoryJsInterface", "play index: " + position + "  isPlayAll = " + isPlayAll);
        if (musicList != null && musicList.size() != 0) {
            if (position >= 0 && position < musicList.size()) {
                FlowMusicInfo historySong = musicList.get(position);
                BaseMediaBean entity = PlayListManager.getInstance().getCurrentMedia();
                // Computed before playback starts, so it records whether the tapped song was
                // already playing; that case reopens the player even when auto-open is disabled.
                boolean nowPlaying = entity != null && TextUtils
                        .equals(entity.getItemId(), historySong.musicId.getId())
                        && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
                // Both values stay 0 on the play-all path, so the VIP branch below can only run
                // for a single song.
                int errorCode = 0;
                int playResult = 0;
                if (isPlayAll) {
                    EventProxy.historyPlayAll("click_history_songplayall", "qflow_history_song",
                            "\u6b4c\u66f2");
                } else {
                    // Only single-song taps store the song's source info and log an item click;
                    // play-all logs its own event instead.
                    SourceInfoStorage.getInstance()
                            .setSongListDetailSourceInfo(historySong.musicId.getSourceInfo());
                    EventProxy.historySongItem("click_history_songclick", historySong.musicId.getId(),
                            historySong.musicName);
                }

                SourceInfoStorage.getInstance().setFromPlayLast(false);
                PlayListIndexHelper.roundUpTo20(musicList.size());
                if (isPlayAll) {
                    playResult = FlowBizServiceProvider.getFlowMediaPlay()
                            .playMusicList(musicAlbumInfo, musicList, musicTotal,
                                    -1);
                    if (pendingCallback != null) {
                        pendingCallback.onAsyncResult(0);
                        pendingCallback = null;
                    }
                } else {
                    // The song's unplayable code is kept so that the VIP check after this block
                    // can still see it when playback was not attempted.
                    errorCode = historySong.unPlayableCode;
                    if (historySong.isPlayable() || historySong.isTryPlayable) {
                        if (pendingCallback != null) {
                            pendingCallback.onAsyncResult(0);
                            pendingCallback = null;
                        }
                        playResult = FlowBizServiceProvider.getFlowMediaPlay()
                                .playMusicList(musicAlbumInfo, musicList, musicTotal,
                                        position);
                    } else {
                        if (pendingCallback != null) {
                            pendingCallback.onAsyncResult(-1);
                            pendingCallback = null;
                        }
                        // Codes 0 and 2 are not toasted here: code 2 continues to the VIP flow
                        // below, and an unplayable song with code 0 falls through with playResult
                        // 0 and only logs. E.g. code 5 with a message shows the toast and returns.
                        if (historySong.unPlayableCode != 0 &&
                                historySong.unPlayableCode != 2 &&
                                !TextUtils.isEmpty(historySong.unPlayableMsg)) {
                            ToastUtils2.showToast(historySong.unPlayableMsg);
                            return;
                        }
                    }
                }
                // Code 2 that did not give result 1 opens the VIP activity. Song 3 with code 2 is
                // passed in; a stale index passes null.
                if (errorCode == 2 && playResult != 1) {
                    if (musicList.size() > position) {
                        VipPayHelper.startVipActivity(historySong, "event_error_result", jsProvider,
                                "HistoryJsInterface", pageType);
                    } else {
                        VipPayHelper
                                .startVipActivity(null, "event_error_result", jsProvider,
                                        "HistoryJsInterface", pageType);
                    }
                    return;
                }
                LogUtils.i("HistoryJsInterface", "play history, playResult: " + playResult);
                if (playResult == 1) {
                    if (!isPlayAll) {
                        // After a successful single-song play, the music player opens if that song
                        // was already playing or auto-open is enabled; play-all never navigates.
                        if (nowPlaying || CommonParams.isAutoOpenPlayerEnabled()) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("sourceInfo", historySong.musicId.getSourceInfo());
                            FlowRouter
                                    .getInstance()
                                    .navigate(ContextHolder2.getContext(), "qflow_player_music",
                                            map);
                        }
                    }
                } else if (playResult == -2) {
                    if (pendingCallback != null) {
                        // This branch reports 30 but leaves pendingCallback set.
                        pendingCallback.onAsyncResult(30);
                    }
                    ToastUtils2.showToastRes(R.string.details_unable_play_toast);
                }
                // Play-all asks for the mini bar through an EventBus string event when it is not
                // already shown.
                if (isPlayAll && !ActivityUtils.isMiniBarShow()) {
                    EventBus.getDefault().post("open_mini_bar");
                }
                return;
            }
            LogUtils.e("HistoryJsInterface", "play: out of bound: mData.size=" + musicList.size());
            return;
        }
        LogUtils.e("HistoryJsInterface", "play empty adapter");
    }

    /**
     * Adapter for SongAddHelper.AddCallback, bound as playCallback and used by invoke 10104.
     */
    private void playIndexCallback(int position, boolean isAll) {
        playMusicItem(position, isAll);
    }

    /**
     * Entry point for paged loads. resolveLoadOffset returns -1 after it has already rejected the
     * promise, so this method stops there. Unknown media types fall to the default case, which
     * leaves the promise unsettled.
     */
    public void loadHistoryData(String mediaType, boolean isLoadMore,
            boolean refresh, Promise promise) {
        int offset = resolveLoadOffset(mediaType, isLoadMore, refresh, promise);
        if (offset == -1) {
            return;
        }
        switch (mediaType) {
            case "music":
                loadMusicList(offset, refresh, promise);
                break;
            case "radio":
                loadPodcastList(offset, refresh, promise);
                break;
            case "album":
                loadAlbumList(offset, refresh, promise);
                break;
            case "book":
                loadBookList(offset, refresh, promise);
                break;
            case "broadcast":
                loadBroadcastList(offset, refresh, promise);
                break;
            default:
                break;
        }
    }

    /**
     * Offset is 0 for a first load or any refresh. For load-more it is the current list size,
     * checked against the server total. E.g. 20 loaded of 45 returns 20. 40 of 40 rejects with
     * code 20008 and returns -1. An unknown type gives 0 of 0 and is rejected too.
     */
    private int resolveLoadOffset(String mediaType, boolean isLoadMore, boolean refresh,
            Promise promise) {
        int offset = 0;
        int totalCount = 0;
        if (isLoadMore && !refresh) {
            switch (mediaType) {
                case "music":
                    if (musicList != null) {
                        offset = musicList.size();
                        totalCount = musicTotal;
                    }
                    break;
                case "radio":
                    if (podcastList != null) {
                        offset = podcastList.size();
                        totalCount = podcastTotal;
                    }
                    break;
                case "album":
                    if (albumList != null) {
                        offset = albumList.size();
                        totalCount = albumTotal;
                    }
                    break;
                case "book":
                    if (bookList != null) {
                        offset = bookList.size();
                        totalCount = bookTotal;
                    }
                    break;
                case "broadcast":
                    if (broadcastList != null) {
                        offset = broadcastList.size();
                        totalCount = broadcastTotal;
                    }
                    break;
                default:
                    break;
            }
            LogUtils.i("HistoryJsInterface",
                    "requestHistoryData currentSize: " + offset + ", totalSize: " + totalCount);
            // Stopping at size >= total prevents a request for a page past the end; the page gets
            // both the rejection and a toast.
            if (offset >= totalCount) {
                if (promise != null) {
                    HippyMap error = new HippyMap();
                    error.pushInt("code", 20008);
                    error.pushInt("offset", offset);
                    error.pushBoolean("refresh", false);
                    promise.reject(error);
                }
                // 也会抛出toast提示
                if (jsProvider.getFragment() != null) {
                    ErrorToaster.showErrorToast("HistoryJsInterface", jsProvider.getFragment().getContext(),
                            20008, null);
                }
                return -1;
            }
        }
        return offset;
    }

    /**
     * Requests the tab list for tabIndex. TabPageCallback routes the first page in the response to
     * the matching handler. ContinueUserActionCallback also calls this method after a forced login
     * so that the same request runs again.
     */
    final void requestTabData(int tabIndex, Promise promise) {
        LogUtils.i("HistoryJsInterface", "requestHistoryTabData");
        Disposable disposable = RequestUtils.sendRequest(
                HistoryRequestService.getInstance().getHistoryTabRequest(tabIndex),
                new TabPageCallback(this, promise, tabIndex));
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Replaces any earlier callback; an earlier callback that was never reported is dropped
     * without a result.
     */
    public static void setPendingCallback(AtomicAsyncCallback callback) {
        pendingCallback = callback;
    }

    /**
     * Tells the page to switch to another classic tab, passing the current autoPlay flag. tabIndex
     * changes only when a fragment is attached, so with no fragment the switch is ignored
     * completely.
     */
    private void switchTab(int type) {
        if (jsProvider.getFragment() != null) {
            LogUtils.i("HistoryJsInterface", "switchTab, type: " + type);
            HippyMap data = new HippyMap();
            data.pushInt("classicType", type);
            data.pushBoolean("isAutoPlay", autoPlay);
            jsProvider.getFragment().sendMapEvent(data, "hippy_event_history_switch_tab");
            tabIndex = type;
        }
    }

    /**
     * Toasts a load error through ErrorToaster; reportLoadError calls it.
     */
    private void reportError(int errorCode, ServerErrorMessage message) {
        if (jsProvider.getFragment() != null) {
            ErrorToaster.showErrorToast("HistoryJsInterface", jsProvider.getFragment().getContext(),
                    errorCode, message);
        }
    }

    /**
     * Toasts play and remove errors; playBroadcastItem and reportPlayError call it.
     */
    private void reportErrorToHost(int errorCode, ServerErrorMessage message) {
        if (jsProvider.getFragment() != null) {
            ErrorToaster.showErrorToast("HistoryJsInterface", jsProvider.getFragment().getContext(), errorCode, message);
        }
    }

    /**
     * Removes comma-separated ids of one media type; each id is sent with an empty sourceInfo. A
     * null joinedIds throws at split.
     */
    public void removeHistory(final String mediaType, final String joinedIds,
            final Promise promise) {
        // String.split drops trailing empty strings, so "a,b," gives two ids.
        final String[] ids = joinedIds.split(",");
        Disposable disposable = null;
        // Loading is hidden before the request is sent.
        preRemove(joinedIds);
        switch (mediaType) {
            case "music":
                List<FlowContentID> musicIds = new ArrayList<>();
                for (String id : ids) {
                    musicIds.add(new FlowContentID(id, ""));
                }
                disposable = FlowHistory.removeHistoryMusicById(musicIds)
                        .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase result) {
                                onRemoveSuccess(promise, joinedIds);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                // When the handler reports the error as a business error, it
                                // registers a retry of the same removal. The error is still
                                // reported right away through reportPlayError, whether or not a
                                // retry follows.
                                if (BizErrorHandler
                                        .handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    BizErrorHandler.notifyBizError(e, () -> {
                                        removeHistory(mediaType, joinedIds, promise);
                                        return null;
                                    });
                                }
                                ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                                reportPlayError(promise, e.getErrorCode(), joinedIds,
                                        serverMessage);
                            }
                        });
                break;
            // Radio, album, book and broadcast follow the music pattern, each calling its own
            // FlowHistory removal method.
            case "radio":
                List<FlowContentID> radioIds = new ArrayList<>();
                for (String id : ids) {
                    radioIds.add(new FlowContentID(id, ""));
                }
                disposable = FlowHistory.removeHistoryPodcastByIds(radioIds)
                        .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase result) {
                                onRemoveSuccess(promise, joinedIds);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                if (BizErrorHandler
                                        .handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    BizErrorHandler.notifyBizError(e, () -> {
                                        removeHistory(mediaType, joinedIds, promise);
                                        return null;
                                    });
                                }
                                ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                                reportPlayError(promise, e.getErrorCode(), joinedIds,
                                        serverMessage);
                            }
                        });
                break;
            case "album":
                List<FlowContentID> albumIds = new ArrayList<>();
                for (String id : ids) {
                    albumIds.add(new FlowContentID(id, ""));
                }
                disposable = FlowHistory.removeHistoryAlbumByIds(albumIds)
                        .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase result) {
                                onRemoveSuccess(promise, joinedIds);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                if (BizErrorHandler
                                        .handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    BizErrorHandler.notifyBizError(e, () -> {
                                        removeHistory(mediaType, joinedIds, promise);
                                        return null;
                                    });
                                }
                                ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                                reportPlayError(promise, e.getErrorCode(), joinedIds,
                                        serverMessage);
                            }
                        });
                break;
            case "book":
                List<FlowContentID> bookIds = new ArrayList<>();
                for (String id : ids) {
                    bookIds.add(new FlowContentID(id, ""));
                }
                disposable = FlowHistory.removeHistoryBookByIds(bookIds)
                        .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase result) {
                                onRemoveSuccess(promise, joinedIds);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                if (BizErrorHandler
                                        .handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    BizErrorHandler.notifyBizError(e, () -> {
                                        removeHistory(mediaType, joinedIds, promise);
                                        return null;
                                    });
                                }
                                ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                                reportPlayError(promise, e.getErrorCode(), joinedIds,
                                        serverMessage);
                            }
                        });
                break;
            case "broadcast":
                List<FlowContentID> broadcastIds = new ArrayList<>();
                for (String id : ids) {
                    broadcastIds.add(new FlowContentID(id, ""));
                }
                disposable = FlowHistory.removeHistoryBroadcastByIds(broadcastIds)
                        .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase result) {
                                onRemoveSuccess(promise, joinedIds);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                if (BizErrorHandler
                                        .handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    BizErrorHandler.notifyBizError(e, () -> {
                                        removeHistory(mediaType, joinedIds, promise);
                                        return null;
                                    });
                                }
                                ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                                reportPlayError(promise, e.getErrorCode(), joinedIds,
                                        serverMessage);
                            }
                        });
                break;
            default:
                break;
        }

        // For an unknown media type no request is made, disposable stays null and the promise is
        // never settled.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Receives the item offset from resolveLoadOffset, despite the parameter name. Offset 0 or a
     * refresh replaces albumList; any other offset appends, e.g. 20 items plus a 20-item page at
     * offset 20 gives 40. currentCount is the full list size here. The promise gets the whole list
     * each time.
     */
    public void loadAlbumList(int pageIndex, boolean refresh, Promise promise) {
        Disposable disposable = null;
        disposable = FlowHistory.getHistoryAlbumList(pageIndex)
                .subscribe(new FlowConsumer<FlowMusicAlbumList>() {
                    @Override
                    public void onSuccess(FlowMusicAlbumList result) {
                        albumTotal = result.total;
                        if (pageIndex == 0 || refresh) {
                            albumList.clear();
                            albumList.addAll(result.list);
                        } else {
                            albumList.addAll(result.list);
                        }
                        currentCount = albumList.size();
                        if (pendingCallback != null && currentCount == 0) {
                            pendingCallback.onAsyncResult(40);
                            pendingCallback = null;
                        }
                        if (promise != null) {
                            HippyMap params = new HippyMap();
                            params.pushInt("offset", result.offset);
                            params.pushInt("totalCount", result.total);
                            params.pushBoolean("isRefresh", refresh);
                            params.pushBoolean("isAutoPlay",
                                    tabIndex == 1 && autoPlay);
                            putAlbumResolveData(params, albumList);
                            promise.resolve(params);
                            if (tabIndex == 1) {
                                autoPlay = false;
                            }
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.i("HistoryJsInterface",
                                "onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: "
                                        + pageIndex);
                        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(e, () -> {
                                loadAlbumList(pageIndex, refresh, promise);
                                return null;
                            });
                        }
                        ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                        // isFirstPage false means the toast depends on offset, refresh and
                        // currentCount, as described in reportLoadError.
                        reportLoadError(promise, false, serverMessage.getCode(), pageIndex,
                                serverMessage, refresh);
                    }
                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Same paging as loadAlbumList: offset 0 or a refresh replaces bookList, and other offsets
     * append the next page.
     */
    public void loadBookList(int pageIndex, boolean refresh, Promise promise) {
        Disposable disposable = null;
        disposable = FlowHistory.getHistoryBookList(pageIndex)
                .subscribe(new FlowConsumer<FlowHistoryBookAlbumList>() {
                    @Override
                    public void onSuccess(FlowHistoryBookAlbumList result) {
                        if (pageIndex == 0 || refresh) {
                            bookList.clear();
                            bookList.addAll(result.dataList);
                        } else {
                            bookList.addAll(result.dataList);
                        }
                        bookTotal = result.total;
                        // currentCount is not assigned in this method before this check.
                        if (pendingCallback != null && currentCount == 0) {
                            pendingCallback.onAsyncResult(40);
                            pendingCallback = null;
                        }
                        if (promise != null) {
                            HippyMap params = new HippyMap();
                            params.pushInt("offset", result.offset);
                            params.pushInt("totalCount", result.total);
                            params.pushBoolean("isRefresh", refresh);
                            params.pushBoolean("isAutoPlay",
                                    tabIndex == 3 && autoPlay);
                            putBookResolveData(params, bookList);
                            promise.resolve(params);
                            if (tabIndex == 3) {
                                autoPlay = false;
                            }
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.i("HistoryJsInterface",
                                "onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: "
                                        + pageIndex);
                        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(e, () -> {
                                loadBookList(pageIndex, refresh, promise);
                                return null;
                            });
                        }
                        ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                        reportLoadError(promise, false, serverMessage.getCode(), pageIndex,
                                serverMessage, refresh);
                    }
                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Same paging as loadAlbumList, applied to broadcastList. broadcastItems keeps whatever
     * handleBroadcastPage stored.
     */
    public void loadBroadcastList(int pageIndex, boolean refresh, Promise promise) {
        Disposable disposable = null;
        disposable = FlowHistory.getHistoryBroadcastList(pageIndex)
                .subscribe(new FlowConsumer<FlowBroadcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowBroadcastAlbumList result) {
                        if (pageIndex == 0 || refresh) {
                            broadcastList.clear();
                            broadcastList.addAll(result.dataList);
                        } else {
                            broadcastList.addAll(result.dataList);
                        }
                        broadcastTotal = result.total;
                        if (pendingCallback != null && currentCount == 0) {
                            pendingCallback.onAsyncResult(40);
                            pendingCallback = null;
                        }
                        if (promise != null) {
                            HippyMap params = new HippyMap();
                            params.pushInt("offset", result.offset);
                            params.pushInt("totalCount", result.total);
                            params.pushBoolean("refresh", refresh);
                            params.pushBoolean("isAutoPlay",
                                    tabIndex == 4 && autoPlay);
                            putBroadcastResolveData(params, broadcastList);
                            promise.resolve(params);
                            if (tabIndex == 4) {
                                autoPlay = false;
                            }
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.i("HistoryJsInterface",
                                "onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: "
                                        + pageIndex);
                        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(e, () -> {
                                loadBroadcastList(pageIndex, refresh, promise);
                                return null;
                            });
                        }
                        ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                        reportLoadError(promise, false, serverMessage.getCode(), pageIndex,
                                serverMessage, refresh);
                    }
                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Same paging as loadAlbumList for musicList. This method also adopts the result's album info
     * as the playback context and, like handleMusicPage, replays the remembered song after a VIP
     * refresh. Unlike the other loaders it sends no "offset" key.
     */
    public void loadMusicList(int pageIndex, boolean refresh, Promise promise) {
        Disposable disposable = null;
        disposable = FlowHistory.getHistoryMusicList(pageIndex)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum result) {
                        musicTotal = result.total;
                        // Replaces the synthetic "history" album info that handleMusicPage sets,
                        // so later playMusicList calls use the server's album info.
                        musicAlbumInfo = result.musicAlbumInfo;
                        if (pageIndex == 0 || refresh) {
                            musicList.clear();
                            musicList.addAll(result.musicList);
                        } else {
                            musicList.addAll(result.musicList);
                        }
                        currentCount = musicList.size();
                        if (pendingCallback != null && currentCount == 0) {
                            pendingCallback.onAsyncResult(40);
                            pendingCallback = null;
                        }
                        if (promise != null) {
                            HippyMap params = new HippyMap();
                            params.pushInt("totalCount", result.total);
                            params.pushBoolean("isRefresh", refresh);
                            params.pushBoolean("isAutoPlay",
                                    tabIndex == 0 && autoPlay);
                            putMusicResolveData(params, musicList);
                            promise.resolve(params);
                            if (tabIndex == 0) {
                                autoPlay = false;
                            }
                        }
                        // A VIP refresh reloads with refresh=true and offset 0, so the index found
                        // here is the song's position in the fresh first page.
                        if (pendingVipRefresh && !TextUtils.isEmpty(pendingSongId)) {
                            playMusicItem(findMusicOrBroadcastIndex(pendingSongId, mediaType), false);
                            pendingVipRefresh = false;
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.i("HistoryJsInterface",
                                "onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: "
                                        + pageIndex);
                        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(e, () -> {
                                loadMusicList(pageIndex, refresh, promise);
                                return null;
                            });
                        }
                        ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                        reportLoadError(promise, false, serverMessage.getCode(), pageIndex,
                                serverMessage, refresh);
                    }
                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Same paging as loadAlbumList for podcastList. The promise also carries the bind and radio
     * status fields that handleRadioPage sends.
     */
    public void loadPodcastList(int pageIndex, boolean refresh, Promise promise) {
        Disposable disposable = null;
        disposable = FlowHistory.getHistoryPodcastList(pageIndex)
                .subscribe(new FlowConsumer<FlowHistoryPodcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowHistoryPodcastAlbumList result) {
                        if (pageIndex == 0 || refresh) {
                            podcastList.clear();
                            podcastList.addAll(result.dataList);
                        } else {
                            podcastList.addAll(result.dataList);
                        }
                        podcastTotal = result.total;
                        if (pendingCallback != null && currentCount == 0) {
                            pendingCallback.onAsyncResult(40);
                            pendingCallback = null;
                        }
                        if (promise != null) {
                            HippyMap params = new HippyMap();
                            params.pushInt("offset", result.offset);
                            params.pushInt("totalCount", result.total);
                            params.pushBoolean("isBind", result.radioServiceId == 1);
                            params.pushBoolean("isAutoPlay",
                                    tabIndex == 2 && autoPlay);
                            params.pushBoolean("isRefresh", refresh);
                            params.pushString("radioToastMessage", result.radioToastMessage);
                            params.pushInt("radioServiceId", result.radioServiceId);
                            params.pushInt("resourceStatusCode", result.resourceStatusCode);
                            params.pushString("radioEmptyToastMessage",
                                    result.radioEmptyToastMessage);
                            putPodcastResolveData(params, podcastList);
                            promise.resolve(params);
                            if (tabIndex == 2) {
                                autoPlay = false;
                            }
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.i("HistoryJsInterface",
                                "onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: "
                                        + pageIndex);
                        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(e, () -> {
                                loadPodcastList(pageIndex, refresh, promise);
                                return null;
                            });
                        }
                        ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(e);
                        reportLoadError(promise, false, serverMessage.getCode(), pageIndex,
                                serverMessage, refresh);
                    }
                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Hides the host's loading view when a fragment is attached; preRemove uses it.
     */
    protected void dismissLoading() {
        if (jsProvider.getFragment() != null) {
            jsProvider.getFragment().hideLoading();
        }
    }

    /**
     * Hides the loading view after a removal succeeds or a play error is reported.
     */
    protected void refreshHost() {
        if (jsProvider.getFragment() != null) {
            jsProvider.getFragment().hideLoading();
        }
    }

    /**
     * SQ wins over HQ when both flags are set. With neither set, null is returned and pushed as
     * the quality value.
     */
    public String getQualityLabel(FlowMusicInfo info) {
        if (info.hasSQ) {
            return "SQ";
        } else if (info.hasHQ) {
            return "HQ";
        }
        return null;
    }

    /**
     * Builds one map per album. The cover goes out under both "cover" and "coverImage", and albums
     * are labelled mediaType "music". isPlaying is true only for the album currently held by
     * PlayAlbumManager while playback is active.
     */
    public void putAlbumResolveData(HippyMap data, List<FlowAlbumInfo> lists) {
        HippyArray arrays = new HippyArray();
        for (FlowAlbumInfo bean : lists) {
            HippyMap item = new HippyMap();
            item.pushString("id", bean.id.getId());
            item.pushString("title", bean.title);
            item.pushString("cover", bean.cover);
            item.pushString("sourceInfo", bean.id.getSourceInfo());
            item.pushString("from", bean.from);
            item.pushBoolean("isPlayable", bean.playable);
            item.pushString("unPlayableMsg", bean.unplayableMsg);
            item.pushString("mediaType", "music");
            item.pushBoolean("isPlaying", isItemPlaying(bean.id.getId()));
            item.pushString("coverImage", bean.cover);
            arrays.pushMap(item);
        }
        data.pushArray("resolveData", arrays);
    }

    /**
     * Progress is the last chapter index divided by the chapter count. E.g. index 3 of 7 chapters
     * gives 42.857, sent as "42.9%". An index at or past the count gives "100%". A count of 0
     * sends no "progress" key, which avoids dividing by zero. "subTitle" repeats the chapter
     * index.
     */
    public void putBookResolveData(HippyMap data, List<FlowHistoryBookAlbumInfo> lists) {
        HippyArray arrays = new HippyArray();
        for (FlowHistoryBookAlbumInfo bean : lists) {
            HippyMap item = new HippyMap();
            item.pushString("id", bean.id.getId());
            item.pushString("title", bean.title);
            item.pushString("cover", bean.cover);
            item.pushString("chapter", bean.lastTitle);
            item.pushInt("chapter_index", bean.index);
            item.pushInt("chapter_offset", bean.offset);
            item.pushString("artist", bean.authorName);
            item.pushString("sourceInfo", bean.id.getSourceInfo());
            item.pushString("from", bean.from);
            item.pushBoolean("isPlayable", bean.playable);
            item.pushString("unPlayableMsg", bean.unplayableMsg);
            item.pushString("mediaType", "book");
            item.pushString("coverImage", bean.cover);
            item.pushBoolean("isPlaying", isItemPlaying(bean.id.getId()));
            item.pushInt("subTitle", bean.index);
            if (bean.count != 0) {
                // The cast to float keeps the fraction; integer division would give 0 for 3/7.
                float progress = ((float) bean.index / bean.count) * 100;
                String progressText = progress >= 100 ? "100%"
                        : percentFormat.format(progress) + "%";
                item.pushString("progress", progressText);
            }
            arrays.pushMap(item);
        }
        data.pushArray("resolveData", arrays);
    }

    /**
     * Builds one map per broadcast entry in list order. isPlaying uses the same album-id check as
     * the other album-style lists.
     */
    public void putBroadcastResolveData(HippyMap data, List<FlowBroadcastAlbumInfo> lists) {
        HippyArray arrays = new HippyArray();
        for (FlowBroadcastAlbumInfo bean : lists) {
            HippyMap item = new HippyMap();
            item.pushString("id", bean.id.getId());
            item.pushString("title", bean.title);
            item.pushString("cover", bean.cover);
            item.pushString("sourceInfo", bean.id.getSourceInfo());
            item.pushBoolean("isPlayable", bean.playable);
            item.pushString("unPlayableMsg", bean.unplayableMsg);
            item.pushString("from", bean.from);
            item.pushString("mediaType", "broadcast");
            item.pushBoolean("isPlaying", isItemPlaying(bean.id.getId()));
            item.pushString("coverImage", bean.cover);
            arrays.pushMap(item);
        }
        data.pushArray("resolveData", arrays);
    }

    /**
     * Builds one map per song, with the duration formatted as h:m:s and the quality label. Songs
     * with unplayable code 2 still count as playable, so they stay tappable and reach the VIP flow
     * in playMusicItem. isPlaying matches the exact track, not the album.
     */
    public void putMusicResolveData(HippyMap data, List<FlowMusicInfo> lists) {
        HippyArray arrays = new HippyArray();
        for (FlowMusicInfo bean : lists) {
            HippyMap item = new HippyMap();
            item.pushString("id", bean.musicId.getId());
            item.pushString("title", bean.musicName);
            item.pushString("author", bean.singerName);
            item.pushString("coverImage", bean.cover);
            item.pushString("time",
                    CommonUtils2.formatDurationHms((int) bean.musicDuration));
            item.pushString("itemId", bean.albumId.getId());
            item.pushBoolean("isVip", bean.isVip);
            item.pushString("quality", getQualityLabel(bean));
            item.pushBoolean("isPlayable",
                    bean.isPlayable() || bean.isTryPlayable
                            || bean.unPlayableCode == 2);
            item.pushBoolean("isPlaying", isMusicPlaying(bean.musicId.getId()));
            item.pushString("unPlayableMsg", bean.unPlayableMsg);
            item.pushString("sourceInfo", bean.musicId.getSourceInfo());
            item.pushString("mediaType", "music");
            arrays.pushMap(item);
        }
        data.pushArray("resolveData", arrays);
    }

    /**
     * Progress is the last play time over the track duration, with the duration scaled by 1000 to
     * match the play time's unit. E.g. time 90000 and duration 180 give 50.0%. A duration of 0
     * sends no "progress" key.
     */
    public void putPodcastResolveData(HippyMap data, List<FlowHistoryPodcastAlbumInfo> lists) {
        HippyArray arrays = new HippyArray();
        for (FlowHistoryPodcastAlbumInfo bean : lists) {
            HippyMap item = new HippyMap();
            item.pushString("id", bean.id.getId());
            item.pushString("title", bean.title);
            item.pushString("cover", bean.cover);
            item.pushString("chapter", bean.lastTitle);
            item.pushInt("trackCount", bean.count);
            item.pushString("sourceInfo", bean.id.getSourceInfo());
            item.pushString("from", bean.from);
            item.pushBoolean("isPlayable", bean.playable);
            item.pushString("unPlayableMsg", bean.unplayableMsg);
            item.pushString("mediaType", "radio");
            item.pushString("coverImage", bean.cover);
            item.pushBoolean("isPlaying", isItemPlaying(bean.id.getId()));
            if (bean.duration != 0) {
                float progress = (float) bean.time / (bean.duration * 1000) * 100;
                String progressText = progress >= 100
                        ? "100%" : percentFormat.format(progress) + "%";
                item.pushString("progress", progressText);
            }
            arrays.pushMap(item);
        }
        data.pushArray("resolveData", arrays);
    }

    /**
     * Compares the given id with the album held by PlayAlbumManager's live data. Returns false
     * when playback is stopped or no album is set.
     */
    protected boolean isItemPlaying(String id) {
        if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            LogUtils.i("HistoryJsInterface", "PlayBridge.isPlaying == false");
            return false;
        }
        BaseAlbumBean baseAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        return baseAlbumBean != null
                ? baseAlbumBean.getAlbumId().equals(id) : false;
    }

    /**
     * Rejects the promise with errorCode, page name and isVipPay false. When there is no promise,
     * or the code is a VIP error code, it instead sends event_error_result with isAccountError
     * true, provided a fragment is attached. In both cases it then hides loading and toasts the
     * server message.
     */
    protected void reportPlayError(Promise promise, int code, String moreInfo,
            ServerErrorMessage message) {
        HippyMap data = new HippyMap();
        data.pushInt("errorCode", code);
        data.pushString("page", jsProvider.getPageName());
        data.pushBoolean("isVipPay", false);
        if (promise != null && !VipPayHelper.isVipErrorCode(code)) {
            promise.reject(data);
        } else if (jsProvider.getFragment() != null) {
            data.pushBoolean("isAccountError", true);
            jsProvider.getFragment().sendMapEvent(data, "event_error_result");
        }
        refreshHost();
        reportErrorToHost(code, message);
    }

    /**
     * Called before every removal request. It only hides the loading view, and it is protected so
     * a subclass can add its own step.
     */
    protected void preRemove(String ids) {
        dismissLoading();
    }

    /**
     * Resolves the promise with the joined ids, hides loading and toasts a deletion message. Ids
     * such as "," or ",," split into zero parts, so those only log and show no toast; "" still
     * splits into one empty part.
     */
    protected void onRemoveSuccess(Promise promise, String ids) {
        if (promise != null) {
            HippyMap data = new HippyMap();
            data.pushString("ids", ids);
            promise.resolve(data);
        }
        refreshHost();
        if (ids.split(",").length == 0) {
            LogUtils.e(HistoryJsInterface.class.getSimpleName(), "ids' length = 0");
            return;
        }
        if (jsProvider.getFragment() != null && jsProvider.getFragment().getContext() != null) {
            ToastUtils2.showShortToast(jsProvider.getFragment().getContext(),
                    jsProvider.getFragment().getContext().getResources().getString(R.string.m_delate_success));
        }
    }

    /**
     * Decides whether a load error is toasted and how the page is told. A first-page error is
     * always toasted. An initial load (offset 0, not a refresh) stays silent. Load-more and
     * refresh errors are toasted only when currentCount is non-zero. isFirstPage is unboxed, so it
     * must not be null.
     */
    protected void reportLoadError(Promise promise, Boolean isFirstPage, int code, int currentPage,
            ServerErrorMessage message, boolean refresh) {
        if (isFirstPage) {
            reportError(code, message);
        } else if (currentPage == 0 && !refresh) {
            // do nothing
        } else {
            if (currentCount != 0) {
                reportError(code, message);
            }
        }

        HippyMap data = new HippyMap();
        data.pushInt("errorCode", code);
        data.pushString("page", jsProvider.getPageName());
        data.pushBoolean("isVipPay", false);
        // The promise is rejected unless the code is a VIP error on a later page. That case goes
        // to the page as event_error_result with the key "accountError", while reportPlayError
        // sends "isAccountError".
        if (promise != null && (!VipPayHelper.isVipErrorCode(code) || isFirstPage)) {
            promise.reject(data);
        } else if (jsProvider.getFragment() != null) {
            data.pushBoolean("accountError", true);
            jsProvider.getFragment().sendMapEvent(data, "event_error_result");
        }
    }

    /**
     * Must be true for a VIP change to trigger a reload; onCreate sets it to false.
     */
    private boolean vipWaiting;
    /**
     * Set when a VIP change triggers a reload, and cleared by the music handlers once the
     * remembered song has been replayed.
     */
    private boolean pendingVipRefresh;

    /**
     * Opens the account binding UI for a service id. Without a fragment there is no context, so it
     * only logs.
     */
    public void showServiceBinding(int serviceId) {
        LogUtils.i("HistoryJsInterface", "showServiceBinding");
        if (jsProvider.getFragment() == null) {
            LogUtils.e("HistoryJsInterface", "fragment is null");
            return;
        }
        AccountProxy.getInstance().showBinding(jsProvider.getFragment().getContext(), serviceId);
    }

    /**
     * Forwards every login change to the page as event_is_logined. A real logout, not an expiry,
     * with a live, attached host toasts a message. It then removes this page from the router stack
     * by the fragment's tag and opens the recommend tab. A login clears the expired flag.
     */
    private final AccountStateListener accountListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource source) {
            if (jsProvider.getFragment() != null) {
                LogUtils.i("HistoryJsInterface", "onLoginChanged, flag: " + isLogin);
                HippyMap params = new HippyMap();
                params.pushBoolean("hasLogin", isLogin);
                jsProvider.getFragment().sendMapEvent(params, "event_is_logined");
                FragmentActivity fragmentActivity = host.getActivity();
                // loginExpired separates a token expiry, which keeps the page open, from a user
                // logout, which closes it.
                if (!isLogin && fragmentActivity != null && !host.isDetached() && !loginExpired) {
                    ToastUtils2.showToastRes(R.string.account_logout_tip);
                    RouterPageStackHelper
                            .removePageByTag(fragmentActivity, host.getTag());
                    ContentLauncher.launchPage(host.getContext(), "",
                            "tab_recommend");
                }
                if (isLogin) {
                    loginExpired = false;
                }
            }
        }

        @Override
        public void onExpireChanged(boolean isExpired, TriggerSource source) {
            loginExpired = isExpired;
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean b) {

        }
    };

    /**
     * Relays bind and unbind results to the page through LikeJsInterface.sendBindStatus. When the
     * user becomes VIP while vipWaiting is set, the last media type is reloaded as a refresh into
     * pendingPromise.
     */
    private final EmptyBindStatusListener bindListener = new EmptyBindStatusListener() {
        @Override
        public void onBindSuccess(int serviceId) {
            LikeJsInterface.sendBindStatus(jsProvider, true, serviceId,
                    "service_bind_state_changed");
        }

        @Override
        public void onUnBindSuccess(int serviceId) {
            LikeJsInterface.sendBindStatus(jsProvider, false, serviceId,
                    "service_bind_state_changed");
        }

        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
            if (musicVipInfo != null && musicVipInfo.isVip) {
                LogUtils.i("HistoryJsInterface", "vip status already changed");
                if (vipWaiting) {
                    pendingVipRefresh = musicVipInfo.isVip;
                    // Refresh=true forces offset 0, so the reload replaces the list before the
                    // music handler replays pendingSongId.
                    loadHistoryData(mediaType, false, true, pendingPromise);
                }
            } else {
                LogUtils.i("HistoryJsInterface", "musicVipInfo is null nor vip");
            }
        }
    };

    /**
     * Registers the account, bind and EventBus listeners; each of these registrations is undone in
     * onDestroy.
     */
    @Override
    public void onCreate() {
        AccountProxy.getInstance().addAccountListener(accountListener);
        FlowBizServiceProvider.getFlowBindService().addBindListener(bindListener);
        EventBus.getDefault().register(this);
        vipWaiting = false;
    }

    /**
     * Removes the listeners and clears the disposables, cancelling any requests still in flight so
     * their callbacks no longer update this instance.
     */
    @Override
    public void onDestroy() {
        AccountProxy.getInstance().removeAccountListener(accountListener);
        FlowBizServiceProvider.getFlowBindService().removeBindListener(bindListener);
        EventBus.getDefault().unregister(this);
        disposables.clear();
    }

    @Override
    public void onPause() {
        // Only page type 1 drives the history list state and foreground event.
        if (pageType != 1) {
            return;
        }
        // -1 clears the recorded history tab id while the page is paused.
        ActivityUtils.setHistoryListTabId(-1);
        ActivityUtils.setHistoryListShown(false);
        LogUtils.i("HistoryJsInterface", "onPause");
        if (jsProvider.getFragment() != null) {
            HippyMap data = new HippyMap();
            data.pushBoolean("isForeground", false);
            jsProvider.getFragment().sendMapEvent(data, PAGE_SWITCH_FOREGROUND);
        }
    }

    @Override
    public void onResume() {
        // Runs for every page type, unlike onPause, which only acts for page type 1.
        ActivityUtils.setHistoryListShown(true);
    }

    /**
     * Method reference passed to SongAddHelper by invoke 10104, so an add-to-queue can continue
     * into playMusicItem.
     */
    SongAddHelper.AddCallback playCallback = this::playIndexCallback;

    /**
     * Delivered on the main thread by EventBus. Only the switch-tab action is handled. autoPlay is
     * stored before switchTab so that the switch event sends the new flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HistoryEvent event) {
        LogUtils.i("HistoryJsInterface", "onUserEvent,event = " + event.toString());
        if (TextUtils.equals(event.getAction(), "hippy_event_history_switch_tab")) {
            autoPlay = event.isAutoPlay();
            switchTab(event.getTabIndex());
        }
    }

    private boolean editMode;
    private boolean autoPlay;

    /**
     * Ignores events unless page type 1 and a provider exist. It reads ids, isLoadMore and
     * isRefresh when params exist, and keeps every event's promise as pendingPromise so a later
     * VIP reload resolves the newest request. Several cases read event.params directly, so they
     * rely on params being non-null.
     */
    @Override
    public void onUserEvent(HippyUserEvent event) {
        LogUtils.i("HistoryJsInterface", "invokeType = " + event.invokeType);
        if (jsProvider == null) {
            return;
        }
        if (pageType != 1) {
            return;
        }
        String ids = null;
        HippyMap mapInfo;
        boolean isLoadMore = false;
        boolean refresh = false;
        mapInfo = event.params;
        if (mapInfo != null){
            ids = mapInfo.getString("ids");
            isLoadMore = mapInfo.getBoolean("isLoadMore");
            refresh = mapInfo.getBoolean("isRefresh");
        }
        pendingPromise = event.promise;
        LogUtils.i("HistoryJsInterface", "invokeType = " + event.invokeType);
        switch (event.invokeType) {
            // Requests the tab list again for the current tab, after first republishing the tab
            // id.
            case 1459:
                ActivityUtils.setHistoryListTabId(tabIndex);
                requestTabData(tabIndex, pendingPromise);
                break;
            // Remembers the media type for a later VIP reload before starting the paged load.
            case 1460:
                mediaType = event.params.getString("mediaType");
                loadHistoryData(mediaType, isLoadMore, refresh, pendingPromise);
                break;
            case 1461:
                removeHistory(event.params.getString("mediaType"), ids, pendingPromise);
                break;
            // Plays by id rather than position. An id not in the list resolves to position 0. Only
            // music remembers pendingSongId for a VIP replay.
            case 1462:
                mapInfo = event.params;
                if (mapInfo != null) {
                    String songId = mapInfo.getString("id");
                    if (TextUtils.equals(event.params.getString("mediaType"), "music")) {
                        pendingSongId = songId;
                        playMusicItem(findMusicOrBroadcastIndex(songId, "music"), false);
                    } else {
                        playBroadcastItem(findMusicOrBroadcastIndex(songId, "broadcast"));
                    }
                }
                break;
            case 1425:
                showServiceBinding(event.params.getInt("serviceId"));
                break;
            case 1449:
                FlowRouter.getInstance().pop();
                break;
            // Queues a song at its position in musicList and uses playCallback to continue into
            // playMusicItem.
            case 10104:
                mapInfo = event.params;
                if (mapInfo != null) {
                    String songId = mapInfo.getString("songId");
                    SongAddHelper.addSongToQueue(songId, event.params.getString("sourceInfo"),
                            findItemPosition(songId, "music"),
                            false, host, null, false, playCallback, null);
                }
                break;
            // Posts the edit-mode flag on every event, but closes or opens the mini bar only when
            // the mode actually changes. E.g. two "true" events close it once.
            case 1464:
                mapInfo = event.params;
                if (mapInfo != null) {
                    boolean isShow = mapInfo.getBoolean("isEditMode");
                    LogUtils.i("HistoryJsInterface", "visible minibar and editMode is = " + isShow);
                    EventBus.getDefault().post(new BooleanHolder(isShow));
                    if (editMode != isShow) {
                        EventBus.getDefault().post(isShow ? "close_mini_bar" : "open_mini_bar");
                    }
                    editMode = isShow;
                }
                break;
            // Play-all from position 0. pendingSongId becomes "0", which normally matches no track
            // id, so a later VIP replay would resolve to index 0.
            case 1411:
                pendingSongId = Integer.toString(0);
                PlayCostDaemon.recordEventWithMessage(1411, "music", "history");
                playMusicItem(0, true);
                break;
            case 1465:
                mapInfo = event.params;
                if (mapInfo != null) {
                    boolean isOpen = mapInfo.getBoolean("isOpen");
                    // This local tabIndex shadows the field, so the field is not updated; -1
                    // leaves the tab id as it is.
                    int tabIndex = mapInfo.getInt("musicType");
                    LogUtils.i("HistoryJsInterface", "onUserEvent 1465 isOpen: " + isOpen + "musicType：" + tabIndex);
                    if (tabIndex != -1) {
                        ActivityUtils.setHistoryListTabId(tabIndex);
                    }
                    // The shown flag is written only when it differs from the current value.
                    if (ActivityUtils.isHistoryListShown() != isOpen) {
                        ActivityUtils.setHistoryListShown(isOpen);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Event posted on EventBus to switch history tabs. onUserEvent(HistoryEvent) acts on it only
     * when its action is hippy_event_history_switch_tab.
     */
    public static class HistoryEvent {
        private int tabIndex;
        private String action;
        private boolean autoPlay;

        public HistoryEvent(int tabIndex, String action, boolean autoPlay) {
            this.tabIndex = tabIndex;
            this.action = action;
            this.autoPlay = autoPlay;
        }

        public String getAction() {
            return action;
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        @Override
        public String toString() {
            return "HistoryEvent{" +
                    "tabIndex=" + tabIndex +
                    ", action='" + action + '\'' +
                    ", isAutoPlay=" + autoPlay +
                    '}';
        }
    }
}
