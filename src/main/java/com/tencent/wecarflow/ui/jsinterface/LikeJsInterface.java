/*
 * Connects a Hippy script page of liked content to native loading, removal and playback.
 * onUserEvent turns numeric invoke types into actions, and each action settles the Promise from
 * that event or sends a map event back to the fragment. Per-media-type lists and totals are shared
 * by the paged loaders, the tab handlers, the index lookups and the play methods, so a play index
 * always refers to whatever list was last loaded. A one-shot async callback gets a single result
 * code through completeAsync, and pendingType with autoPlay allows one automatic play after a
 * load. onCreate registers the listeners and onDestroy sets unsubscribed and clears the
 * subscriptions, and many late callbacks check that flag before using the promise.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.PlayCallback;
import com.tencent.wecarflow.RouterPageStackHelper;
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
import com.tencent.wecarflow.bean.BookFeedItem;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.LikeBookWrapper;
import com.tencent.wecarflow.bean.LikeBroadcastWrapper;
import com.tencent.wecarflow.bean.LikeDataWrapper;
import com.tencent.wecarflow.bean.LikeRadioWrapper;
import com.tencent.wecarflow.bean.LikeSongListItemBean;
import com.tencent.wecarflow.bean.LikeSongListWrapper;
import com.tencent.wecarflow.bean.LikeSongWrapper;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBookAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBookAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowDissId;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowFavoriteManager;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.content.ContentLauncher;
import com.tencent.wecarflow.eventbus.BooleanHolder;
import com.tencent.wecarflow.favorite.CurrentValueStore;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.broadcast.WeakPlayListener;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.BaseFetchPageTabV2LikeResponseBean;
import com.tencent.wecarflow.response.LikeBroadcastResponseItem;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import taes.manager.TaesManager;
import app.like.check.ErrorCenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikeJsInterface implements JsInterface {


    /**
     * Captured once from provider.getFragment() in the constructor. The account listener and the
     * 10104 queue call use this reference, while most other methods ask provider.getFragment()
     * again and null-check the result each time.
     */
    private final HippyContainerFragment hippyHost;
    private JsBaseProviderImpl provider;
    /**
     * Every Rx subscription made by the tab request, the paged loaders and the removals is added
     * here. onDestroy calls clear(), which disposes them so their consumers stop receiving
     * results. The broadcast quick-play subscription in playBroadcastAt is not added.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Read from the bundle key "pageType" and 0 without a bundle. onUserEvent and onPause do
     * nothing unless it is 2, and playMusicAt passes it to the VIP page.
     */
    private int pageType = 0;
    protected ILikeContract likeContract;
    /**
     * Starts as "" but is replaced by whatever bundle.getString returns. removeFavorites receives
     * it from the 1461 event and pairs it with every removed id.
     */
    private String sourceInfo = "";
    protected int taskId;
    /**
     * Set only by onDestroy. Several callbacks check it before they resolve or reject a promise:
     * the album, book, broadcast and podcast loaders, the song-list, radio, book and broadcast tab
     * handlers, onRequestError3 and both remove callbacks. The two music loader callbacks and
     * handleSongWrapper do not check it.
     */
    protected boolean unsubscribed;
    /**
     * True until the first successful tab response. Only that response compares tabIndex with the
     * first tab id the server returns.
     */
    private boolean firstLoad = true;
    // 登录是否已过期
    protected boolean loginExpired;

    /**
     * Size of whichever list was filled last, with no regard to media type. onRequestError3 reads
     * it to decide whether a failed load-more or refresh shows a toast. The book, broadcast and
     * podcast loaders leave it unchanged.
     */
    protected int listSize;
    /**
     * Numbering used in this class and produced by tabTypeToIndex: 0 music, 1 album or song list,
     * 2 radio, 3 book, 4 broadcast. switchTab and each 1460 event overwrite it.
     */
    private int tabIndex;
    /**
     * Taken from the bundle key "playDirect", then overwritten by "isAutoPlay" when that key is
     * also present. It is also set from each TabSwitchEvent, and it is cleared once a matching
     * load has used it.
     */
    protected boolean autoPlay;
    /**
     * Set from onMusicVipChange. The next music load then replays pendingMusicId and clears this
     * flag again.
     */
    private boolean pendingVipPlay = false;

    /**
     * Starts as true and onCreate sets it to false, so a VIP change that arrives before onCreate
     * does not start a reload.
     */
    private boolean skipVipCheck = true;

    /**
     * Last media type asked for by a 1460 event, with "" read as "music". onMusicVipChange reloads
     * this type.
     */
    private String mediaType;

    /**
     * Tab index whose next load may report or perform an automatic play. Starts at the bundle's
     * tabIndex. Each loader compares it with its own index (1 album, 2 radio, 3 book, 4 broadcast;
     * music acts when it is 0) and then resets it to 0.
     */
    private int pendingType;

    /**
     * Overwritten by every onUserEvent call, including events that never settle it. The VIP reload
     * later settles this stored promise.
     */
    private Promise pendingPromise;
    /**
     * Id of the last song asked for by a 1462 music event, or "0" after play-all. It is replayed
     * after a VIP change.
     */
    private String pendingMusicId;
    /**
     * Last edit-mode flag from a 1464 event. The next event compares against it to decide whether
     * to post a mini-bar open or close message.
     */
    private boolean editMode;

    /**
     * Set from the first tab response and cleared after switchTab has run, so a tab switch happens
     * at most once per firstLoad.
     */
    private boolean tabChanged;

    /**
     * Raw song beans from the last music tab response. Only findSongIndex reads them, so indices
     * found here are positions in the tab response's list.
     */
    protected List<BaseSongItemBean> songItems = new ArrayList<>();
    /**
     * The list that playMusicAt plays from and indexes into. It is filled by the music loaders and
     * by handleSongWrapper, and the favourite-change listener marks entries in it.
     */
    protected List<FlowMusicInfo> musicItems = new ArrayList<>();
    protected List<FlowAlbumInfo> albumItems = new ArrayList<>();
    protected List<FlowPodcastAlbumInfo> podcastItems = new ArrayList<>();
    protected List<FlowBookAlbumInfo> bookItems = new ArrayList<>();
    protected List<FlowBroadcastAlbumInfo> broadcastItems = new ArrayList<>();
    /**
     * Album descriptor passed with musicItems to playMusicList. The music loaders replace it from
     * the response, and handleSongWrapper fills it with the stored diss id and fixed
     * "favourite"/"like" values.
     */
    protected FlowMusicAlbumInfo musicAlbumInfo = new FlowMusicAlbumInfo();
    /**
     * Raw broadcast entries from the last broadcast tab response. Only findSongIndex with type
     * "broadcast" searches them.
     */
    protected List<LikeBroadcastResponseItem> broadcastResponseItems = new ArrayList<>();

    /**
     * Last tab-response wrapper seen for each content kind. A handler falls back to its stored
     * wrapper when the bean passed in is of another type.
     */
    private LikeSongWrapper songWrapper;
    private LikeSongListWrapper songListWrapper;
    private LikeRadioWrapper radioWrapper;
    private LikeBookWrapper bookWrapper;
    private LikeBroadcastWrapper broadcastWrapper;

    // 总的数量
    private int musicTotal;
    private int albumTotal;
    private int podcastTotal;
    private int bookTotal;
    private int broadcastTotal;

    /**
     * One-shot receiver for a single result code. completeAsync delivers the code and then nulls
     * both this field and the contract's copy, so the constructor and TabSwitchEvent re-fetch it.
     */
    private AtomicAsyncCallback asyncCallback;

    /**
     * Reads the page options from the bundle and wires the quick-play result into completeAsync.
     * Without a bundle, every option keeps its default and no quick-play callback is installed.
     */
    public LikeJsInterface(JsBaseProviderImpl provider, Bundle bundle) {
        this.provider = provider;
        this.hippyHost = provider.getFragment();

        // Also fetched again in onCreate. completeAsync and requestLikeTab look the contract up
        // again on their own.
        likeContract = TaesManager.getInstance().getApi(ILikeContract.class);

        if (bundle != null) {
            pageType = bundle.getInt("pageType");
            sourceInfo = bundle.getString("sourceInfo");
            taskId = bundle.getInt("taskId");
            // Both keys may be present. "isAutoPlay" is read after "playDirect", so it wins:
            // playDirect=true with isAutoPlay=false gives autoPlay false.
            if (bundle.containsKey("playDirect")) {
                autoPlay = bundle.getBoolean("playDirect");
            }
            tabIndex = bundle.getInt("tabIndex");
            if (bundle.containsKey("isAutoPlay")) {
                autoPlay = bundle.getBoolean("isAutoPlay");
            }
            // The tab the page opens on is the one allowed to auto play after its first load. For
            // example, tabIndex 2 lets the first podcast load report isAutoPlay when autoPlay is
            // set.
            pendingType = tabIndex;
            ActivityUtils.setLikeListTabId(tabIndex);

            asyncCallback = likeContract.getAtomicAsyncCallback();

            // A quick play started through the provider ends the pending async request: success
            // reports 0 and failure reports -1.
            provider.setQuickPlayCallback(new IQuickPlayContract.QuickPlayCallback() {
                @Override
                public void onPlaySuccess(QuickPlayFeedItem quickPlayFeedItem) {
                    completeAsync(0);
                }

                @Override
                public void onPlayFailed(QuickPlayFeedItem quickPlayFeedItem, int errCode, ServerErrorMessage errMsg) {
                    completeAsync(-1);
                }
            });
        }

        // The weak wrapper holds the shared static DefaultPlayCallback, which only logs.
        // resetLifecycle and onCreate register it and onDestroy unregisters it.
        lifecycle = new WeakPlayListener(defaultPlayListener);
    }

    /**
     * Declared without an initializer, so the value assigned in the constructor is kept.
     */
    protected WeakPlayListener lifecycle;

    /**
     * Called on each 1460 tab load as well as from onCreate, so the play listener is registered
     * again every time the script loads a tab.
     */
    public void resetLifecycle() {
        lifecycle.registerListener();
    }

    // 隐藏加载框
    protected void resetLifecycleDismiss() {
        if (provider.getFragment() != null) {
            provider.getFragment().hideLoading();
        }
    }

    /**
     * Returns true only when the player is playing and the current media's item id equals itemId.
     * putMusicArray calls it once per song to set isPlaying.
     */
    private boolean isMusicPlaying(String itemId) {
        if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            LogUtils.debug("LikeJsInterface","PlayBridge.isPlaying == false");
            return false;
        } else {
            return PlayListManager.getInstance().getCurrentMedia().getItemId().equals(itemId);
        }
    }

    // 专辑类内容是否正在播放
    protected boolean isAlbumPlaying(String albumId) {
        if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            LogUtils.debug(LikeJsInterface.class.getSimpleName(), "PlayBridge.isPlaying == false");
            return false;
        } else {
            BaseAlbumBean currentAlbum = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
            if (currentAlbum != null) {
                return currentAlbum.getAlbumId().equals(albumId);
            }
            return false;
        }
    }

    @Override
    public void onUserEvent(HippyUserEvent userEvent) {
        LogUtils.debug("LikeJsInterface","invokeType = " + userEvent.invokeType);
        if (provider == null || pageType != 2) {
            return;
        }
        String ids = null;
        boolean isLoadMore = false;
        boolean isRefresh = false;
        HippyMap params = userEvent.params;
        if (params != null) {
            ids = userEvent.params.getString("ids");
            isLoadMore = userEvent.params.getBoolean("isLoadMore");
            isRefresh = userEvent.params.getBoolean("isRefresh");
        }
        // Stored before the switch runs, so the VIP reload later in bindListener settles the
        // promise of the most recent event of any kind.
        pendingPromise = userEvent.promise;

        LogUtils.debug("LikeJsInterface","invokeType = " + userEvent.invokeType);
        // 1463 sets the like list state, 1460 loads a tab page, 1461 removes items, 1462 plays an
        // item and 1411 plays all.
        switch (userEvent.invokeType) {
            // Besides the codes listed above, 10104 queues a song, 1425 opens service binding,
            // 1459 loads the tab bar, 1464 toggles edit mode and 1449 pops the router page.
            case 1463:
                if (params != null) {
                    boolean isOpen = userEvent.params.getBoolean("isOpen");
                    int musicType = userEvent.params.getInt("musicType");
                    LogUtils.debug("LikeJsInterface","onUserEvent 1463 isOpen: " + isOpen + "musicType：" + musicType);
                    // A musicType of -1 leaves the stored like-list tab id unchanged.
                    if (musicType != -1) {
                        ActivityUtils.setLikeListTabId(musicType);
                    }
                    // The shown flag changes only when it differs from isOpen and no bind guide is
                    // showing.
                    if (ActivityUtils.isLikeListShown() != isOpen && !ActivityUtils.isBindGuideShow()) {
                        ActivityUtils.setLikeListShown(isOpen);
                    }
                }
                break;
            case 1460:
                String mediaType = userEvent.params.getString("mediaType");
                // Registers the play listener again before the load starts.
                resetLifecycle();
                //默认音乐歌单
                if (TextUtils.isEmpty(mediaType)) {
                    mediaType = "music";
                }
                this.mediaType = mediaType;
                // Maps the type to this class's numbering, for example "radio" gives 2 and any
                // unknown type gives 0.
                tabIndex = tabTypeToIndex(mediaType);
                ActivityUtils.setLikeListTabId(tabIndex);
                requestLikeData(this.mediaType, isLoadMore, isRefresh, pendingPromise);
                break;
            case 1461:
                // ids is a comma-separated list that removeFavorites splits. The sourceInfo field
                // from the bundle goes with every id.
                removeFavorites(userEvent.params.getString("mediaType"), ids, sourceInfo, pendingPromise);
                break;
            case 10104:
                if (params != null) {
                    String songId = userEvent.params.getString("songId");
                    String sourceInfo = userEvent.params.getString("sourceInfo");
                    // The queue position is searched in songItems, which only the music tab
                    // response fills. On a failed add, playFailCallback sends the position and the
                    // play-all flag back into playMusicAt.
                    SongAddHelper.addSongToQueue(songId, sourceInfo, findSongIndex(songId, "music"), false, hippyHost, null, false, playFailCallback, null);
                }
                break;
            case 1462:
                if (params != null) {
                    String itemId = userEvent.params.getString("id");
                    // Only "music" items go through playMusicAt. Every other mediaType is looked
                    // up in and played from broadcastItems.
                    if (TextUtils.equals(userEvent.params.getString("mediaType"), "music")) {
                        pendingMusicId = itemId;
                        playMusicAt(findMusicIndex(itemId, "music"), false);
                    } else {
                        playBroadcastAt(findMusicIndex(itemId, "broadcast"));
                    }
                }
                break;
            case 1425:
                if (params != null) {
                    int serviceId = userEvent.params.getInt("serviceId");
                    showServiceBinding(serviceId);
                }
                break;
            case 1411:
                //全部播放
                pendingMusicId = Integer.toString(0);
                PlayCostDaemon.recordEventWithMessage(1411, "music", "like");
                playMusicAt(0, true);
                break;
            case 1459:
                // Uses the current tabIndex, which is the bundle value until a 1460 event or a tab
                // switch changes it.
                requestLikeTab(tabIndex, pendingPromise);
                break;
            case 1464:
                // true表示编辑模式 false表示非编辑模式
                if (params != null) {
                    boolean isEditMode = userEvent.params.getBoolean("isEditMode");
                    LogUtils.debug("LikeJsInterface","is visible minibar and editMode is = " + isEditMode);
                    // A BooleanHolder is posted on every 1464 event, but the mini-bar message goes
                    // out only when the mode actually changes.
                    EventBus.getDefault().post(new BooleanHolder(isEditMode));
                    if (editMode != isEditMode) {
                        //编辑模式隐藏mini-bar，否则显示
                        EventBus.getDefault().post(isEditMode ? "close_mini_bar" : "open_mini_bar");
                    }
                    editMode = isEditMode;
                }
                break;
            case 1449:
                // Pops the current router page.
                FlowRouter.getInstance().pop();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the script's paging request into an item offset and passes it to the loader for that
     * type. For example, load-more on music with 20 items held and musicTotal 50 calls
     * loadFavoriteMusic(20, false, promise). A refresh or first load uses offset 0.
     */
    public void requestLikeData(String mediaType, boolean isLoadMore, boolean isRefresh, Promise promise) {
        int offset = checkListBounds(mediaType, isLoadMore, isRefresh, promise);
        // -1 means checkListBounds already rejected the promise with 20008, so no request is sent.
        if (offset == -1) {
            return;
        }
        LogUtils.debug("LikeJsInterface","requestLikeData offset: " + offset);
        switch (mediaType) {
            case "album":
                loadFavoriteAlbums(offset, isRefresh, promise);
                break;
            case "music":
                loadFavoriteMusic(offset, isRefresh, promise);
                break;
            case "radio":
                loadFavoritePodcasts(offset, isRefresh, promise);
                break;
            case "book":
                loadFavoriteBooks(offset, isRefresh, promise);
                break;
            case "broadcast":
                loadFavoriteBroadcasts(offset, isRefresh, promise);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the tab bar and the first page of the tab's content in one call. The typed wrapper
     * in the response picks the handler, and titles and ids go into the resolved map.
     */
    private void requestLikeTab(int type, Promise promise) {
        LogUtils.debug("LikeJsInterface","requestLikeTabData");
        Disposable reqHandler = TaesManager.getInstance().getApi(ILikeContract.class).getLikeTabV2(type,
                new ILikeContract.requestTabV2Callback() {
                    @Override
                    public void onRequestError(int errorCode, int offset, ServerErrorMessage errorMessage, boolean refresh) {
                        LogUtils.debug("LikeJsInterface","errorCode : " + errorCode + ", refresh: " + refresh);
                        // Tab errors pass needReportError TRUE, so onRequestError3 always shows a
                        // toast and rejects even VIP error codes, with offset 0.
                        onRequestError3(promise, Boolean.TRUE, errorCode, 0, errorMessage, refresh);
                    }

                    @Override
                    public void onRequestSuccess(BaseFetchPageTabV2LikeResponseBean pageTabV2LikeResponseBean, LikeDataWrapper wrapper) {
                        HippyArray titlesArray = new HippyArray();
                        HippyArray idsArray = new HippyArray();

                        // Two parallel arrays: titles[i] belongs to ids[i].
                        for (PageTab tab : pageTabV2LikeResponseBean.getTabs()) {
                            titlesArray.pushString(tab.getTitle());
                            idsArray.pushInt(tab.getId());
                        }

                        // Only on the first response, the tab we opened on is compared with the
                        // server's first tab. For example, tabIndex 3 and a first id of 0 sets
                        // tabChanged, and after the data is delivered switchTab(3) runs.
                        if (idsArray.size() > 0 && firstLoad) {
                            tabChanged = tabIndex != idsArray.getInt(0);
                        }

                        // The stored diss id later routes music loads and removals to the "WithId"
                        // variants and becomes the id of musicAlbumInfo.
                        if (pageTabV2LikeResponseBean.getDissId() != null) {
                            CurrentValueStore.getInstance().setCurrentValue(pageTabV2LikeResponseBean.getDissId());
                        }
                        firstLoad = false;
                        // Each handler is told isRefresh=true, so its result map marks this as a
                        // fresh load.
                        if (wrapper instanceof LikeSongWrapper) {  //歌曲
                            handleSongWrapper(wrapper, true, titlesArray, idsArray, promise);
                        } else if (wrapper instanceof LikeSongListWrapper) {  //歌单
                            handleSongListWrapper(wrapper, true, titlesArray, idsArray, promise);
                        } else if (wrapper instanceof LikeRadioWrapper) {
                            handleRadioWrapper(wrapper, true, titlesArray, idsArray, promise);
                        } else if (wrapper instanceof LikeBookWrapper) {
                            handleBookWrapper(wrapper, true, titlesArray, idsArray, promise);
                        } else if (wrapper instanceof LikeBroadcastWrapper) {
                            handleBroadcastWrapper(wrapper, true, titlesArray, idsArray, promise);
                        } else {
                            HippyMap hippyMap = new HippyMap();
                            hippyMap.pushArray("title", titlesArray);
                            hippyMap.pushArray("id", idsArray);
                            promise.resolve(hippyMap);
                        }
                        // Runs after the handler has resolved the promise, so the script already
                        // has the data when the switch event arrives.
                        if (tabChanged) {
                            //数据加载完成后切换tab
                            switchTab(tabIndex);
                            tabChanged = false;
                        }

                    }

                });

        if (reqHandler != null) {
            disposables.add(reqHandler);
        }
    }

    /**
     * Splits ids on commas, shows the loading indicator and sends one removal request for the
     * whole batch. Success resolves with the same ids string, and failure goes to onRemoveFailed.
     * A mediaType outside the five cases sends no request.
     */
    public void removeFavorites(String mediaType, String ids, String sourceInfo, Promise promise) {

        Disposable disposable = null;
        String[] idsArray = ids.split(",");

        // Runs before the switch, so the loading indicator is showing even before the request is
        // made.
        beginRemoveRequest(ids);
        switch (mediaType) {
            case "album":
                List<FlowContentID> favorites = new ArrayList<>();
                for (String id : idsArray) {
                    favorites.add(new FlowContentID(id, sourceInfo));
                }
                disposable = FlowLike.removeFavoriteAlbumByIds(favorites)
                        .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                                onRemoveSuccess(promise, ids);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                onRemoveFailed(promise, e.getErrorCode(), ids);
                            }
                        });
                break;
            case "music":
                List<FlowContentID> musicFavorites = new ArrayList<>();
                for (String id : idsArray) {
                    musicFavorites.add(new FlowContentID(id, sourceInfo));
                }
                // When a diss id is stored, the removal is tied to it and uses the like source
                // info from SourceInfoStorage instead of the sourceInfo argument.
                if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
                    FlowDissId dissId = new FlowDissId();
                    dissId.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(), SourceInfoStorage.getInstance().getLikeSourceInfo());
                    disposable = FlowLike.removeFavoriteMusicWithId(dissId, musicFavorites)
                            .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                                @Override
                                public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                                    onRemoveSuccess(promise, ids);
                                }
                            }, new FlowErrorConsumer() {
                                @Override
                                public void onError(FlowBizErrorException e) {
                                    // When handleBizError accepts the error, a retry that repeats
                                    // the whole removal is registered through notifyBizError.
                                    // onRemoveFailed still runs right away, so this promise is
                                    // rejected before any retry happens.
                                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                        BizErrorHandler.notifyBizError(e, () -> {
                                            removeFavorites(mediaType, ids, sourceInfo, promise);
                                            return null;
                                        });
                                    }
                                    onRemoveFailed(promise, e.getErrorCode(), ids);
                                }

                            });
                } else {
                    disposable = FlowLike.removeFavoriteMusicByIds(musicFavorites)
                            .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                                @Override
                                public void onSuccess(FlowContentResponseBase flowContentResponseBase) throws Exception {
                                    onRemoveSuccess(promise, ids);
                                }
                            }, new FlowErrorConsumer() {
                                @Override
                                public void onError(FlowBizErrorException e) {
                                    // Same retry behaviour as the diss-id branch, for removal
                                    // without a stored diss id.
                                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                        BizErrorHandler.notifyBizError(e, () -> {
                                            removeFavorites(mediaType, ids, sourceInfo, promise);
                                            return null;
                                        });
                                    }
                                    onRemoveFailed(promise, e.getErrorCode(), ids);
                                }

                            });
                }

                break;
            case "radio":
                List<FlowContentID> podcastFavorites = new ArrayList<>();
                for (String id : idsArray) {
                    podcastFavorites.add(new FlowContentID(id, sourceInfo));
                }
                disposable = FlowLike.removeFavoritePodcastByIds(podcastFavorites)
                        .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                                onRemoveSuccess(promise, ids);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                onRemoveFailed(promise, e.getErrorCode(), ids);
                            }

                        });
                break;
            case "book":
                List<FlowContentID> bookFavorites = new ArrayList<>();
                for (String id : idsArray) {
                    bookFavorites.add(new FlowContentID(id, sourceInfo));
                }
                disposable = FlowLike.removeFavoriteBookByIds(bookFavorites)
                        .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                                onRemoveSuccess(promise, ids);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                onRemoveFailed(promise, e.getErrorCode(), ids);
                            }

                        });

                break;
            case "broadcast":
                List<FlowContentID> broadcastFavorites = new ArrayList<>();
                for (String id : idsArray) {
                    broadcastFavorites.add(new FlowContentID(id, sourceInfo));
                }
                disposable = FlowLike.removeFavoriteBroadcastByIds(broadcastFavorites)
                        .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                                onRemoveSuccess(promise, ids);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                onRemoveFailed(promise, e.getErrorCode(), ids);
                            }

                        });
                break;
        }
        // A subscribe that returns null is simply not tracked.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }


    /**
     * pageIndex is the item offset from checkListBounds. At 0, or on refresh, the list is
     * replaced; otherwise the page is appended. The resolved map holds the whole accumulated list:
     * after 20 items and a load-more page of 15, resolveData has 35 entries.
     */
    public void loadFavoriteAlbums(int pageIndex, boolean isRefresh, Promise promise) {
        Disposable disposable = FlowLike.getFavoriteAlbumList(pageIndex)
                .subscribe(new FlowConsumer<FlowMusicAlbumList>() {
                    @Override
                    public void onSuccess(FlowMusicAlbumList flowMusicAlbum) throws Exception {
                        albumTotal = flowMusicAlbum.total;
                        if (pageIndex == 0 || isRefresh) {
                            albumItems.clear();
                            albumItems.addAll(flowMusicAlbum.list);
                        } else {
                            albumItems.addAll(flowMusicAlbum.list);
                        }
                        listSize = albumItems.size();
                        // An empty album list completes the pending async request with 40.
                        if (listSize == 0) {
                            completeAsync(40);
                        }
                        if (promise != null && !unsubscribed) {
                            HippyMap map = new HippyMap();
                            map.pushInt("offset", flowMusicAlbum.offset);
                            map.pushInt("totalCount", flowMusicAlbum.total);
                            map.pushBoolean("isRefresh", isRefresh);
                            // isAutoPlay is true only when the album tab (1) is pending and
                            // autoPlay is set. Both are then reset, so a later page does not ask
                            // the script to auto play again.
                            map.pushBoolean("isAutoPlay", pendingType == 1 && autoPlay);
                            putAlbumArray(map, albumItems);
                            promise.resolve(map);
                            if (pendingType == 1) {
                                autoPlay = false;
                                pendingType = 0;
                            }
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.debug("LikeJsInterface","onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: " + pageIndex);
                        // On an accepted business error, the same page load is registered as a
                        // retry. The error is still reported below with needReportError FALSE.
                        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(e, () -> {
                                loadFavoriteAlbums(pageIndex, isRefresh, promise);
                                return null;
                            });
                        }
                        ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(e);
                        onRequestError3(promise, Boolean.FALSE, serverErrorMessage.getCode(), pageIndex, serverErrorMessage, isRefresh);
                    }

                });

        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Same paging as the album loader: offset 0 or refresh replaces the list, anything else
     * appends. listSize is left unchanged and an empty result does not complete the async request.
     * Book auto play uses pendingType 3.
     */
    public void loadFavoriteBooks(int pageIndex, boolean isRefresh, Promise promise) {

        Disposable disposable = FlowLike.getFavoriteBookList(pageIndex)
                .subscribe(new FlowConsumer<FlowBookAlbumList>() {
                    @Override
                    public void onSuccess(FlowBookAlbumList flowBookAlbumList) throws Exception {
                        if (pageIndex == 0 || isRefresh) {
                            bookItems.clear();
                            bookItems.addAll(flowBookAlbumList.dataList);
                        } else {
                            bookItems.addAll(flowBookAlbumList.dataList);
                        }
                        bookTotal = flowBookAlbumList.total;
                        if (promise != null && !unsubscribed) {
                            HippyMap map = new HippyMap();
                            map.pushInt("offset", flowBookAlbumList.offset);
                            map.pushInt("totalCount", flowBookAlbumList.total);
                            map.pushBoolean("isRefresh", isRefresh);
                            map.pushBoolean("isAutoPlay", pendingType == 3 && autoPlay);
                            putBookArray(map, bookItems);
                            promise.resolve(map);
                            if (pendingType == 3) {
                                autoPlay = false;
                                pendingType = 0;
                            }
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.debug("LikeJsInterface","onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: " + pageIndex);
                        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(e, () -> {
                                loadFavoriteBooks(pageIndex, isRefresh, promise);
                                return null;
                            });
                        }
                        ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(e);
                        onRequestError3(promise, Boolean.FALSE, serverErrorMessage.getCode(), pageIndex, serverErrorMessage, isRefresh);
                    }

                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Same pattern for broadcasts, with pendingType 4 and the same treatment of listSize as the
     * book loader.
     */
    public void loadFavoriteBroadcasts(int pageIndex, boolean isRefresh, Promise promise) {
        Disposable disposable = FlowLike.getFavoriteBroadcastList(pageIndex)
                .subscribe(new FlowConsumer<FlowBroadcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowBroadcastAlbumList flowBroadcastAlbumList) throws Exception {
                        if (pageIndex == 0 || isRefresh) {
                            broadcastItems.clear();
                            broadcastItems.addAll(flowBroadcastAlbumList.dataList);
                        } else {
                            broadcastItems.addAll(flowBroadcastAlbumList.dataList);
                        }
                        broadcastTotal = flowBroadcastAlbumList.total;
                        if (promise != null && !unsubscribed) {
                            HippyMap map = new HippyMap();
                            map.pushInt("offset", flowBroadcastAlbumList.offset);
                            map.pushInt("totalCount", flowBroadcastAlbumList.total);
                            map.pushBoolean("isRefresh", isRefresh);
                            map.pushBoolean("isAutoPlay", pendingType == 4 && autoPlay);
                            putBroadcastArray(map, broadcastItems);
                            promise.resolve(map);
                            if (pendingType == 4) {
                                autoPlay = false;
                                pendingType = 0;
                            }
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.debug("LikeJsInterface","onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: " + pageIndex);
                        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(e, () -> {
                                loadFavoriteBroadcasts(pageIndex, isRefresh, promise);
                                return null;
                            });
                        }
                        ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(e);
                        onRequestError3(promise, Boolean.FALSE, serverErrorMessage.getCode(), pageIndex, serverErrorMessage, isRefresh);
                    }

                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Loads one page of liked songs into musicItems. The diss-id variant is used when
     * CurrentValueStore holds a non-empty id. Unlike the album loader, the map always reports
     * isAutoPlay false, and native code plays item 0 itself when autoPlay is set with pendingType
     * 0.
     */
    public void loadFavoriteMusic(int pageIndex, boolean isRefresh, Promise promise) {

        Disposable disposable = null;

        if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
            FlowDissId dissId = new FlowDissId();
            dissId.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(), SourceInfoStorage.getInstance().getLikeSourceInfo());

            disposable = FlowLike.getFavoriteMusicListWithId(dissId, pageIndex)
                    .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                        @Override
                        public void onSuccess(FlowMusicAlbum flowMusicAlbum) throws Exception {
                            musicTotal = flowMusicAlbum.total;
                            // The response's album descriptor replaces musicAlbumInfo, which
                            // playMusicList receives with the list.
                            musicAlbumInfo = flowMusicAlbum.musicAlbumInfo;
                            if (pageIndex == 0 || isRefresh) {
                                musicItems.clear();
                                musicItems.addAll(flowMusicAlbum.musicList);
                            } else {
                                musicItems.addAll(flowMusicAlbum.musicList);
                            }
                            listSize = musicItems.size();
                            if (listSize == 0) {
                                completeAsync(40);
                            }
                            if (promise != null) {
                                HippyMap map = new HippyMap();
                                map.pushInt("offset", flowMusicAlbum.offset);
                                map.pushInt("totalCount", flowMusicAlbum.total);
                                map.pushBoolean("isRefresh", isRefresh);
                                map.pushBoolean("isAutoPlay", false);
                                putMusicArray(map, musicItems);
                                promise.resolve(map);
                            }
                            // Plays the whole list once and clears autoPlay. The page's promise
                            // has already been resolved above.
                            if (autoPlay && pendingType == 0) {
                                playMusicAt(0, true);

                                autoPlay = false;
                                pendingType = 0;
                            }
                            // After a VIP change, the remembered song is replayed once. Its
                            // position comes from songItems and is used as an index into
                            // musicItems.
                            if (pendingVipPlay && !TextUtils.isEmpty(pendingMusicId)) {
                                playMusicAt(findSongIndex(pendingMusicId, "music"), false);
                                pendingVipPlay = false;
                            }
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException e) {
                            LogUtils.debug("LikeJsInterface","onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: " + pageIndex);
                            if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                BizErrorHandler.notifyBizError(e, () -> {
                                    loadFavoriteMusic(pageIndex, isRefresh, promise);
                                    return null;
                                });
                            }
                            ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(e);
                            onRequestError3(promise, Boolean.FALSE, serverErrorMessage.getCode(), pageIndex, serverErrorMessage, isRefresh);
                        }

                    });
        } else {
            // Branch used when no diss id is stored. Its result map has no "offset" key, but it is
            // otherwise the same as the branch above.
            disposable = FlowLike.getFavoriteMusicList(pageIndex)
                    .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                        @Override
                        public void onSuccess(FlowMusicAlbum flowMusicAlbum) throws Exception {
                            musicTotal = flowMusicAlbum.total;
                            musicAlbumInfo = flowMusicAlbum.musicAlbumInfo;
                            if (pageIndex == 0 || isRefresh) {
                                musicItems.clear();
                                musicItems.addAll(flowMusicAlbum.musicList);
                            } else {
                                musicItems.addAll(flowMusicAlbum.musicList);
                            }
                            listSize = musicItems.size();
                            if (listSize == 0) {
                                completeAsync(40);
                            }
                            if (promise != null) {
                                HippyMap map = new HippyMap();
                                map.pushInt("totalCount", flowMusicAlbum.total);
                                map.pushBoolean("isRefresh", isRefresh);
                                map.pushBoolean("isAutoPlay", false);
                                putMusicArray(map, musicItems);
                                promise.resolve(map);
                            }
                            if (autoPlay && pendingType == 0) {
                                playMusicAt(0, true);

                                autoPlay = false;
                                pendingType = 0;
                            }
                            if (pendingVipPlay && !TextUtils.isEmpty(pendingMusicId)) {
                                playMusicAt(findSongIndex(pendingMusicId, "music"), false);
                                pendingVipPlay = false;
                            }
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException e) {
                            LogUtils.debug("LikeJsInterface","onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: " + pageIndex);
                            if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                BizErrorHandler.notifyBizError(e, () -> {
                                    loadFavoriteMusic(pageIndex, isRefresh, promise);
                                    return null;
                                });
                            }
                            ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(e);
                            onRequestError3(promise, Boolean.FALSE, serverErrorMessage.getCode(), pageIndex, serverErrorMessage, isRefresh);
                        }

                    });
        }

        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Podcast paging, the same as the album loader, with pendingType 2. The map also carries the
     * binding and toast fields from the response, and isBind is true when serviceId is 3.
     */
    public void loadFavoritePodcasts(int pageIndex, boolean isRefresh, Promise promise) {
        Disposable disposable = FlowLike.getFavoritePodcastList(pageIndex)
                .subscribe(new FlowConsumer<FlowPodcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowPodcastAlbumList flowPodcastAlbumList) throws Exception {
                        if (pageIndex == 0 || isRefresh) {
                            podcastItems.clear();
                            podcastItems.addAll(flowPodcastAlbumList.dataList);
                        } else {
                            podcastItems.addAll(flowPodcastAlbumList.dataList);
                        }
                        podcastTotal = flowPodcastAlbumList.total;
                        if (promise != null && !unsubscribed) {
                            HippyMap map = new HippyMap();
                            map.pushInt("offset", flowPodcastAlbumList.offset);
                            map.pushInt("totalCount", flowPodcastAlbumList.total);
                            map.pushBoolean("isRefresh", isRefresh);
                            map.pushBoolean("isBind", flowPodcastAlbumList.serviceId == 3);
                            map.pushString("radioEmptyToastMessage", flowPodcastAlbumList.radioEmptyToastMessage);
                            map.pushString("radioToastMessage", flowPodcastAlbumList.radioToastMessage);
                            map.pushInt("radioServiceId", flowPodcastAlbumList.radioServiceId);
                            map.pushInt("resourceStatusCode", flowPodcastAlbumList.resourceStatusCode);
                            map.pushBoolean("isAutoPlay", pendingType == 2 && autoPlay);
                            putPodcastArray(map, podcastItems);
                            promise.resolve(map);
                            if (pendingType == 2) {
                                autoPlay = false;
                                pendingType = 0;
                            }
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.debug("LikeJsInterface","onLoadFailed errorCode: " + e.getErrorCode() + ", pageIndex: " + pageIndex);
                        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(e, () -> {
                                loadFavoritePodcasts(pageIndex, isRefresh, promise);
                                return null;
                            });
                        }
                        ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(e);
                        onRequestError3(promise, Boolean.FALSE, serverErrorMessage.getCode(), pageIndex, serverErrorMessage, isRefresh);
                    }

                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Shared failure path for loads. After onDestroy it only completes the async request with -1.
     * Otherwise it may show a toast, completes with 40 for code 20003 and -1 for any other code,
     * and then rejects the promise or sends event_error_result to the fragment.
     */
    protected void onRequestError3(Promise promise, Boolean needReportError, int errorCode, int offset, ServerErrorMessage extras, boolean isRefresh) {
        if (unsubscribed) {
            completeAsync(-1);
            LogUtils.error(LikeJsInterface.class.getSimpleName(), "onBaseRequestError: unsubscribe == ture");
            return;
        }
        // Without needReportError, a toast appears only on a load-more or refresh while the list
        // holds items. For example, offset 20 with listSize 20 shows a toast, but a failed first
        // page with listSize 0 does not.
        if (needReportError) {
            reportError(errorCode, extras);
        } else if ((offset != 0 || isRefresh) && listSize != 0) {
            reportError(errorCode, extras);
        }

        if (errorCode == 20003) {
            completeAsync(40);
        } else {
            completeAsync(-1);
        }

        // Code 13005 is also passed to ErrorCenter.
        if (errorCode == 13005) {
            ErrorCenter.getInstance().handleError();
        }
        HippyMap map = new HippyMap();
        map.pushInt("errorCode", errorCode);
        map.pushString("page", provider.getPageName());
        map.pushBoolean("isVipPay", false);
        // VIP error codes are not rejected when they come from a page load. They go to the
        // fragment as an event flagged accountError, and so does any error that has no promise.
        // Tab-request errors are always rejected when a promise exists.
        if (promise != null && (!VipPayHelper.isVipErrorCode(errorCode) || needReportError)) {
            promise.reject(map);
        } else {
            if (provider.getFragment() != null) {
                map.pushBoolean("accountError", true);
                provider.getFragment().sendMapEvent(map, "event_error_result");
            }
        }

    }

    /**
     * Returns the current list size as the next offset, or 0 unless this is a load-more without
     * refresh. When the list already holds the total, for example 50 of 50, it rejects with code
     * 20008 and the held size, shows the 20008 toast and returns -1.
     */
    private int checkListBounds(String mediaType, boolean isLoadMore, boolean isRefresh, Promise promise) {
        int size = 0;
        int totalSize = 0;
        if (isLoadMore && !isRefresh) {
            switch (mediaType) {
                case "music":
                    if (musicItems != null) {
                        size = musicItems.size();
                        totalSize = musicTotal;
                    }
                    break;
                case "album":
                    if (albumItems != null) {
                        size = albumItems.size();
                        totalSize = albumTotal;
                    }
                    break;
                case "radio":
                    if (podcastItems != null) {
                        size = podcastItems.size();
                        totalSize = podcastTotal;
                    }
                    break;
                case "book":
                    if (bookItems != null) {
                        size = bookItems.size();
                        totalSize = bookTotal;
                    }
                    break;
                case "broadcast":
                    if (broadcastItems != null) {
                        size = broadcastItems.size();
                        totalSize = broadcastTotal;
                    }
                    break;
            }
            LogUtils.debug("LikeJsInterface","requestLikeData currentSize: " + size + ", totalSize: " + totalSize);
            // With a total of 0 and an empty list this is also true, so a load-more on a type that
            // was never loaded is rejected.
            if (size >= totalSize) {
                if (promise != null) {
                    HippyMap map = new HippyMap();
                    map.pushInt("code", 20008);
                    map.pushInt("offset", size);
                    map.pushBoolean("refresh", false);
                    promise.reject(map);
                }
                if (provider.getFragment() != null) {
                    ErrorToaster.showErrorToast("LikeJsInterface", provider.getFragment().getContext(), 20008, null);
                }
                return -1;
            }
        }
        return size;
    }

    /**
     * Builds the channel list given to BroadcastChannelManager and the broadcast player. Entries
     * whose id is empty are dropped, so positions may not match broadcastItems.
     */
    private List<BroadcastFeedItem> toBroadcastFeedItems(List<FlowBroadcastAlbumInfo> items) {
        List<BroadcastFeedItem> broadcastList = new ArrayList<>();
        for (FlowBroadcastAlbumInfo item : items) {
            if (!TextUtils.isEmpty(item.id.getId())) {
                BroadcastFeedItem feed = new BroadcastFeedItem();
                feed.setName(item.title);
                feed.setId(item.id.getId());
                feed.setSourceInfo(item.id.getSourceInfo());
                feed.setFrom(item.from);
                feed.setCoverSmall(item.cover);
                feed.setCoverLarge(item.cover);
                broadcastList.add(feed);
            }
        }
        return broadcastList;
    }

    /**
     * Position of songId in songItems (type "music") or in broadcastResponseItems (type
     * "broadcast"). An empty id, a missing list or no match all return 0, so an unknown id maps to
     * the first item.
     */
    private int findSongIndex(String songId, String type) {
        if (TextUtils.isEmpty(songId)) {
            return 0;
        }
        if (type.equals("music")) {
            if (songItems == null) {
                return 0;
            }
            for (int i = 0; i < songItems.size(); i++) {
                if (songItems.get(i).getSong_id().equals(songId)) {
                    return i;
                }
            }
        } else if (type.equals("broadcast")) {
            if (broadcastResponseItems == null) {
                return 0;
            }
            for (int i = 0; i < broadcastResponseItems.size(); i++) {
                if (broadcastResponseItems.get(i).getId().equals(songId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup against musicItems or broadcastItems, which are the lists the play methods
     * index. An empty id, a missing list or no match return 0.
     */
    private int findMusicIndex(String musicId, String type) {
        if (TextUtils.isEmpty(musicId)) {
            return 0;
        }
        if (type.equals("music")) {
            if (musicItems == null) {
                return 0;
            }
            for (int i = 0; i < musicItems.size(); i++) {
                if (musicItems.get(i).musicId.getId().equals(musicId)) {
                    return i;
                }
            }
        } else if (type.equals("broadcast")) {
            if (broadcastItems == null) {
                return 0;
            }
            for (int i = 0; i < broadcastItems.size(); i++) {
                if (broadcastItems.get(i).id.getId().equals(musicId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Converts each album into one script map and puts the array under "resolveData". isPlaying
     * asks the player once per entry.
     */
    private void putAlbumArray(HippyMap map, List<FlowAlbumInfo> data) {
        HippyArray contentAry = new HippyArray();

        for (FlowAlbumInfo bean : data) {
            HippyMap infoMap = new HippyMap();
            infoMap.pushString("id", bean.id.getId());
            infoMap.pushString("title", bean.title);
            infoMap.pushString("sourceInfo", bean.id.getSourceInfo());
            infoMap.pushString("mediaType", bean.mediaType);
            infoMap.pushString("itemType", bean.itemType);
            infoMap.pushBoolean("isPlaying", isAlbumPlaying(bean.id.getId()));
            infoMap.pushBoolean("isPlayable", bean.playable);
            infoMap.pushString("unPlayableMsg", bean.unplayableMsg);
            infoMap.pushString("coverImage", bean.cover);
            contentAry.pushMap(infoMap);
        }
        //do put this array into map
        map.pushArray("resolveData", contentAry);
    }

    /**
     * Books always report isPlayable true and mediaType "book". The author is sent both as
     * "author" and as "subTitle".
     */
    private void putBookArray(HippyMap map, List<FlowBookAlbumInfo> data) {
        HippyArray contentAry = new HippyArray();

        for (FlowBookAlbumInfo bean : data) {
            HippyMap infoMap = new HippyMap();
            infoMap.pushString("id", bean.id.getId());
            infoMap.pushString("title", bean.title);
            infoMap.pushString("author", bean.authorName);
            infoMap.pushString("cover", bean.cover);
            infoMap.pushString("sourceInfo", bean.id.getSourceInfo());
            infoMap.pushString("mediaType", "book");
            infoMap.pushBoolean("isPlaying", isAlbumPlaying(bean.id.getId()));
            infoMap.pushBoolean("isPlayable", true);
            infoMap.pushString("coverImage", bean.cover);
            infoMap.pushString("subTitle", bean.authorName);
            contentAry.pushMap(infoMap);
        }
        //do put this array into map
        map.pushArray("resolveData", contentAry);
    }

    /**
     * Broadcast entries carry their own playable flag and message, and mediaType is always
     * "broadcast".
     */
    private void putBroadcastArray(HippyMap map, List<FlowBroadcastAlbumInfo> data) {
        HippyArray contentAry = new HippyArray();

        for (FlowBroadcastAlbumInfo bean : data) {
            HippyMap infoMap = new HippyMap();
            infoMap.pushString("id", bean.id.getId());
            infoMap.pushString("title", bean.title);
            infoMap.pushString("cover", bean.cover);
            infoMap.pushString("sourceInfo", bean.id.getSourceInfo());
            infoMap.pushString("from", bean.from);
            infoMap.pushBoolean("isPlaying", isAlbumPlaying(bean.id.getId()));
            infoMap.pushString("coverImage", bean.cover);
            infoMap.pushString("unPlayableMsg", bean.unplayableMsg);
            infoMap.pushBoolean("isPlayable", bean.playable);
            infoMap.pushString("mediaType", "broadcast");
            contentAry.pushMap(infoMap);
        }
        //do put this array into map
        map.pushArray("resolveData", contentAry);
    }

    /**
     * Song maps for the script. time is the duration cast to int and formatted as h:m:s, and the
     * quality tag may be null.
     */
    private void putMusicArray(HippyMap map, List<FlowMusicInfo> data) {
        HippyArray contentAry = new HippyArray();

        for (FlowMusicInfo bean : data) {
            HippyMap infoMap = new HippyMap();
            infoMap.pushString("id", bean.musicId.getId());
            infoMap.pushString("title", bean.musicName);
            infoMap.pushString("author", bean.singerName);
            infoMap.pushString("coverImage", bean.cover);
            infoMap.pushString("time", CommonUtils2.formatDurationHms((int) bean.musicDuration));
            infoMap.pushString("itemId", bean.albumId.getId());
            infoMap.pushBoolean("isVip", bean.isVip);
            infoMap.pushString("quality", getQualityTag(bean));
            // Also counted as playable: try-playable songs and songs with unPlayableCode 2, which
            // playMusicAt sends to the VIP page instead of refusing.
            infoMap.pushBoolean("isPlayable", bean.isPlayable() || bean.isTryPlayable || bean.unPlayableCode == 2);
            infoMap.pushBoolean("isPlaying", isMusicPlaying(bean.musicId.getId()));
            infoMap.pushString("unPlayableMsg", bean.unPlayableMsg);
            infoMap.pushString("sourceInfo", bean.musicId.getSourceInfo());
            infoMap.pushString("mediaType", "music");
            contentAry.pushMap(infoMap);
        }
        //do put this array into map
        map.pushArray("resolveData", contentAry);
    }

    /**
     * Podcast entries are sent with mediaType "radio", matching the script's tab type.
     */
    private void putPodcastArray(HippyMap map, List<FlowPodcastAlbumInfo> data) {
        HippyArray contentAry = new HippyArray();

        for (FlowPodcastAlbumInfo bean : data) {
            HippyMap infoMap = new HippyMap();
            infoMap.pushString("id", bean.id.getId());
            infoMap.pushString("title", bean.title);
            infoMap.pushString("cover", bean.cover);
            infoMap.pushString("sourceInfo", bean.id.getSourceInfo());
            infoMap.pushString("from", bean.from);
            infoMap.pushString("mediaType", "radio");
            infoMap.pushBoolean("isPlaying", isAlbumPlaying(bean.id.getId()));
            infoMap.pushBoolean("isPlayable", bean.playable);
            infoMap.pushString("unPlayableMsg", bean.unplayableMsg);
            infoMap.pushString("coverImage", bean.cover);
            contentAry.pushMap(infoMap);
        }
        //do put this array into map
        map.pushArray("resolveData", contentAry);
    }

    /**
     * Fills the music tab from the tab response. songItems and musicItems are both replaced.
     */
    private void handleSongWrapper(LikeDataWrapper bean, boolean isRefresh, HippyArray titlesArray, HippyArray idsArray, Promise promise) {
        // If bean is not a LikeSongWrapper, the previously stored songWrapper is used.
        if (bean instanceof LikeSongWrapper) {
            songWrapper = (LikeSongWrapper) bean;
        }
        songItems.clear();
        songItems.addAll(songWrapper.getLikeSongList());
        musicItems.clear();
        // Both lists are filled from the same getLikeSongList(), and the list here is converted to
        // the FlowMusicInfo form that playMusicAt uses.
        musicItems.addAll(BeanConverter.baseSongItemBeanListConverter(songWrapper.getLikeSongList()));
        listSize = songItems.size();
        if (listSize == 0) {
            completeAsync(40);
        }
        musicTotal = bean.getTotalCount();
        // A missing diss id becomes "", so musicAlbumInfo always gets a non-null id string.
        String dissId = CurrentValueStore.getInstance().getCurrentValue() != null ? CurrentValueStore.getInstance().getCurrentValue() : "";
        musicAlbumInfo.id = new FlowContentID(dissId, "");
        musicAlbumInfo.title = "favourite";
        musicAlbumInfo.from = "like";
        musicAlbumInfo.cover = "";
        musicAlbumInfo.itemType = "music";
        if (promise != null) {
            HippyMap map = new HippyMap();
            if (titlesArray != null && idsArray != null) {
                map.pushArray("title", titlesArray);
                map.pushArray("id", idsArray);
            }
            map.pushInt("offset", bean.getOffset());
            map.pushInt("totalCount", bean.getTotalCount());
            map.pushBoolean("isRefresh", isRefresh);
            map.pushBoolean("isAutoPlay", false);
            putMusicArray(map, musicItems);
            promise.resolve(map);
        }
        // Same one-time auto play and VIP replay as the music loaders.
        if (autoPlay && pendingType == 0) {
            playMusicAt(0, true);
            autoPlay = false;
            pendingType = 0;
        }
        if (pendingVipPlay && !TextUtils.isEmpty(pendingMusicId)) {
            playMusicAt(findSongIndex(pendingMusicId, "music"), false);
            pendingVipPlay = false;
        }
    }

    /**
     * 歌单数据
     */
    public void handleSongListWrapper(LikeDataWrapper bean, boolean isRefresh, HippyArray titlesArray, HippyArray idsArray, Promise promise) {
        // Each song list becomes a FlowAlbumInfo that is appended to albumItems. albumItems is not
        // cleared here, so entries already in it stay ahead of these in the resolved map.
        if (bean instanceof LikeSongListWrapper) {
            songListWrapper = (LikeSongListWrapper) bean;
        }
        listSize = songListWrapper.getSongLists().size();
        for (LikeSongListItemBean item : songListWrapper.getSongLists()) {
            FlowAlbumInfo bean1 = new FlowAlbumInfo();
            bean1.id = new FlowContentID(item.getAlbumId(), item.getSource_info());
            bean1.cover = item.getCover();
            bean1.title = item.getTitle();
            // The server sends playable as an int, and only 1 counts as playable.
            bean1.playable = item.getPlayable() == 1;
            bean1.unplayableMsg = item.getUnplayableMsg();
            bean1.mediaType = item.getMediaType();
            bean1.itemType = item.getItemType();
            albumItems.add(bean1);
        }
        if (listSize == 0) {
            completeAsync(40);
        }
        if (promise != null && !unsubscribed) {
            HippyMap map = new HippyMap();
            if (titlesArray != null && idsArray != null) {
                map.pushArray("title", titlesArray);
                map.pushArray("id", idsArray);
            }
            map.pushInt("offset", bean.getOffset());
            map.pushInt("totalCount", bean.getTotalCount());
            map.pushBoolean("isRefresh", isRefresh);
            map.pushBoolean("isAutoPlay", pendingType == 1 && autoPlay);
            putAlbumArray(map, albumItems);
            promise.resolve(map);
            if (pendingType == 1) {
                autoPlay = false;
                pendingType = 0;
            }
        }
    }

    /**
     * 电台数据
     */
    public void handleRadioWrapper(LikeDataWrapper bean, boolean isRefresh, HippyArray titlesArray, HippyArray idsArray, Promise promise) {
        if (bean instanceof LikeRadioWrapper) {
            radioWrapper = (LikeRadioWrapper) bean;
        }
        listSize = radioWrapper.getRadioLists().size();
        for (ContentItem item : radioWrapper.getRadioLists()) {
            FlowPodcastAlbumInfo bean1 = new FlowPodcastAlbumInfo();
            bean1.id = new FlowContentID(item.getId(), item.getSourceInfo());
            bean1.mediaType = item.getMediaType();
            bean1.itemType = item.getItemType();
            bean1.from = item.getFrom();
            bean1.title = item.getTitle();
            bean1.cover = item.getCover();
            bean1.playable = item.getPlayable() == 1;
            bean1.unplayableMsg = item.getUnplayableMsg();
            bean1.desc = item.getDesc();
            podcastItems.add(bean1);
        }
        if (listSize == 0) {
            completeAsync(40);
        }
        if (promise != null && !unsubscribed) {
            HippyMap map = new HippyMap();
            if (titlesArray != null && idsArray != null) {
                map.pushArray("title", titlesArray);
                map.pushArray("id", idsArray);
            }
            map.pushInt("offset", bean.getOffset());
            map.pushInt("totalCount", bean.getTotalCount());
            map.pushBoolean("isRefresh", isRefresh);
            map.pushBoolean("isBind", radioWrapper.getRadioServiceId() == 3);
            map.pushString("radioEmptyToastMessage", radioWrapper.getRadioEmptyToastMessage());
            map.pushString("radioToastMessage", radioWrapper.getRadioToastMessage());
            map.pushInt("radioServiceId", radioWrapper.getRadioServiceId());
            map.pushInt("resourceStatusCode", radioWrapper.getResourceStatusCode());
            map.pushBoolean("isAutoPlay", pendingType == 2 && autoPlay);
            putPodcastArray(map, podcastItems);
            promise.resolve(map);
            if (pendingType == 2) {
                autoPlay = false;
                pendingType = 0;
            }
        }
    }

    /**
     * 有声书
     */
    public void handleBookWrapper(LikeDataWrapper bean, boolean isRefresh, HippyArray titlesArray, HippyArray idsArray, Promise promise) {
        if (bean instanceof LikeBookWrapper) {
            bookWrapper = (LikeBookWrapper) bean;
        }
        listSize = bookWrapper.getBookLists().size();
        for (BookFeedItem item : bookWrapper.getBookLists()) {
            FlowBookAlbumInfo bean1 = new FlowBookAlbumInfo();
            bean1.id = new FlowContentID(item.getBookId(), item.getSourceInfo());
            bean1.title = item.getBookName();
            bean1.cover = item.getBookImg();
            bean1.authorName = item.getAutherName();
            bean1.mediaType = "book";
            bean1.itemType = "book";
            bookItems.add(bean1);
        }
        if (listSize == 0) {
            completeAsync(40);
        }
        if (promise != null && !unsubscribed) {
            HippyMap map = new HippyMap();
            if (titlesArray != null && idsArray != null) {
                map.pushArray("title", titlesArray);
                map.pushArray("id", idsArray);
            }
            map.pushInt("offset", bean.getOffset());
            map.pushInt("totalCount", bean.getTotalCount());
            map.pushBoolean("isRefresh", isRefresh);
            map.pushBoolean("isAutoPlay", pendingType == 3 && autoPlay);
            putBookArray(map, bookItems);
            promise.resolve(map);
            if (pendingType == 3) {
                autoPlay = false;
                pendingType = 0;
            }
        }
    }

    /**
     * broadcastResponseItems is replaced, which feeds findSongIndex, and converted entries are
     * appended to broadcastItems, which feeds playback.
     */
    public void handleBroadcastWrapper(LikeDataWrapper bean, boolean isRefresh, HippyArray titlesArray, HippyArray idsArray, Promise promise) {
        if (bean instanceof LikeBroadcastWrapper) {
            broadcastWrapper = (LikeBroadcastWrapper) bean;
        }
        broadcastResponseItems.clear();
        broadcastResponseItems.addAll(broadcastWrapper.getBroadcastLists());
        for (LikeBroadcastResponseItem item : broadcastWrapper.getBroadcastLists()) {
            FlowBroadcastAlbumInfo bean1 = new FlowBroadcastAlbumInfo();
            bean1.id = new FlowContentID(item.getId(), item.getSourceInfo());
            bean1.cover = item.getCover();
            bean1.itemType = "broadcast";
            bean1.mediaType = "broadcast";
            bean1.playable = item.getPlayable() == 1;
            bean1.unplayableMsg = item.getUnplayableMsg();
            bean1.title = item.getName();
            bean1.from = item.getFrom();
            broadcastItems.add(bean1);
        }
        listSize = broadcastResponseItems.size();
        if (listSize == 0) {
            completeAsync(40);
        }
        if (promise != null && !unsubscribed) {
            HippyMap map = new HippyMap();
            if (titlesArray != null && idsArray != null) {
                map.pushArray("title", titlesArray);
                map.pushArray("id", idsArray);
            }
            map.pushInt("offset", bean.getOffset());
            map.pushInt("totalCount", bean.getTotalCount());
            map.pushBoolean("isRefresh", isRefresh);
            map.pushBoolean("isAutoPlay", pendingType == 4 && autoPlay);
            putBroadcastArray(map, broadcastItems);
            promise.resolve(map);
        }
        // Runs outside the promise check, so a pending broadcast auto play is cleared even when
        // there is no promise or the page is already destroyed.
        if (pendingType == 4) {
            autoPlay = false;
            pendingType = 0;
        }

    }

    /**
     * Forwards login changes to the script as event_is_logined. A logout while the page is
     * attached and the login has not expired shows a toast, removes this page from the stack and
     * opens the recommend tab.
     */
    private final AccountStateListener accountListener = new AccountStateListener() {

        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource source) {
            if (provider.getFragment() == null) {
                return;
            }
            LogUtils.debug("LikeJsInterface","onLoginChanged, flag: " + isLogin);
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushBoolean("hasLogin", isLogin);
            provider.getFragment().sendMapEvent(hippyMap, "event_is_logined");
            FragmentActivity activity = hippyHost.getActivity();
            if (!isLogin && activity != null) {
                if (!hippyHost.isDetached() && !loginExpired) {
                    // 非登录过期导致的退出：提示并返回推荐页
                    ToastUtils2.showToastRes(R.string.account_logout_tip);
                    RouterPageStackHelper.removePageByTag(activity, hippyHost.getTag());
                    ContentLauncher.launchPage(hippyHost.getContext(), "", "tab_recommend");
                }
            }
            // Only a login clears the expiry flag, so the next ordinary logout redirects again.
            if (isLogin) {
                loginExpired = false;
            }
        }

        @Override
        public void onExpireChanged(boolean isExpired, TriggerSource source) {
            // isExpired is not read. Any expiry notice marks the next logout as expiry-driven.
            loginExpired = true;
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean opened) {
        }
    };

    /**
     * Sends bind and unbind results to the script. When the user becomes VIP after onCreate, it
     * reloads the last requested media type as a refresh.
     */
    private final EmptyBindStatusListener bindListener = new EmptyBindStatusListener() {
        @Override
        public void onBindSuccess(int serviceId) {
            sendBindStatus(provider, true, serviceId, "service_bind_state_changed");
        }

        @Override
        public void onUnBindSuccess(int serviceId) {
            sendBindStatus(provider, false, serviceId, "service_bind_state_changed");
        }

        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
            if (musicVipInfo != null && musicVipInfo.isVip) {
                LogUtils.debug("LikeJsInterface","vip status already changed");
                if (!skipVipCheck) {
                    // Makes the reloaded music list replay pendingMusicId once it arrives.
                    pendingVipPlay = musicVipInfo.isVip;
                    // isLoadMore false and isRefresh true give offset 0. The result settles
                    // whatever promise the last script event left in pendingPromise.
                    requestLikeData(mediaType, false, true, pendingPromise);
                }
            } else {
                LogUtils.debug("LikeJsInterface","musicVipInfo is null nor vip");
            }
        }
    };

    /**
     * Shows an error toast in the fragment's context. playBroadcastAt uses it for quick-play
     * failures.
     */
    private void reportErrorToHippy(int resultCode, ServerErrorMessage extras) {
        if (provider.getFragment() != null) {
            ErrorToaster.showErrorToast("LikeJsInterface", provider.getFragment().getContext(), resultCode, extras);
        }
    }

    /**
     * Toast helper used by onRequestError3. It does nothing once the fragment is gone.
     */
    private void reportError(int resultCode, ServerErrorMessage extras) {
        if (provider.getFragment() != null) {
            ErrorToaster.showErrorToast("LikeJsInterface", provider.getFragment().getContext(), resultCode, extras);
        }
    }

    /**
     * Static so other code can send the same payload with any provider and event name. It does
     * nothing when the provider or its fragment is null.
     */
    public static void sendBindStatus(JsBaseProviderImpl provider, boolean isBind, int serviceId, String eventName) {
        if (provider != null && provider.getFragment() != null) {
            LogUtils.debug("History_Like", "sendBindStatusToHippy, isBind: " + isBind + ", serviceId: " + serviceId);
            HippyMap map = new HippyMap();
            map.pushBoolean("isBind", isBind);
            map.pushInt("serviceId", serviceId);
            provider.getFragment().sendMapEvent(map, eventName);
        }
    }

    /**
     * Opens the account binding screen for serviceId with the fragment's context. Without a
     * fragment it only logs.
     */
    public void showServiceBinding(int serviceId) {
        LogUtils.debug("LikeJsInterface","showServiceBinding");
        if (provider.getFragment() == null) {
            LogUtils.error("LikeJsInterface","fragment is null");
            return;
        }
        AccountProxy.getInstance().showBinding(provider.getFragment().getContext(), serviceId);
    }

    /**
     * Asks the script to show tab classicType and passes the current autoPlay flag. tabIndex is
     * updated only when a fragment exists to receive the event.
     */
    private void switchTab(int classicType) {
        if (provider.getFragment() == null) {
            return;
        }
        LogUtils.debug("LikeJsInterface","switchTab, type: " + classicType);
        HippyMap map = new HippyMap();
        map.pushInt("classicType", classicType);
        map.pushBoolean("isAutoPlay", autoPlay);
        provider.getFragment().sendMapEvent(map, "hippy_event_history_switch_tab");
        tabIndex = classicType;
    }

    /**
     * "music" and any unrecognised type give 0, and "album" and "music_song_list" share 1.
     */
    private int tabTypeToIndex(String type) {
        switch (type) {
            case "broadcast":
                return 4;
            case "book":
                return 3;
            case "album":
            case "music_song_list":
                return 1;
            case "radio":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Reached from the EventBus string "event_play_all". It plays the whole music list from
     * position 0.
     */
    public void playAll() {
        LogUtils.debug("LikeJsInterface","playAll");
        playMusicAt(0, true);
    }

    /**
     * Message posted on the EventBus to ask this page to switch tabs. Only the action
     * "hippy_event_like_switch_tab" is acted on, and isAutoPlay then becomes the page's autoPlay.
     */
    public static class TabSwitchEvent {
        private int tabIndex;
        private String action;

        public boolean isAutoPlay() {
            return isAutoPlay;
        }

        private boolean isAutoPlay;

        public TabSwitchEvent(int tabIndex, String action, boolean isAutoPlay) {
            this.tabIndex = tabIndex;
            this.action = action;
            this.isAutoPlay = isAutoPlay;
        }


        /**
         * 获取动作
         */
        public String getAction() {
            return action;
        }

        /**
         * 获取tab索引值
         */
        public int getTabIndex() {
            return tabIndex;
        }


        @Override
        public String toString() {
            // The label reads HistoryEvent although the class is TabSwitchEvent.
            return "HistoryEvent{" +
                    "tabIndex=" + tabIndex +
                    ", action='" + action + '\'' +
                    ", isAutoPlay=" + isAutoPlay +
                    '}';
        }
    }


    /**
     * Overridable hook that runs before each removal request. Here it only shows the loading
     * indicator and does not use ids.
     */
    protected void beginRemoveRequest(String ids) {
        showLoading();
    }

    /**
     * Hides the loading indicator before the unsubscribed check, so it closes even after
     * onDestroy. Non-VIP errors reject the promise, and VIP errors or a missing promise become an
     * event_error_result flagged isAccountError. The 22001 toast is shown in both cases while a
     * fragment exists.
     */
    protected void onRemoveFailed(Promise promise, int errorCode, String ids) {
        resetLifecycleDismiss();
        if (unsubscribed) {
            LogUtils.error(LikeJsInterface.class.getSimpleName(), "onBaseRemoveFailed: unsubscribe == ture");
            return;
        }

        HippyMap hippyMap = new HippyMap();
        hippyMap.pushInt("errorCode", errorCode);
        hippyMap.pushString("page", provider.getPageName());

        if (errorCode == 13005) {
            ErrorCenter.getInstance().handleError();
        }
        if (promise != null && !VipPayHelper.isVipErrorCode(errorCode)) {
            promise.reject(hippyMap);
        } else {
            if (provider.getFragment() != null) {
                hippyMap.pushBoolean("isAccountError", true);
                provider.getFragment().sendMapEvent(hippyMap, "event_error_result");
            }
        }

        if (provider.getFragment() != null) {
            ErrorToaster.showErrorToast(LikeJsInterface.class.getSimpleName(), provider.getFragment().getContext(), 22001, null);
        }
    }

    /**
     * Resolves with the same ids string and closes the loading indicator, then shows the
     * delete-success toast only when the ids hold something. Java's split drops trailing empty
     * strings, so ids "," gives length 0 and no toast.
     */
    protected void onRemoveSuccess(Promise promise, String ids) {
        if (promise != null && !unsubscribed) {
            HippyMap map = new HippyMap();
            map.pushString("ids", ids);
            promise.resolve(map);
        }
        resetLifecycleDismiss();
        if (TextUtils.isEmpty(ids)) {
            LogUtils.error(LikeJsInterface.class.getSimpleName(), "ids is empty");
            return;
        }
        if (ids.split(",").length == 0) {
            LogUtils.error(LikeJsInterface.class.getSimpleName(), "ids' length = 0");
            return;
        }
        if (provider.getFragment() != null) {
            if (provider.getFragment().getContext() != null) {
                ToastUtils2.showShortToast(provider.getFragment().getContext(), provider.getFragment().getContext().getResources().getString(R.string.m_delate_success));
            }
        }
    }

    /**
     * Sends one click_like_content analytics event whose keys are the parameter names.
     */
    protected void reportLikeClick(String pageId, String item_id, String item_title, String element_type, String click_id) {
        HashMap<String, String> likeClick = new HashMap<>();
        likeClick.put("page_id", pageId);
        likeClick.put("item_id", item_id);
        likeClick.put("item_title", item_title);
        likeClick.put("element_type", element_type);
        likeClick.put("click_id", click_id);
        EventProxy.postEvent("click_like_content", likeClick);
    }

    /**
     * Delivers result to the pending callback at most once. It takes the contract's current
     * callback when none is cached, then clears both, so further calls do nothing until a callback
     * is set again. The codes used here are 0 for a started play, -1 for failures, 40 for empty
     * lists or error 20003, and 30 when playback is refused.
     */
    private void completeAsync(Object result) {
        ILikeContract likeContract = TaesManager.getInstance().getApi(ILikeContract.class);
        if (asyncCallback == null) {
            asyncCallback = likeContract.getAtomicAsyncCallback();
        }
        if (asyncCallback != null) {
            asyncCallback.onAsyncResult(result);
            asyncCallback = null;
            likeContract.setAtomicAsyncCallback(null);
        }
    }

    /**
     * SQ wins over HQ. A song with neither gives null, and that null is put into the map as is.
     */
    public String getQualityTag(FlowMusicInfo baseSongInfo) {
        if (baseSongInfo.hasSQ) {
            return "SQ";
        }

        if (baseSongInfo.hasHQ) {
            return "HQ";
        }

        return null;
    }

    /**
     * Play-all posts one event. A single item posts two click events and stores the song's source
     * info for the detail page. Both cases clear the play-last flag.
     */
    private void reportMusicClick(boolean isAll, FlowMusicInfo musicInfo) {
        if (isAll) {
            SourceInfoStorage.getInstance().setFromPlayLast(false);
            EventProxy.postEvent("click_like_songplayall", new HashMap<>());
        } else {
            reportLikeClick("qflow_like_song", musicInfo.musicId.getId(), musicInfo.getTitle(), "music", "2");
            EventProxy.userActionWithSource("likepage_itemclick", "likepage_itemclick", "music", "100411", "",
                    musicInfo.musicId.getId(), "qflow_page_402", "source_info");
            SourceInfoStorage.getInstance().setFromPlayLast(false);
            SourceInfoStorage.getInstance().setSongListDetailSourceInfo(musicInfo.musicId.getSourceInfo());
        }
    }

    /**
     * Plays musicItems from position, or the whole list when isAll. An empty list completes with
     * 40 and an invalid position with -1. The result of playMusicList then decides among opening
     * the player, the VIP page and the error toasts.
     */
    public void playMusicAt(int position, boolean isAll) {
        LogUtils.debug("LikeJsInterface","play item: " + position + "  isPlayAll = " + isAll);

        if (musicItems == null || musicItems.isEmpty()) {
            LogUtils.debug("LikeJsInterface","play empty adapter");
            completeAsync(40);
            return;
        }

        if (position < 0 || position >= musicItems.size()) {
            completeAsync(-1);
            LogUtils.error("LikeJsInterface","play: out of bound: mData.size=" + musicItems.size());
            return;
        }

        FlowMusicInfo baseSongInfo = musicItems.get(position);

        BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
        // Computed before playback starts, so it records whether this same song was already
        // playing when the item was tapped.
        boolean isSameSongPlaying = currentMedia != null && TextUtils.equals(currentMedia.getItemId(), baseSongInfo.musicId.getId()) && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();

        int playResult = 0;
        int playUnPlayableCode = 0;

        if (isAll) {
            //play all
            playResult = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(musicAlbumInfo, musicItems, musicTotal, -1);
            reportMusicClick(true, null);
        } else {
            //单独播放一首歌
            if (baseSongInfo == null) {
                completeAsync(-1);
                LogUtils.debug("LikeJsInterface","play item is null");
                return;
            }
            reportMusicClick(false, baseSongInfo);
            playUnPlayableCode = baseSongInfo.unPlayableCode;

            // A song that is neither playable nor try-playable is not sent to the player. With a
            // code other than 0 or 2 and a message, the message is shown as a toast and the
            // request completes with 30.
            if (baseSongInfo.isTryPlayable || baseSongInfo.isPlayable()) {
                playResult = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(musicAlbumInfo, musicItems, musicTotal, position);
            } else if (baseSongInfo.unPlayableCode != 0 && baseSongInfo.unPlayableCode != 2) {
                if (!TextUtils.isEmpty(baseSongInfo.unPlayableMsg)) {
                    ToastUtils2.showToast(baseSongInfo.unPlayableMsg);
                    completeAsync(30);
                    return;
                }
            }
        }

        // Code 2 with no successful play opens the VIP purchase page for that song and completes
        // with 30. playResult stays 0 here because the player was not called.
        if (playUnPlayableCode == 2 && playResult != 1) {
            if (musicItems.size() > position) {
                VipPayHelper.startVipActivity(baseSongInfo, "event_error_result", provider, "LikeJsInterface", pageType);
            } else {
                VipPayHelper.startVipActivity(null, "event_error_result", provider, "LikeJsInterface", pageType);
            }
            completeAsync(30);
            return;
        }

        LogUtils.debug("LikeJsInterface","play like, playResult: " + playResult);
        if (playResult == 1) {
            // A single item opens the music player when the same song was already playing or
            // automatic opening is enabled. Play-all does not open it.
            if (!isAll && (isSameSongPlaying || CommonParams.isAutoOpenPlayerEnabled())) {
                Map<String, Object> pageParams = new HashMap<>();
                pageParams.put("sourceInfo", baseSongInfo.musicId.getSourceInfo());
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_player_music", pageParams);
            }
            completeAsync(0);
        } else if (playResult == -2) {
            //暂无版权
            ToastUtils2.showToastRes(R.string.no_copy_rights);
        } else if (playResult == -5) {
            //当前歌曲无法播放
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
        // Play-all posts the open request only when the mini bar is hidden.
        if (isAll && !ActivityUtils.isMiniBarShow()) {
            //播放全部时确保显示mini-bar
            EventBus.getDefault().post("open_mini_bar");
        }
    }

    /**
     * Builds a quick-play item from broadcastItems[position] and hands the channel list to
     * BroadcastChannelManager before playback. On success it opens the broadcast player, passing
     * the list with jumpType 2, or jumpType 4 when the list is empty. An empty list or a bad
     * position only logs.
     */
    public void playBroadcastAt(int position) {
        if (broadcastItems == null || broadcastItems.size() == 0) {
            LogUtils.error("LikeJsInterface","play empty adapter");
            return;
        }

        if (position < 0 || position >= broadcastItems.size()) {
            LogUtils.error("LikeJsInterface","play: out of bound: mData.size=" + broadcastItems.size());
            return;
        }

        FlowBroadcastAlbumInfo item = broadcastItems.get(position);
        // The item's source info is stored before the request is made.
        SourceInfoStorage.getInstance().setSongListDetailSourceInfo(item.id.getSourceInfo());

        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        feedItem.setId(item.id.getId());
        feedItem.setTitle(item.title);
        feedItem.setType(item.mediaType);
        feedItem.setSubType(item.itemType);
        feedItem.setSourceInfo(item.id.getSourceInfo());
        feedItem.setFrom(item.from);
        feedItem.setImageUrl(item.cover);

        List<BroadcastFeedItem> list = toBroadcastFeedItems(broadcastItems);

        BroadcastChannelManager.getInstance().setBroadcastList(list);

        FlowBizServiceProvider.getFlowMediaPlay().getQuickPlayObservable(feedItem)
                .subscribe(new FlowObserver<QuickPlayFeedItem>() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        ServerErrorMessage extras = BizErrorConverter.toServerMessage(e);
                        reportErrorToHippy(extras.getCode(), extras);
                    }

                    @Override
                    public void onSuccess(QuickPlayFeedItem quickPlayFeedItem) {
                        HashMap<String, Object> pageParams = new HashMap<>();
                        pageParams.put("moduleType", "");
                        pageParams.put("moduleSubType", "");
                        pageParams.put("sourceInfo", item.id.getSourceInfo());
                        if (list.size() > 0) {
                            pageParams.put("list", list);
                            pageParams.put("jumpType", 2);
                        } else {
                            pageParams.put("jumpType", 4);
                        }
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_player_broadcast", pageParams);
                    }
                });
    }

    /**
     * Runs on the main thread. It takes a fresh async callback, copies autoPlay, switches the tab
     * and marks that tab as pending, so that tab's next load may auto play.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TabSwitchEvent event) {
        LogUtils.debug("LikeJsInterface","onUserEvent,event = " + event.toString());
        if (TextUtils.equals(event.getAction(), "hippy_event_like_switch_tab")) {
            asyncCallback = TaesManager.getInstance().getApi(ILikeContract.class).getAtomicAsyncCallback();
            autoPlay = event.isAutoPlay();
            int tabIndex = event.getTabIndex();
            switchTab(tabIndex);
            pendingType = tabIndex;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String event) {
        LogUtils.debug("LikeJsInterface","onUserEvent,event = " + event);
        if (TextUtils.equals(event, "event_play_all")) {
            playAll();
        }
    }

    @Override
    public void onPause() {
        if (pageType != 2) {
            return;
        }
        LogUtils.debug("LikeJsInterface","onPause");
        if (provider.getFragment() != null) {
            HippyMap map = new HippyMap();
            map.pushBoolean("isForeground", false);
            provider.getFragment().sendMapEvent(map, "history_page_switch_foreground");
        }
        ActivityUtils.setLikeListTabId(-1);
        ActivityUtils.setLikeListShown(false);
    }

    @Override
    public void onResume() {
        ActivityUtils.setLikeListShown(true);
    }

    @Override
    public void onCreate() {
        lifecycle.registerListener();
        AccountProxy.getInstance().addAccountListener(accountListener);
        FlowBizServiceProvider.getFlowBindService().addBindListener(bindListener);

        likeContract = TaesManager.getInstance().getApi(ILikeContract.class);
        FlowBizServiceProvider.getFlowFavoriteListener().addMusicListChangeListener(musicListChangeListener);
        EventBus.getDefault().register(this);
        skipVipCheck = false;

    }


    @Override
    public void onDestroy() {
        unsubscribed = true;
        lifecycle.unregisterListener();
        disposables.clear();
        AccountProxy.getInstance().removeAccountListener(accountListener);
        FlowBizServiceProvider.getFlowBindService().removeBindListener(bindListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removeMusicListChangeListener(musicListChangeListener);
        EventBus.getDefault().unregister(this);

    }

    /**
     * Listens for favourite changes to songs. For a non-empty change it notifies the script with
     * isLikeChange, and it updates isFavored on any musicItems entry whose id occurs in the
     * comma-joined id string.
     */
    private final IFlowFavoriteManager.LikeMusicChangeListener musicListChangeListener = new IFlowFavoriteManager.LikeMusicChangeListener() {
        @Override
        public void onRemove(List<FlowContentID> list) {
            StringBuilder sb = new StringBuilder();
            if (list.size() > 0) {
                for (FlowContentID id : list) {
                    sb.append(id.getId());
                    sb.append(",");
                }
                HippyMap map = new HippyMap();
                map.pushBoolean("isLikeChange", true);
                provider.getFragment().sendMapEvent(map, "isLikeChange");
            }
            String currentId = sb.toString();
            // Runs even for an empty list. With an empty id string, contains only matches entries
            // whose own id is empty.
            for (int i = 0; i < musicItems.size(); i++) {
                if (currentId.contains(musicItems.get(i).musicId.getId())) {
                    musicItems.get(i).isFavored = false;
                }
            }
        }

        @Override
        public void onAdd(List<FlowContentID> list) {
            StringBuilder sb = new StringBuilder();
            if (list.size() > 0) {
                for (FlowContentID id : list) {
                    sb.append(id.getId());
                    sb.append(",");
                }
                HippyMap map = new HippyMap();
                map.pushBoolean("isLikeChange", true);
                provider.getFragment().sendMapEvent(map, "isLikeChange");
            }
            String currentId = sb.toString();
            for (int i = 0; i < musicItems.size(); i++) {
                if (currentId.contains(musicItems.get(i).musicId.getId())) {
                    musicItems.get(i).isFavored = true;
                }
            }
        }

        @Override
        public void onAddFailure(List<FlowContentID> list) {

        }

        @Override
        public void onRemoveFailure(List<FlowContentID> list) {

        }
    };

    /**
     * Opens the fragment's loading indicator. It does nothing when no fragment exists.
     */
    protected void showLoading() {
        if (provider.getFragment() != null) {
            provider.getFragment().showLoading();
        }
    }

    /**
     * Passed to SongAddHelper by the 10104 event, so its position and play-all flag come back into
     * playMusicAt.
     */
    SongAddHelper.AddCallback playFailCallback = (position, isPlayAll) -> handlePlayCallback(position, isPlayAll);

    private void handlePlayCallback(int position, boolean isPlayAll) {
        playMusicAt(position, isPlayAll);
    }

    /**
     * A single static instance shared by all pages, wrapped weakly in the lifecycle field. It only
     * logs play and error callbacks.
     */
    protected static final PlayCallback defaultPlayListener = new DefaultPlayCallback();

    private static class DefaultPlayCallback implements PlayCallback {

        @Override
        public void onPlay(boolean flag) {
            LogUtils.debug(DefaultPlayCallback.class.getSimpleName(), "flag: " + flag);
        }

        @Override
        public void onError(int error, String msg) {
            LogUtils.debug(DefaultPlayCallback.class.getSimpleName(), "code: " + error +", msg: " + msg);
        }

    }


}
