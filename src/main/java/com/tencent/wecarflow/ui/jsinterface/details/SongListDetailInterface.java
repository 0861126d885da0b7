/*
 * Backs a song-list detail page driven by Hippy events. A 602 event loads a page of songs, a 604
 * event toggles the list's favorite state, and a 601 event plays a tapped index. Song-page
 * responses are offered to detailPager first; otherwise onAlbumDetailLoaded resolves the event's
 * promise, or onDetailError rejects it or registers a retry. The favorite flag is set from each
 * loaded page and changed by toggleFavor's add or remove request. notifyFavorChanged, called both
 * by the toggle results and by the favorite manager's listener, updates the page only when the
 * event's id matches the list on show, and always forwards the state to likeContract.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import android.text.TextUtils;

import taes.manager.TaesManager;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowFavoriteManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.ThreeArgRequest;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

/**
 * 歌单详情
 */
public final class SongListDetailInterface extends DetailsMusicBaseInterface {

    //qq歌单收藏状态
    boolean favored = false;

    //当前请求
    private Disposable pendingRequest;

    /**
     * Song-page callbacks offer each result or error here first; a 602 event for which
     * consumeAttempt returns true is answered by detailPager.request instead of a new load.
     */
    private final ThreeArgRequest<FlowMusicAlbum, FlowBizErrorException, FlowContentID, Integer, Promise> detailPager = new ThreeArgRequest<>();

