/*
 * Backs a Hippy details page for a mixed-flow album: it loads the album page by page, sends each
 * page to the JavaScript side as a map, keeps every loaded item in songList, and starts or toggles
 * playback of that list. Page loads (event 602) go through requestPage, whose success path
 * onAlbumLoaded stores currentAlbum, resolves pendingPromise and may resume or re-select playback;
 * playItem later rebuilds a whole album object from songList for the player. The constructor fires
 * the first 602 load itself at offset 0, and offset and pendingPromise are reused when the page
 * reloads or location access changes. A VIP bind listener, added in onCreate and removed in
 * onDestroy, refreshes VIP songs and retries a play that was held back.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedFlowInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.SingleArgRequest;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PermissionHandler;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 混合流详情页 js 接口
 */
public class DetailsMixedFlowInterface extends DetailsBaseInterface {

    /**
     * Wraps the first album load: the constructor calls startRetries on it, onUserEvent asks
     * consumeAttempt whether a 602 load goes through it, and requestPage lets succeedWith or
     * failWith claim a result before the normal handlers run. onDestroy cancels it.
     */
    private final SingleArgRequest<FlowMixedflowAlbum, FlowBizErrorException, Promise> albumLoader = new SingleArgRequest<>();

    /**
     * Response of the latest successful page load, null until the first one arrives. Its total
     * bounds paging in requestPage, and its dataList size gives the last page's start in playItem.
     */
    protected FlowMixedflowAlbum currentAlbum;

    /**
     * Every item loaded so far, in page order. requestPage trims it at the requested offset and
     * onAlbumLoaded appends each page, so its indices match the indices the page sends back.
     */
    protected List<FlowMixedFlowInfo> songList = new ArrayList<>();

    /**
     * Index held back when playMixedList returned -7; -1 means none. refreshVipSongs plays it once
     * the VIP refresh succeeds and then resets it.
     */
    private int pendingPlayIndex = -1;

    /**
     * Offset of the last page requested, reused by reload and the location action to fetch that
     * page again.
     */
    private int offset = 0;

    /**
     * Promise of the latest page request. onAlbumLoaded resolves this field rather than its own
     * promise argument, and the tail check rejects it.
     */
    private Promise pendingPromise = null;

    /**
     * Null until a page loads, then the loaded album's id, which getAlbumContentId prefers over
     * the albumId argument.
     */
    private FlowContentID albumContentId = null;

    /**
     * Armed by onResume when location access changed. While true, onAlbumLoaded re-selects the
     * current track and playItem neither takes the same-song shortcut nor opens the player page.
     * Cleared at the end of onAlbumLoaded and at every resume.
     */
    private boolean autoPlayPending = false;

    private final SingleArgRequest.ResultCallback<FlowMixedflowAlbum, Promise> albumSuccessHandler = this::onAlbumLoaded;

