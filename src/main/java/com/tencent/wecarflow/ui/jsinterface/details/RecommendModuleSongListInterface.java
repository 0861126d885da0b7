/*
 * Loads a paged recommendation song list for a Hippy page and plays songs from it. The constructor
 * fires a synthetic 602 event for offset 0. Later 602 events from JS fetch more pages, and 601
 * events play a tapped song. Each page goes through the ThreeArgRequest pager or straight to
 * FlowMusicContent. It ends in onAlbumLoaded, which resolves the JS promise, or in handleError,
 * which may park a RecommendLoginRetry so that retryRequest can refetch the same page. The album
 * set on success bounds later offsets.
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

import org.greenrobot.eventbus.EventBus;

public class RecommendModuleSongListInterface extends DetailsMusicBaseInterface {
    /**
     * Consulted by onUserEvent and by both request callbacks; its succeedWith and failWith results
     * decide whether a response reaches onSuccess or onFailure here.
     */
    private final ThreeArgRequest<FlowMusicAlbum, FlowBizErrorException, FlowContentID, Integer, Promise> pager = new ThreeArgRequest<>();
    private final ThreeArgRequest.ResultCallback<FlowMusicAlbum, FlowContentID, Integer, Promise> onSuccess = this::onAlbumLoaded;
    private final ThreeArgRequest.ErrorCallback<FlowBizErrorException, FlowContentID, Integer, Promise> onFailure = this::handleError;

    /**
     * Returns 2, the value the constructor also puts under serviceType in its synthetic intent;
     * change both together.
     */
    @Override
    protected int getServiceType() {
        return 2;
    }

    public RecommendModuleSongListInterface(JsBaseProviderImpl provider) {
        super(provider);

        // Builds a 602 request for offset 0 so the first page loads when the interface is created,
        // before JS asks.
        HippyMap intent = new HippyMap();
        intent.pushInt("offset", 0);
        intent.pushInt("serviceType", 2);
        intent.pushInt("type", 602);
        HippyUserEvent hippyUserEvent = BaseRequest.createHippyResponse(602, intent);

        // startRetries runs before the event is dispatched, so whatever state it sets is in place
        // when onUserEvent reaches consumeAttempt.
        pager.startRetries();
        onUserEvent(hippyUserEvent);
    }

    private void onAlbumLoaded(FlowMusicAlbum musicAlbum, FlowContentID contentId, Integer offset, Promise promise) {
        album = musicAlbum;

        HippyMap map = new HippyMap();
        map.pushString("albumName", album.musicAlbumInfo.title);
        map.pushString("albumId", contentId.getId());
        map.pushString("mediaType", musicAlbum.musicAlbumInfo.mediaType);
        map.pushString("image", album.musicAlbumInfo.cover);
        map.pushString("from", album.musicAlbumInfo.from);
        map.pushString("sourceInfo", album.sourceInfo);

        HippyArray array = new HippyArray();

        List<FlowMusicInfo> songList = album.musicList;
        // A null song list is logged and an empty songList array is still sent, so the promise
        // resolves either way.
        if (songList == null) {
            LogUtils.warn("DetailsRecommendModuleSongListInterface", "onDetailsSuccess: songList==null");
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

        if (consumePlayAllFlag()) {
            playAlbum();
        }
    }

    /**
     * Retry path: notifyEmptyError runs before the page is requested again. It always returns
     * null, and the new request's Disposable is kept in disposables by requestPage.
     */
    private Disposable refresh(Integer offset, Promise promise) {
        notifyEmptyError();
        requestPage(offset, promise);
        return null;
    }

    /**
     * If handleBizError, given the QQ Music login source, does not take the error, the promise is
     * rejected. Otherwise the error state is shown and the promise stays pending until the retry
     * object reissues the page.
     */
    private void handleError(FlowBizErrorException exception, FlowContentID requestContentId, Integer offset,
                             Promise promise) {
        boolean handling = BizErrorHandler.handleBizError(exception, true,
                LoginFrom.LOGIN_QQ_MUSIC);

        if (!handling) {
            super.rejectWithError(exception, promise);
            return;
        }

        ServerErrorMessage err = BizErrorConverter.toServerMessage(exception);
        provider.sendErrorState(err);

//        保存现场，留待信息获取完成后继续操作。
        BizErrorHandler.notifyBizError(exception, new RecommendLoginRetry(this, offset, promise));

    }

    /**
     * Callers passing an Integer unbox it here, so a null offset reaching refresh throws before
     * any request.
     */
    private void requestPage(int offset, Promise promise) {
        final FlowContentID contentId = getContentId();
        final int uiType = getIntArgument("uiType");

        // End of list: with album.total 50, offset 50 is rejected with a null reason and a toast,
        // while offset 49 is fetched. Before the first album loads, no bound applies.
        if (album != null && offset >= album.total) {
            // 已经到达尾部了
            promise.reject(null);
            ToastUtils2.showToastRes(R.string.already_tail);
            return;
        }
        Disposable disposable = FlowMusicContent.getMultipleRecommendDetail(contentId, uiType, offset)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum data) throws Exception {
                        // If succeedWith returns true, the pager keeps the result and
                        // onAlbumLoaded is not called here.
                        if (pager.succeedWith(data, contentId, offset)) {
                            return;
                        }

                        onSuccess.onResult(data, contentId, offset, promise);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizException) {
                        ServerErrorMessage err = BizErrorConverter.toServerMessage(bizException);
                        // Code 13004 posts update_main_data on the EventBus before the pager is
                        // consulted, so it is posted even when the pager keeps the error.
                        if (err.getCode() == 13004) {
                            EventBus.getDefault().post("update_main_data");
                        }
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
        LogUtils.debug("DetailsRecommendModuleSongListInterface", "onUserEvent: invokeType=" + hippyUserEvent.invokeType);

        switch (hippyUserEvent.invokeType) {
            case 602: {
//                获取歌曲列表
                int offset = hippyUserEvent.params.getInt("offset");

                // When the pager grants an attempt, it supplies its own content id and offset to
                // the callbacks, leaving the event's offset unused. Otherwise the page at that
                // offset is fetched directly.
                if (pager.consumeAttempt()) {
                    pager.request(onSuccess, onFailure, hippyUserEvent.promise);
                } else {
                    requestPage(offset, hippyUserEvent.promise);
                }
                break;
            }
            case 601: {
                // Records the tap for play-cost tracking, then plays the song at the tapped index.
                PlayCostDaemon.recordEventWithMessage(601, "music",
                        "recommendModuleSongList");
                int index = hippyUserEvent.params.getInt("index");
                LogUtils.debug("DetailsRecommendModuleSongListInterface", "DETAILS_ITEM_CLICK: index=" + index);
                playIndex(index, false);
                break;
            }
        }
    }

    /**
     * Called by RecommendLoginRetry.continueUserAction to fetch the saved page again.
     */
    public Disposable retryRequest(Integer offset, Promise promise) {
        return refresh(offset, promise);
    }
}
