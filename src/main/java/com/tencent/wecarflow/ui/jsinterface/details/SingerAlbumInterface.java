/*
 * Loads a singer's album as a paged song list for a Hippy page and plays songs from it. The
 * constructor dispatches a synthetic 602 event for offset 0. Later 602 events fetch further pages,
 * and 601 events play a tapped song. Pages come through the ThreeArgRequest pager or from
 * getSingerAlbumDetail, keyed only by content id and offset, and end in onAlbumLoaded or
 * handleError. When the error handler takes an error, a DetailsRetryAction keeps the offset and
 * promise, and initOnce runs after a load without play-all or an untaken error.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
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

import java.util.List;

public class SingerAlbumInterface extends DetailsMusicBaseInterface {
    /**
     * Shared by onUserEvent and both subscriber callbacks; its succeedWith and failWith results
     * decide whether a response is handled here or left to it.
     */
    private final ThreeArgRequest<FlowMusicAlbum, FlowBizErrorException, FlowContentID, Integer, Promise> pager = new ThreeArgRequest<>();
    private final ThreeArgRequest.ResultCallback<FlowMusicAlbum, FlowContentID, Integer, Promise> onSuccess = this::onAlbumLoaded;
    private final ThreeArgRequest.ErrorCallback<FlowBizErrorException, FlowContentID, Integer, Promise> onFailure = this::handleError;

    /**
     * The value 9 matches the serviceType pushed in the constructor's intent; keep them equal.
     */
    @Override
    protected int getServiceType() {
        return 9;
    }

    public SingerAlbumInterface(JsBaseProviderImpl provider) {
        super(provider);

        // A 602 request for offset 0, so the first album page loads as soon as the interface
        // exists.
        HippyMap intent = new HippyMap();
        intent.pushInt("offset", 0);
        intent.pushInt("serviceType", 9);
        intent.pushInt("type", 602);
        HippyUserEvent hippyUserEvent = BaseRequest.createHippyResponse(602, intent);

        // Called before onUserEvent so that consumeAttempt sees the state startRetries sets.
        pager.startRetries();
        this.onUserEvent(hippyUserEvent);
    }

    private void onAlbumLoaded(FlowMusicAlbum musicAlbum, FlowContentID contentId, Integer offset, Promise promise) {
        // Kept so that requestPage can compare later offsets with album.total.
        this.album = musicAlbum;

        HippyMap map = new HippyMap();
        map.pushString("albumName", album.musicAlbumInfo.title);
        map.pushString("albumId", contentId.getId());
        map.pushString("mediaType", musicAlbum.musicAlbumInfo.mediaType);
        map.pushString("image", album.musicAlbumInfo.cover);
        map.pushString("from", album.musicAlbumInfo.from);
        map.pushString("sourceInfo", album.sourceInfo);

        HippyArray array = new HippyArray();

        List<FlowMusicInfo> songList = album.musicList;
        // A null song list is only logged; an empty songList array is still sent and the promise
        // resolved.
        if (songList == null) {
            LogUtils.warn("DetailsSingerAlbumInterface", "onDetailsSuccess: songList==null");
        } else {
            addAlbumSongs(album, musicList);

            for (FlowMusicInfo song : songList) {
                HippyMap item = toHippyMap(song);
                array.pushMap(item);
            }
        }
        map.pushArray("songList", array);
        map.pushString("page", provider.getPageName());
        promise.resolve(map);

        provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());

        // Plays the whole album at once if consumePlayAllFlag says so, otherwise runs initOnce.
        if (consumePlayAllFlag()) {
            playAlbum();
        } else {
            initOnce();
        }
    }

    /**
     * Notifies the empty error, then requests the page again; returns null, as requestPage keeps
     * the Disposable itself.
     */
    private Disposable refresh(Integer offset, Promise promise) {
        notifyEmptyError();
        requestPage(offset, promise);
        return null;
    }

    /**
     * An error not taken by handleBizError (QQ Music login source) rejects the promise and runs
     * initOnce. A taken error shows the error state, and a DetailsRetryAction holds the offset and
     * pending promise.
     */
    private void handleError(FlowBizErrorException exception, FlowContentID requestContentId, Integer offset,
                             Promise promise) {
        boolean handling = BizErrorHandler.handleBizError(exception, true,
                LoginFrom.LOGIN_QQ_MUSIC);

        if (!handling) {
            super.rejectWithError(exception, promise);
            initOnce();
            return;
        }

        ServerErrorMessage err = BizErrorConverter.toServerMessage(exception);
        provider.sendErrorState(err);

//        保存现场，留待信息获取完成后继续操作。
        BizErrorHandler.notifyBizError(exception, new DetailsRetryAction(this, offset, promise));

    }

    private void requestPage(int offset, Promise promise) {
        final FlowContentID contentId = getContentId();
        LogUtils.debug("DetailsSingerAlbumInterface", "requestSingerAlbumDetail: id=" + contentId + ",offset=" + offset);

        // With album.total 20, offset 20 is rejected with a null reason and a toast, while offset
        // 10 is fetched; no bound applies before the first album.
        if (album != null && offset >= album.total) {
            // 已经到达尾部了
            promise.reject(null);
            ToastUtils2.showToastRes(R.string.already_tail);
            return;
        }
        Disposable disposable = FlowMusicContent.getSingerAlbumDetail(contentId, offset)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum data) throws Exception {
                        // When this returns true, the pager keeps the album, and onAlbumLoaded is
                        // not called here.
                        if (pager.succeedWith(data, contentId, offset)) {
                            return;
                        }

                        onSuccess.onResult(data, contentId, offset, promise);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizException) {
                        // When this returns true, the pager keeps the error, and handleError is
                        // skipped.
                        if (pager.failWith(bizException, contentId, offset)) {
                            return;
                        }

                        onFailure.onError(bizException, contentId, offset, promise);
                    }
                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pager.cancel();
    }

    @Override
    public void onUserEvent(HippyUserEvent hippyUserEvent) {
        if (!matchesEvent(hippyUserEvent)) {
            return;
        }
        super.onUserEvent(hippyUserEvent);
        LogUtils.debug("DetailsSingerAlbumInterface", "onUserEvent: invokeType=" + hippyUserEvent.invokeType);

        switch (hippyUserEvent.invokeType) {
            case 602: {
//                获取歌曲列表
                int offset = hippyUserEvent.params.getInt("offset");

                // If the pager grants an attempt, it supplies its own content id and offset to the
                // callbacks and the event's offset goes unused. Otherwise that offset is fetched
                // directly.
                if (pager.consumeAttempt()) {
                    pager.request(onSuccess, onFailure, hippyUserEvent.promise);
                } else {
                    requestPage(offset, hippyUserEvent.promise);
                }
                break;
            }
            case 601: {
                // Records the tap for play-cost tracking, then plays the song at that index.
                PlayCostDaemon.recordEventWithMessage(601, "music",
                        "singerAlbum");
                int index = hippyUserEvent.params.getInt("index");
                LogUtils.debug("DetailsSingerAlbumInterface", "DETAILS_ITEM_CLICK: index=" + index);
                playIndex(index, false);
                break;
            }
        }
    }

    /**
     * Public re-entry that refetches a page through refresh, after notifying the empty error.
     */
    public Disposable retryRequest(Integer offset, Promise promise) {
        return refresh(offset, promise);
    }
}
