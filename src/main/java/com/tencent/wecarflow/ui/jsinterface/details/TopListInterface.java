/*
 * Loads a top-list album page by page for a Hippy page and resolves the JS promise with album
 * fields and songs. The constructor dispatches a 602 event for offset 0. A 602 event is either
 * answered through requestGate.request or fetched with requestTopListDetails, which subscribes to
 * FlowMusicContent.getTopRankDetail. Each result goes to requestGate.succeedWith or failWith
 * first, and successHandler or errorHandler runs only when that call returns false. Errors that
 * the biz handler takes are reported to the provider and paired with a ContentActionContinuation
 * for a later retry.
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
import com.tencent.wecarflow.bizsdk.common.FlowContentBase;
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

public final class TopListInterface extends DetailsMusicBaseInterface {
  /**
   * When succeedWith or failWith returns true, the gate keeps the result from the handlers.
   * consumeAttempt decides whether a 602 event is answered through request instead of a fresh
   * fetch.
   */
  private final ThreeArgRequest<FlowMusicAlbum, FlowBizErrorException, FlowContentID, Integer, Promise> requestGate =
      new ThreeArgRequest<>();
  /**
   * The handlers are kept as fields so that the same instances go to requestGate.request and are
   * called directly from the subscription callbacks.
   */
  private final ThreeArgRequest.ResultCallback<FlowMusicAlbum, FlowContentID, Integer, Promise> successHandler = (album, contentID, integer, promise) ->
      onTopListLoaded(album, contentID, integer, promise);
  private final ThreeArgRequest.ErrorCallback<FlowBizErrorException, FlowContentID, Integer, Promise> errorHandler = (error, contentID, integer, promise) ->
      handleRequestError(error, contentID, integer, promise);

  public TopListInterface(JsBaseProviderImpl provider) {
    super(provider);

    // Builds a 602 event with offset 0 and service type 10 so that the first page is requested at
    // creation. startRetries runs before onUserEvent, so the gate is set up before the 602 branch
    // calls consumeAttempt.
    HippyMap initMap = new HippyMap();
    initMap.pushInt("offset", 0);
    initMap.pushInt("serviceType", 10);
    initMap.pushInt("type", 602);
    HippyUserEvent userEvent = BaseRequest.createHippyResponse(602, initMap);
    requestGate.startRetries();
    onUserEvent(userEvent);
  }

  /**
   * Saves the page as album, which later serves the end-of-list check against album.total. It
   * resolves the promise with the album fields and a songList array, sends the play state, and
   * then either plays the whole album or runs initOnce.
   */
  private void onTopListLoaded(FlowMusicAlbum albumBean, FlowContentID albumID, Integer offsetCount,
      Promise promise) {
    this.album = albumBean;
    HippyMap map = new HippyMap();
    map.pushString("albumName", album.musicAlbumInfo.title);
    map.pushString("albumId", albumID.getId());
    map.pushString("mediaType", albumBean.musicAlbumInfo.mediaType);
    map.pushString("image", album.musicAlbumInfo.cover);
    map.pushString("from", album.musicAlbumInfo.from);
    map.pushString("sourceInfo", ((FlowContentBase) album).sourceInfo);

    HippyArray hippyArray = new HippyArray();
    List<FlowMusicInfo> musicList = album.musicList;
    // A null musicList still resolves the promise, with an empty songList.
    if (musicList == null) {
      LogUtils.warn("DetailsTopListInterface", "onDetailsSuccess: songList==null");
    } else {
      // Passes this page along with the musicList field to addAlbumSongs before each song of the
      // page is converted for the JS side.
      addAlbumSongs(album, this.musicList);
      for (FlowMusicInfo current : musicList) {
        HippyMap music = toHippyMap(current);
        hippyArray.pushMap(music);
      }
    }
    map.pushArray("songList", hippyArray);
    map.pushString("page", provider.getPageArgument());
    promise.resolve(map);

    provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
    // consumePlayAllFlag chooses between playing the album and the one-time init path.
    if (consumePlayAllFlag()) {
      playAlbum();
    } else {
      initOnce();
    }
  }

  /**
   * Calls notifyEmptyError before the request is made. The return value is always null.
   */
  private Disposable loadDetails(final FlowContentID albumID, final Integer offsetCount, final Promise promise) {
    notifyEmptyError();
    requestTopListDetails(albumID, offsetCount, promise);
    return null;
  }

  private void handleRequestError(FlowBizErrorException exception, FlowContentID albumID, Integer start, Promise promise) {
    // If handleBizError returns false, the promise is rejected and initOnce runs. If it returns
    // true, the error goes to the provider and to notifyBizError with a continuation that carries
    // the same id, offset and promise.
    if (!BizErrorHandler.handleBizError(exception, true, LoginFrom.LOGIN_QQ_MUSIC)) {
      rejectWithError(exception, promise);
      initOnce();
    } else {
      ServerErrorMessage errorMessage = BizErrorConverter.toServerMessage(exception);
      provider.sendErrorState(errorMessage);
      BizErrorHandler.notifyBizError(exception, new ContentActionContinuation(this, albumID, start, promise));
    }
  }

  private void requestTopListDetails(final FlowContentID albumID, final int offsetCount,
      final Promise promise) {
    LogUtils.info("DetailsTopListInterface", "requestTopListDetails: albumId=" + albumID + ",offset=" + offsetCount);
    // Example: with album.total at 50, offset 50 rejects with null and shows the end-of-list toast
    // without a network call. Before the first page arrives, album is null and the check is
    // skipped.
    if (album != null && offsetCount >= this.album.total) {
      // 已经到列表底部
      promise.reject(null);
      ToastUtils2.showToastRes(R.string.already_tail);
    } else {
      Disposable disposable = FlowMusicContent.getTopRankDetail(albumID, offsetCount)
          .subscribe(new FlowConsumer<FlowMusicAlbum>() {
            @Override
            public void onSuccess(FlowMusicAlbum album) throws Exception {
              // A true result means the gate took this album, so the success handler is not
              // called.
              if (requestGate.succeedWith(album, albumID, offsetCount)) {
                return;
              }
              successHandler.onResult(album, albumID, offsetCount, promise);
            }
          }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException error) {
              // A true result means the gate took this error, so the error handler is not called.
              if (requestGate.failWith(error, albumID, offsetCount)) {
                return;
              }
              errorHandler.onError(error, albumID, offsetCount, promise);
            }
          });
      // A non-null subscription is kept in disposables so that it can be disposed together with
      // this interface.
      if (disposable != null) {
        disposables.add(disposable);
      }
    }
  }

  public Disposable getDetails(FlowContentID albumId, Integer offsetCount, Promise promise) {
    this.loadDetails(albumId, offsetCount, promise);
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels the gate after the base cleanup.
    requestGate.cancel();
  }

  @Override
  protected int getServiceType() {
    // Matches the serviceType sent with the initial request.
    return 10;
  }

  @Override
  public void onUserEvent(HippyUserEvent event) {
    // The base class never sees events that matchesEvent rejects.
    if (!this.matchesEvent(event)) {
      return;
    }
    super.onUserEvent(event);
    LogUtils.info("DetailsTopListInterface", "onUserEvent: invokeType=" + event.invokeType);
    switch (event.invokeType) {
    case 602: {
      // Page request: the gate may consume the attempt and answer with the event's promise.
      // Otherwise the page at this offset is fetched for getContentId().
      int offset = event.params.getInt("offset");
      if (requestGate.consumeAttempt()) {
        requestGate.request(successHandler, errorHandler, event.promise);
      } else {
        requestTopListDetails(getContentId(), offset, event.promise);
      }
      break;
    }
    case 601: {
      // Item click: records a play-cost event and then plays the song at the given index.
      PlayCostDaemon.recordEventWithMessage(601, "music", "topList");
      int index = event.params.getInt("index");
      LogUtils.info("DetailsTopListInterface", "DETAILS_ITEM_CLICK: index=" + index);
      playIndex(index, false);
      break;
    }
    default:
      break;
    }
  }
}