    /**
     * Reacts only to changes of exactly one id; batches of several ids, and both failure
     * callbacks, are ignored.
     */
    private final IFlowFavoriteManager.LikeAlbumChangeListener favorListener = new IFlowFavoriteManager.LikeAlbumChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> idList) {
            if (1 == idList.size()) {
                FlowContentID favorId = idList.get(0);
                notifyFavorChanged(favorId.getId(), true);
            }
        }

        @Override
        public void onRemove(List<FlowContentID> idList) {
            if (1 == idList.size()) {
                FlowContentID removedId = idList.get(0);
                notifyFavorChanged(removedId.getId(), false);
            }
        }

        @Override
        public void onAddFailure(List<FlowContentID> idList) {
        }

        @Override
        public void onRemoveFailure(List<FlowContentID> idList) {
        }

    };

    /**
     * Held as fields so the same handlers reach both detailPager.request and the direct callback
     * path in requestSongListDetail.
     */
    private final ThreeArgRequest.ResultCallback<FlowMusicAlbum, FlowContentID, Integer, Promise> albumSuccessHandler = this::onAlbumDetailLoaded;
    private final ThreeArgRequest.ErrorCallback<FlowBizErrorException, FlowContentID, Integer, Promise> albumErrorHandler = this::onDetailError;

    /**
     * Assigned only after the constructor's first event has been handled, which is why
     * onAlbumDetailLoaded checks it for null before use.
     */
    protected ILikeContract likeContract;

    /**
     * Runs a synthetic 602 event for offset 0 through onUserEvent as soon as the interface is
     * built, after startRetries. The like contract and the album favorite listener are set up only
     * afterwards, and onDestroy removes that listener.
     */
    public SongListDetailInterface(JsBaseProviderImpl provider) {
        super(provider);
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushInt("offset", 0);
        hippyMap.pushInt("serviceType", getServiceType());
        hippyMap.pushInt("type", 602);
        HippyUserEvent userEvent = BaseRequest.createHippyResponse(602, hippyMap);

        detailPager.startRetries();
        onUserEvent(userEvent);

        likeContract = TaesManager.getInstance().getApi(ILikeContract.class);
        FlowBizServiceProvider.getFlowFavoriteListener().addAlbumListChangeListener(favorListener);
    }

    @Override
    protected int getServiceType() {
        return 5;
    }

    /**
     * Keeps the loaded page in the album field, which requestSongListDetail uses for its end
     * check. favored and the favorable flag come from the page's album info, and likeContract
     * receives the inverse of isFavorAllowed as its third argument. The resolved map lists only
     * this page's songs, while addAlbumSongs receives the accumulated musicList.
     */
    private void onAlbumDetailLoaded(FlowMusicAlbum album, FlowContentID searchId, Integer offset, Promise promise) {
        this.album = album;
        HippyMap res = new HippyMap();

        res.pushString("albumName", this.album.musicAlbumInfo.title);
        res.pushString("albumId", searchId.getId());
        res.pushString("mediaType", album.musicAlbumInfo.mediaType);
        res.pushString("image", this.album.musicAlbumInfo.cover);
        res.pushString("from", this.album.musicAlbumInfo.from);
        res.pushString("sourceInfo", this.album.musicAlbumInfo.id.getSourceInfo());

        FlowMusicAlbumInfo info = this.album.musicAlbumInfo;
        this.favored = info.isFavored;
        res.pushBoolean("isFavored", favored);
        boolean favorable = info.isFavorAllowed;
        if (this.likeContract != null) {
            this.likeContract.setCurrentSongListFavored(searchId.getId(), favored, !favorable);
        }

        HippyArray songArray = new HippyArray();
        List<FlowMusicInfo> songList = this.album.musicList;
        if (songList == null) {
            LogUtils.error("DetailsSongListInterface", "onDetailsSuccess: songList==null");
        } else {
            addAlbumSongs(this.album, musicList);
            for (FlowMusicInfo flowMusicInfo : songList) {
                songArray.pushMap(toHippyMap(flowMusicInfo));
            }
        }

        res.pushArray("songList", songArray);
        res.pushString("page", provider.getPageArgument());
        res.pushBoolean("isFavorable", favorable);

        promise.resolve(res);

        provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());

        // After resolving, either plays the whole list when consumePlayAllFlag reports it set, or
        // runs initOnce.
        boolean playFlag = consumePlayAllFlag();
        if (playFlag) {
            this.playAlbum();
        } else {
            initOnce();
        }
    }

    /**
     * Retry body for handled errors: calls notifyEmptyError, then re-requests the same offset,
     * returning null as no Disposable is created.
     */
    private Disposable reloadSongList(Integer offset, Promise promise) {
        notifyEmptyError();
        requestSongListDetail(offset, promise);
        return null;
    }

    /**
     * An unhandled error rejects the promise and still runs initOnce. A handled one sends the
     * converted server message as the error state and registers reloadSongList with the original
     * offset and promise.
     */
    private void onDetailError(FlowBizErrorException cause, FlowContentID id, Integer o, Promise promise) {
        boolean handled = BizErrorHandler.handleBizError(cause, true, LoginFrom.LOGIN_QQ_MUSIC);
        if (!handled) {
            rejectWithError(cause, promise);
            initOnce();
            return;
        }

        ServerErrorMessage message = BizErrorConverter.toServerMessage(cause);
        provider.sendErrorState(message);
        BizErrorHandler.notifyBizError(cause, () -> reloadSongList(o, promise));
    }

    /**
     * Example: after a loaded page with total 50, offset 50 is rejected with null plus the
     * end-of-list toast, and no request is sent. Before any page has loaded, album is null, so
     * every offset is requested.
     */
    private void requestSongListDetail(int offset, Promise promise) {
        final FlowContentID contentId = getContentId();
        LogUtils.info("DetailsSongListInterface", "requestQQMusicDetails: albumId=" + contentId + ",offset=" + offset);

        if (album != null && offset >= album.total) {
            promise.reject(null);
            ToastUtils2.showToastRes(R.string.already_tail);
            return;
        }

        Disposable d = FlowMusicContent.getSonglistDetail(contentId, offset)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum flowMusicAlbum) throws Exception {
                        // contentId was read once, so both callbacks report the id the request
                        // used; a result or error that detailPager accepts goes no further.
                        if (detailPager.succeedWith(flowMusicAlbum, contentId, offset)) {
                            return;
                        }
                        albumSuccessHandler.onResult(flowMusicAlbum, contentId, offset, promise);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException cause) {
                        if (detailPager.failWith(cause, contentId, offset)) {
                            return;
                        }
                        albumErrorHandler.onError(cause, contentId, offset, promise);
                    }
                });

        if (d != null) {
            disposables.add(d);
        }
    }

    /**
     * Disposes any unfinished toggle before starting another, so only the latest one reports back.
     * The branch is chosen from favored as it stands at call time, so a retry, which calls
     * toggleFavor again, re-reads the flag then.
     */
    private void toggleFavor() {
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }

        FlowContentID contentId = getContentId();
        if (favored) {
            pendingRequest = FlowLike.removeFavoriteAlbumByIds(Collections.singletonList(contentId))
                    .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                        @Override
                        public void onSuccess(FlowContentResponseBase response) throws Exception {
                            notifyFavorChanged(contentId.getId(), false);
                            ToastUtils2.showToastRes(R.string.details_unfavor_toast);
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException cause) {
                            boolean handled = BizErrorHandler.handleBizError(cause, true, LoginFrom.LOGIN_QQ_MUSIC);
                            // The failure toast is shown whether or not BizErrorHandler handled
                            // the error; handling only adds the retry.
                            if (handled) {
                                BizErrorHandler.notifyBizError(cause, () -> retryToggleFavor());
                            }
                            ToastUtils2.showToastRes(R.string.details_unfavor_toast_failed);
                        }

                        private Disposable retryToggleFavor() {
                            toggleFavor();
                            return null;
                        }
                    });
        } else {
            pendingRequest = FlowLike.addFavoriteAlbum(contentId).subscribe(new FlowConsumer<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase response) throws Exception {
                    notifyFavorChanged(contentId.getId(), true);
                    ToastUtils2.showToastRes(R.string.details_favor_toast);
                }
            }, new FlowErrorConsumer() {
                @Override
                public void onError(FlowBizErrorException cause) {
                    boolean handled = BizErrorHandler.handleBizError(cause, true, LoginFrom.LOGIN_QQ_MUSIC);
                    if (handled) {
                        // Same pattern as the remove branch: a handled error registers a retry of
                        // the whole toggle, and the toast shows either way.
                        BizErrorHandler.notifyBizError(cause, () -> retryToggleFavor());
                    }
                    ToastUtils2.showToastRes(R.string.details_favor_toast_failed);
                }

                private Disposable retryToggleFavor() {
                    toggleFavor();
                    return null;
                }
            });
        }
    }

    /**
     * Example: with a loaded list whose id is A, an event for id B only logs and leaves favored
     * unchanged, but likeContract is still told B's state, with false as the third argument.
     */
    private void notifyFavorChanged(String eventId, boolean isFavored) {
        // Before the first successful detail response the requested content id identifies the page.
        String currentShowId = this.album != null ? this.album.musicAlbumInfo.id.getId() : getContentId().getId();
        if (!TextUtils.equals(currentShowId, eventId)) {
            LogUtils.info("DetailsSongListInterface", "sendAlbumFavorChangeEvent: currentShowId=" + currentShowId + ",eventId=" + eventId);
        } else {
            favored = isFavored;
            HippyMap data = new HippyMap();
            data.pushBoolean("isFavored", isFavored);
            pageHost.sendMapEvent(data, "event_like_album_state");
        }

        // Runs for matching and non-matching ids alike, after any page update above.
        likeContract.setCurrentSongListFavored(eventId, isFavored, false);

    }

    /**
     * Besides the base teardown, disposes an unfinished favor request, cancels detailPager and
     * unregisters favorListener, undoing what the constructor and toggleFavor set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
        detailPager.cancel();
        FlowBizServiceProvider.getFlowFavoriteListener().removeAlbumListChangeListener(favorListener);
    }

    @Override
    public void onUserEvent(HippyUserEvent userEvent) {
        // Events that matchesEvent rejects are dropped before the base handler sees them.
        if (!matchesEvent(userEvent)) {
            return;
        }
        super.onUserEvent(userEvent);
        LogUtils.info("DetailsSongListInterface", "onUserEvent: invokeType=" + userEvent.invokeType);
        switch (userEvent.invokeType) {
            case 602:
                int offset = userEvent.params.getInt("offset");
                // Only the offset is read here; there is no sort or tab choice, so each 602 either
                // goes to detailPager or loads that offset.
                if (detailPager.consumeAttempt()) {
                    detailPager.request(albumSuccessHandler, albumErrorHandler, userEvent.promise);
                } else {
                    requestSongListDetail(offset, userEvent.promise);
                }
                break;
            case 604:
                // No parameters are read for 604; add or remove is chosen from the current favored
                // flag.
                toggleFavor();
                break;
            case 601:
                // The play event is recorded before the tapped index is read and played.
                PlayCostDaemon.recordEventWithMessage(601, "music", "songList");
                int index = userEvent.params.getInt("index");
                LogUtils.info("DetailsSongListInterface", "DETAILS_ITEM_CLICK: index=" + index);
                playIndex(index, false);
                break;
        }
    }
}