    /**
     * Acts only when the new info says the user is VIP; otherwise it just logs.
     */
    private final EmptyBindStatusListener vipListener = new EmptyBindStatusListener() {
        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
            if(musicVipInfo != null && musicVipInfo.isVip){
                refreshVipSongs();
            }else {
                LogUtils.info("DetailsMixedFlowInterface", "musicVipInfo is null nor vip");
            }
        }
    };

    /**
     * Starts loading at once: after retries are enabled on albumLoader, a built 602 event with
     * offset 0 and serviceType 6 (the value getServiceType returns) goes through onUserEvent.
     * Location access is recorded afterwards so onResume can detect a change.
     */
    public DetailsMixedFlowInterface(JsBaseProviderImpl provider) {
        super(provider);
        //默认以详情页打开
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushInt("offset", 0);
        hippyMap.pushInt("serviceType", 6);
        hippyMap.pushInt("type", 602);
        HippyUserEvent hippyUserEvent = BaseRequest.createHippyResponse(602, hippyMap);
        albumLoader.startRetries();
        onUserEvent(hippyUserEvent);
        lastLocationGranted = hasLocationPermission();
    }

    /**
     * Accepts the base class events plus 10219, the location action handled in onUserEvent.
     */
    @Override
    protected boolean matchesEvent(HippyUserEvent event) {
        return super.matchesEvent(event)
                || event.invokeType == 10219;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipListener);
    }

    /**
     * Disposes pending subscriptions and unregisters the VIP listener added in onCreate, then
     * cancels albumLoader so no late result reaches the page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipListener);
        albumLoader.cancel();
    }

    /**
     * Location access seen at construction or at the last resume where it changed.
     */
    private boolean lastLocationGranted;

    /**
     * On a change of location access, sends the new state to the Hippy page and arms
     * autoPlayPending for the next album load. E.g. access granted in settings while away:
     * lastLocationGranted false and isGrant true, so the event fires once and the flag becomes
     * true.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isGrant = hasLocationPermission();
        autoPlayPending = false;
        if (isGrant != lastLocationGranted) {
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushBoolean("hasLocationPermission", isGrant);
            provider.getFragment().sendMapEvent(hippyMap, "public_common_hippy_event_location_changed");
            lastLocationGranted = isGrant;
            autoPlayPending = true;
        }
    }

    /**
     * Dispatches page events: 10219 handles location, 602 loads a page, 603 toggles or starts the
     * whole album, 601 plays a tapped item.
     */
    @Override
    public void onUserEvent(HippyUserEvent hippyUserEvent) {
        if (!matchesEvent(hippyUserEvent)) {
            return;
        }
        LogUtils.info("DetailsMixedFlowInterface", "onUserEvent: invokeType=" + hippyUserEvent.invokeType);
        switch (hippyUserEvent.invokeType) {
            case 10219:
                handleLocationAction();
                break;
            case 602: {
                // This local shadows the offset field; requestPage writes it into the field.
                int offset = hippyUserEvent.params.getInt("offset");
                // While albumLoader grants an attempt, the load goes through it with the stored
                // promise; otherwise the page is fetched directly.
                if (albumLoader.consumeAttempt()) {
                    pendingPromise = hippyUserEvent.promise;
                    albumLoader.request(albumSuccessHandler, albumErrorHandler, pendingPromise);
                } else {
                    requestPage(offset, hippyUserEvent.promise);
                }
            }
            break;
            case 603: {

                // If this album is already in the player, the button toggles pause and play;
                // otherwise the list plays forced from its first item. A play-cost event is
                // recorded only when playback starts.
                if (isCurrentAlbumPlaying()) {
                    boolean playing = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
                    if (playing) {
                        FlowBizServiceProvider.getFlowPlayCtrl().pause();
                    } else {
                        PlayCostDaemon.recordEventWithMessage(603, "mix",
                                hippyUserEvent.params.getString("serviceType"));
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    }
                } else {
                    PlayCostDaemon.recordEventWithMessage(603, "mix",
                            hippyUserEvent.params.getString("serviceType"));
                    playItem(0, true);
                }
            }
            break;
            case 601: {
                PlayCostDaemon.recordEventWithMessage(601, "mix",
                        "mixFlow");
                int index = hippyUserEvent.params.getInt("index");
                LogUtils.info("DetailsMixedFlowInterface", "DETAILS_ITEM_CLICK: index=" + index);
                playItem(index, false);
            }
            break;
        }
    }

    /*
     * 当前页面二次刷新时，
     * 默认从网络重新获取接口数据
     * 子类可以选择自己的策略
     * */
    public Disposable reload(){
        reloadAlbum();
        return null;
    }

    /**
     * Shows the empty state via notifyEmptyError, then refetches the last offset with the last
     * pending promise. Returns null, not the subscription; requestPage keeps that in disposables.
     */
    private Disposable reloadAlbum() {
        notifyEmptyError();
        requestPage(offset, pendingPromise);
        return null;
    }

    private final SingleArgRequest.ErrorCallback<FlowBizErrorException, Promise> albumErrorHandler = this::handleLoadError;

    /**
     * Errors that BizErrorHandler.handleBizError does not take reject the promise and run
     * initOnce. Errors it takes are shown as an error state and passed to notifyBizError with a
     * continuation bound to this interface.
     */
    private void handleLoadError(FlowBizErrorException e, Promise promise) {
        if (!BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
            rejectWithError(e, promise);
            initOnce();
            return;
        }

        ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(e);
        provider.sendErrorState(serverErrorMessage);

        BizErrorHandler.notifyBizError(e, new HandlerActionContinuation(this));
    }

    /**
     * Fetches one page for the album id and the mixedType argument. The tail check runs after
     * trimming: with total 50 and offset 50 the promise is rejected with the already-at-end toast
     * and no request is made. Successes and errors are first offered to albumLoader, then go to
     * the same handlers as the first load, always with pendingPromise.
     */
    private void requestPage(int offset, Promise promise) {
        this.offset = offset;
        // Items at or after the requested offset are dropped, so offset 0 starts a fresh first
        // page and a page loaded again is not added twice. Later pages are appended.
        if (offset < songList.size()) {
            songList.subList(offset, songList.size()).clear();
        }
        // Stored before the tail check so the reject there and both callbacks below use this
        // request's promise.
        pendingPromise = promise;
        FlowContentID id = getAlbumContentId();
        String mixedType = getMixedType();
        if (currentAlbum != null && offset >= currentAlbum.total) {
            pendingPromise.reject(null);
            ToastUtils2.showToastRes(R.string.already_tail);
            return;
        }
        Disposable disposable = FlowMusicContent.getMixedflowDetail(id, mixedType, this.offset)
                .subscribe(new FlowConsumer<FlowMixedflowAlbum>() {
                    @Override
                    public void onSuccess(FlowMixedflowAlbum mixedflowAlbum) throws Exception {
                        if (albumLoader.succeedWith(mixedflowAlbum)) {
                            return;
                        }
                        albumSuccessHandler.onResult(mixedflowAlbum, pendingPromise);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        if (albumLoader.failWith(e)) {
                            return;
                        }
                        albumErrorHandler.onError(e, pendingPromise);
                    }
                });
        // Kept so onDestroy can dispose it; a null return is skipped.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Appends a page's items to the given list. onAlbumLoaded calls it only when dataList is
     * non-null, and subclasses can override how pages are accumulated into songList.
     */
    protected void appendSongs(FlowMixedflowAlbum albumResult, List<FlowMixedFlowInfo> answers) {
        answers.addAll(albumResult.dataList);
    }

    /**
     * Sent with each detail request and reported to the page as mediaType.
     */
    protected String getMixedType() {
        return getStringArgument("mixedType");
    }

    /**
     * With access, shows the empty state and reloads the current page. Without it, asks for fine
     * location with request code 1000 unless it is permanently denied, in which case a toast
     * points the user to settings.
     */
    private void handleLocationAction() {
        if (hasLocationPermission()) {
            notifyEmptyError();
            requestPage(offset, pendingPromise);
        } else {
            boolean isPermanentlyDenied = PermissionHandler.isPermissionPermanentlyDenied(pageHost.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (!isPermanentlyDenied) {
                PermissionHandler.requestPermissions(pageHost.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            } else {
                ToastUtils2.showToastRes(R.string.jump_setting_page_tip);
            }
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(pageHost.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before any page loads, builds the id from the albumId argument and sourceInfo; afterwards
     * returns the loaded album's id.
     */
    private FlowContentID getAlbumContentId() {
        return albumContentId == null ? new FlowContentID(getStringArgument("albumId"), sourceInfo) : albumContentId;
    }

    /**
     * Publishes a loaded page, then decides playback. The map carries album metadata, the date
     * parts of updateTime (index 0 year, 1 month, 2 day) and only this page's items, while
     * songList keeps all pages. After the play state is pushed, a pending play-all wins; else a
     * location-triggered load re-selects the current track; else initOnce runs.
     */
    private void onAlbumLoaded(FlowMixedflowAlbum albumResult, Promise promise) {
        currentAlbum = albumResult;

        HippyMap map = new HippyMap();
        // Set before getAlbumContentId is read below, so albumId reports the loaded album's id.
        albumContentId = currentAlbum.albumInfo.id;
        map.pushString("albumName", currentAlbum.albumInfo.title);
        map.pushString("albumId", getAlbumContentId().getId());
        map.pushString("mediaType", getMixedType());
        map.pushString("image", currentAlbum.albumInfo.cover);
        map.pushString("from", getFromSource());
        int[] updateDate = CommonUtils2.getDateParts(currentAlbum.albumInfo.updateTime);
        map.pushInt("year", updateDate[0]);
        map.pushInt("month", updateDate[1]);
        map.pushInt("day", updateDate[2]);
        map.pushString("sourceInfo", currentAlbum.albumInfo.id.getSourceInfo());

        HippyArray songArray = new HippyArray();
        map.pushString("subTitle", albumResult.subTitle);
        if (albumResult.dataList == null) {
            LogUtils.error("DetailsMixedFlowInterface", "onDetailsSuccess: songList==null");
        } else {
            appendSongs(albumResult, songList);
            for (FlowMixedFlowInfo songInfo : albumResult.dataList) {
                songArray.pushMap(toHippyMap(songInfo));
            }
        }

        map.pushArray("songList", songArray);
        pendingPromise.resolve(map);

        showToast(albumResult.toast);

        // 通知列表刷新，需要刷新当前正在播放的歌曲
        provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());

        if (consumePlayAllFlag()) {
            playOrResume();
        } else if (autoPlayPending) {
            boolean playing = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            BaseMediaBean baseMediaBean = PlayListManager.getInstance().getCurrentMedia();
            // No current media means nothing to re-select; the flag is cleared here because this
            // return skips the clear at the end.
            if (null == baseMediaBean) {
                autoPlayPending = false;
                return;
            }
            int itemIndex = -1;
            for (FlowMixedFlowInfo songInfo : songList) {
                FlowContentID id = songInfo.getId();
                if (id == null) {
                    continue;
                }
                if (TextUtils.equals(id.getId(), baseMediaBean.getItemId())) {
                    itemIndex = songList.indexOf(songInfo);
                    break;
                }
            }
            if (itemIndex != -1) {
                playItem(itemIndex, false);
            } else {
                if (isCurrentAlbumPlaying()) {
                    playOrResume();
                }
            }
            if (!playing) {
                FlowBizServiceProvider.getFlowPlayCtrl().pause();
            }
        } else {
            initOnce();
        }
        autoPlayPending = false;
    }

    /**
     * Refetches info for VIP songs after the user becomes VIP. Only items of type song whose
     * musicInfo is marked VIP are sent, each id mapped to its position; results replace musicInfo
     * there, and unrequested ids are ignored. If two positions share an id, only the later one is
     * mapped and refreshed. Returns early on an empty list or when no VIP song is found.
     */
    protected void refreshVipSongs() {
        if (songList.isEmpty()) {
            return;
        }

        List<FlowContentID> contentIds = new ArrayList<>();
        final Map<String, Integer> indexMap = new HashMap<>();
        for (int i = 0; i < songList.size(); i++) {
            FlowMixedFlowInfo items = songList.get(i);
            if (!"song".equals(items.type)) {
                continue;
            }
            FlowMusicInfo music = items.musicInfo;
            if (null == music || !music.isVip) {
                continue;
            }

            contentIds.add(music.musicId);
            indexMap.put(music.musicId.getId(), i);
        }

        if (contentIds.isEmpty()) {
            // 一首vip歌曲也没有，无需更新
            return;
        }

        Disposable disposable = FlowMusicContent.getSongInfoBatch(contentIds)
                .subscribe(new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList answer) throws Exception {
                        for (FlowMusicInfo music : answer.dataList) {
                            Integer index = indexMap.get(music.musicId.getId());
                            if (null == index) {
                                continue;
                            }
                            FlowMixedFlowInfo items = songList.get(index);
                            items.musicInfo = music;
                        }
                        // A play held back on -7 resumes here, after the refreshed info is in
                        // place.
                        if (pendingPlayIndex != -1) {
                            playItem(pendingPlayIndex, false);
                            pendingPlayIndex = -1;
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        ToastUtils2.showToastRes(R.string.common_refresh_failed);
                    }
                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Plays the item at index from the whole accumulated list. Out-of-range indices and a missing
     * currentAlbum are logged and ignored. The same song already playing in this album is only
     * resumed, not requeued, unless autoPlayPending is set; forceFromHead starts the queue at 0
     * whatever the index and keeps the player page closed.
     */
    protected void playItem(int index, boolean forceFromHead) {

        LogUtils.info("DetailsMixedFlowInterface", "play: index=" + index);

        if (0 > index || index >= songList.size()) {
            LogUtils.error("DetailsMixedFlowInterface", "play: out of bound: mData.size=" + songList.size());
            return;
        }

        if (null == currentAlbum) {
            LogUtils.error("DetailsMixedFlowInterface", "play: mPlayListResponseBean==null");
            return;
        }

        // Builds an album over songList itself (the same list object, not a copy). Its offset is
        // the last page's start: three pages of 20 give 60 items and offset 60 - 20 = 40.
        FlowMixedflowAlbum albumResult = new FlowMixedflowAlbum();
        albumResult.dataList = songList;
        albumResult.albumInfo = currentAlbum.albumInfo;
        albumResult.total = currentAlbum.total;
        albumResult.offset = albumResult.dataList.size() - currentAlbum.dataList.size();
        albumResult.toast = currentAlbum.toast;
        albumResult.subTitle = currentAlbum.subTitle;
        List<MixedFlowDetailsResponseBean.MixedItem> mixedItemList = BeanConverter.flowMixedItemListConverter(albumResult);
        MixedFlowDetailsResponseBean.MixedItem mixedItem = mixedItemList.get(index);
        if (mixedItem == null) {
            LogUtils.error("DetailsMixedFlowInterface", "mixedItem==null");
            return;
        }
        String type = mixedItem.getType();
        if (type == null) {
            LogUtils.error("DetailsMixedFlowInterface", "mixedItem==null");
            return;
        }

        FlowMediaBasicInfo mediaBasicInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (isCurrentAlbumPlaying()
                && mediaBasicInfo != null
                && TextUtils.equals(mixedItem.getId(), mediaBasicInfo.getId().getId())
                && !autoPlayPending) {
            // 同一张专辑，同一首歌曲，不要重新播放
            boolean playing = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            // "->开始播放"
            if (!playing) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
            // The player page opens when not forced from head and playback was already running or
            // auto-open is enabled.
            if (!forceFromHead && (
                    // 播放时
                    playing
                    // 或者 始终打开
                    || CommonParams.isAutoOpenPlayerEnabled())
            ) {
                PlayerHippyFragment.launchPlayer(pageHost.getContext());
            }
            return;
        }
        // button/item->播放混合流
        int res = FlowBizServiceProvider.getFlowMediaPlay().playMixedList(albumResult, forceFromHead ? 0 : index);

        LogUtils.info("DetailsMixedFlowInterface", "play: ret=" + res);
        // On -7 the index is saved, the queue cleared and the VIP pay page opened; refreshVipSongs
        // replays the saved index after a VIP change.
        if (res == -7) {
            pendingPlayIndex = index;
            FlowBizServiceProvider.getFlowMediaPlay().clearAll();

            openLogin("from_no_taste_url");
            return;
        } else if (res == -8) {
            // On -8 the item's own unplayable message is shown if it has one; without one, control
            // reaches the generic unable-to-play toast below because res is not 1.
            if (type.equals("song")) {
                String unplayableMsg = mixedItem.song.getUnplayableMsg();
                if (!TextUtils.isEmpty(unplayableMsg)) {
                    ToastUtils2.showToast(unplayableMsg);
                    return;
                }
            } else if (type.equals("news")) {
                String unplayableMsg = mixedItem.news.getUnplayableMsg();
                if (!TextUtils.isEmpty(unplayableMsg)) {
                    ToastUtils2.showToast(unplayableMsg);
                    return;
                }
            }
        }

        // "->开始播放"
        if (res == 1) {
            // On success the player page opens only for a plain item tap with auto-open enabled,
            // not for forced head plays or a location re-select.
            if (!forceFromHead && !autoPlayPending) {
                if (CommonParams.isAutoOpenPlayerEnabled()) {
                    // "<-重打开播放页"
                    PlayerHippyFragment.launchPlayer(pageHost.getContext());
                }
            }
        } else {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
    }

    /**
     * Resumes if this album is already in the player; otherwise starts it from the first item.
     */
    protected void playOrResume() {
        if (isCurrentAlbumPlaying()) {
            // 当前专辑和播放专辑相同，直接恢复播放
            if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
        } else {
            playItem(0, true);
        }
    }

    /**
     * Converts one item for the page. isPlaying is always false here, since the live state is sent
     * separately by sendPlayState; a null id gives empty songId and sourceInfo.
     */
    protected HippyMap toHippyMap(@NonNull FlowMixedFlowInfo items) {
        HippyMap map = new HippyMap();
        FlowContentID id = items.getId();
        map.pushString("title", items.getTitle());
        map.pushString("author", items.getAuthor());
        map.pushString("vip", items.getVipDesc());
        map.pushBoolean("isPlayable", items.getIsPlayable());
        map.pushBoolean("isPlaying", false);
        map.pushString("quality", items.getQualityDesc().toString());
        map.pushString("time", items.getDurationDesc());
        map.pushString("songId", id == null ? "" : id.getId());
        map.pushString("image", items.getCover());
        map.pushString("sourceInfo", id == null ? "" : id.getSourceInfo());
        map.pushString("videoType", items.getVideoType());
        return map;
    }

    /**
     * Null or empty text shows nothing.
     */
    public void showToast(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils2.showShortToast(pageHost.getActivity(), toast);
        }
    }

    /**
     * Opens the VIP pay page through VipPayNavigator with the given source tag; skipped when the
     * host has no activity.
     */
    public void openLogin(String from) {
        FragmentActivity activity = pageHost.getActivity();
        if (activity != null) {
            VipPayNavigator.openVipPayFrom(activity, from, false);
        }
    }

    /**
     * True when the player's album id and source both match this page's id and getFromSource.
     * Before the first load the id comes from the albumId argument.
     */
    protected boolean isCurrentAlbumPlaying() {
        String albumId = PlayAlbumManager.getInstance().getAlbumId();
        String albumId2 = getAlbumContentId().getId();
        String albumFrom = PlayAlbumManager.getInstance().getAlbumFrom();
        String albumFrom2 = getFromSource();
        return TextUtils.equals(albumId, albumId2) && TextUtils.equals(albumFrom, albumFrom2);
    }

    /**
     * Source tag compared in isCurrentAlbumPlaying; a subclass overriding it changes which playing
     * album counts as this one.
     */
    protected String getFromSource() {
        return "mixed";
    }

    /**
     * Same value as serviceType in the constructor's first request.
     */
    @Override
    protected int getServiceType() {
        return 6;
    }
}
