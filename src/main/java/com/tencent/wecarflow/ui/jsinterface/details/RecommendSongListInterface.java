/*
 * Loads a paged recommended song list for a Hippy page and plays songs from it. A synthetic 602
 * event with offset 0 starts the first load in the constructor. Later 602 events from JS fetch
 * further pages, and 601 events play a tapped song. Pages come through the ThreeArgRequest pager
 * or from getQQMusicRecommendDetail, keyed by content id and the recType argument, and end in
 * onAlbumLoaded or handleError. initOnce runs after a load without play-all and after an error the
 * handler does not take.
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

public final class RecommendSongListInterface extends DetailsMusicBaseInterface {

    /**
     * Checked in onUserEvent and in both subscriber callbacks; when succeedWith or failWith
     * returns true, the response is left to the pager.
     */
    private final ThreeArgRequest<FlowMusicAlbum, FlowBizErrorException, FlowContentID, Integer, Promise> pager = new ThreeArgRequest<>();
    private final ThreeArgRequest.ResultCallback<FlowMusicAlbum, FlowContentID, Integer, Promise> onSuccess = this::onAlbumLoaded;
    private final ThreeArgRequest.ErrorCallback<FlowBizErrorException, FlowContentID, Integer, Promise> onFailure = this::handleError;

    /**
     * Must stay equal to the serviceType value of 1 that the constructor pushes into its synthetic
     * intent.
     */
    @Override
    protected int getServiceType() {
        return 1;
    }

    public RecommendSongListInterface(JsBaseProviderImpl provider) {
        super(provider);

        // A 602 request for offset 0, dispatched at once so the first page loads without a call
        // from JS.
        HippyMap intent = new HippyMap();
        intent.pushInt("offset", 0);
        intent.pushInt("serviceType", 1);
        intent.pushInt("type", 602);
        HippyUserEvent hippyUserEvent = BaseRequest.createHippyResponse(602, intent);

        // startRetries comes before the dispatch, so the pager's state is set by the time
        // onUserEvent asks consumeAttempt.
        pager.startRetries();
        this.onUserEvent(hippyUserEvent);
    }

    private void onAlbumLoaded(FlowMusicAlbum musicAlbum, FlowContentID contentId, Integer offset, Promise promise) {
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
        // With no song list, only a warning is logged; the songList key still carries an empty
        // array and the promise is resolved.
        if (songList == null) {
            LogUtils.warn("DetailsRecommendSongListInterface", "onDetailsSuccess: songList==null");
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

        // Either the album starts playing at once or initOnce runs, never both.
        if (consumePlayAllFlag()) {
            playAlbum();
        } else {
            initOnce();
        }
    }

    /**
     * Notifies the empty error, then refetches the page. The null return means callers get no
     * Disposable, while requestPage still stores its own.
     */
    private Disposable refresh(Integer offset, Promise promise) {
        notifyEmptyError();
        requestPage(offset, promise);
        return null;
    }

    /**
     * The error goes to handleBizError with the QQ Music login source. When it is not taken, the
     * promise is rejected and initOnce runs. When it is taken, the error state is shown and a
     * PendingUserAction keeps the offset and still-pending promise.
     */
    private void handleError(FlowBizErrorException exception, FlowContentID requestContentId, Integer offset,
                Promise promise) {
        boolean handling = BizErrorHandler.handleBizError(exception, true,
                LoginFrom.LOGIN_QQ_MUSIC);

        if (!handling) {
            // initOnce follows a rejection too, as it does after a load without play-all.
            super.rejectWithError(exception, promise);
            initOnce();
            return;
        }

        ServerErrorMessage err = BizErrorConverter.toServerMessage(exception);
        provider.sendErrorState(err);

//        保存现场，留待信息获取完成后继续操作。
        BizErrorHandler.notifyBizError(exception, new PendingUserAction(this, offset, promise));

    }

    private void requestPage(int offset, Promise promise) {
        final FlowContentID contentId = getContentId();
        // recType is read as a string argument and sent with the content id and offset; the log
        // line records all three.
        final String recItemType = getStringArgument("recType");
        LogUtils.debug("DetailsRecommendSongListInterface",
                "requestMusicRecModuleDetail: recItemId=" + contentId+ ",recItemType=" + recItemType + ",offset=" + offset);

        // Past the end: with album.total 30, offset 30 is rejected with a null reason and a toast,
        // while offset 20 is fetched. There is no bound before the first album arrives.
        if (album != null && offset >= album.total) {
            promise.reject(null);
            ToastUtils2.showToastRes(R.string.already_tail);
            return;
        }
        Disposable disposable = FlowMusicContent.getQQMusicRecommendDetail(contentId, recItemType, offset)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum data) throws Exception {
                        // A true result means the pager keeps this album, and onAlbumLoaded is not
                        // reached from here.
                        if (pager.succeedWith(data, contentId, offset)) {
                            return;
                        }

                        onSuccess.onResult(data, contentId, offset, promise);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizException) {
                        // A true result means the pager took the error, and handleError is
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
        LogUtils.debug("DetailsRecommendSongListInterface", "onUserEvent: invokeType=" + hippyUserEvent.invokeType);

        switch (hippyUserEvent.invokeType) {
            case 602: {
//                获取歌曲列表
                int offset = hippyUserEvent.params.getInt("offset");

                // A granted attempt lets the pager feed its own content id and offset to the
                // callbacks, ignoring the event's offset. Otherwise that offset is requested
                // directly.
                if (pager.consumeAttempt()) {
                    pager.request(onSuccess, onFailure, hippyUserEvent.promise);
                } else {
                    requestPage(offset, hippyUserEvent.promise);
                }
                break;
            }
            case 601: {
                // Logs the tap for play-cost tracking before playing the song at the tapped index.
                PlayCostDaemon.recordEventWithMessage(601, "music",
                        "recommendSongDetail");
                int index = hippyUserEvent.params.getInt("index");
                LogUtils.debug("DetailsRecommendSongListInterface", "DETAILS_ITEM_CLICK: index=" + index);
                playIndex(index, false);
                break;
            }
        }
    }

    /**
     * Public re-entry that refetches a page through refresh, notifying the empty error first.
     */
    public Disposable retryRequest(Integer offset, Promise promise) {
        return refresh(offset, promise);
    }
}
