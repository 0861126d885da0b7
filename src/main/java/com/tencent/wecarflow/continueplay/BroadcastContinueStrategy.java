/*
 * Resumes a live broadcast station from the last-play record. continuePlay looks up the album of
 * the first media item by container id and item type and checks that it has an album id.
 * loadAndPlayBroadcast then fetches today's program schedule on a worker pool, handles the result
 * on the Android main thread, and hands BroadcastHelper a feed item built from the album and the
 * response. Failed responses go through verifyAccountStatus with a BroadcastPlayAction, so the
 * schedule fetch can be repeated after login for the same album.
 */
package com.tencent.wecarflow.continueplay;

import android.annotation.SuppressLint;

import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.PlayUrl;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class BroadcastContinueStrategy extends ContinueStrategy {
    /**
     * CheckResult is suppressed because the Disposable from subscribe is not kept, so this request
     * cannot be cancelled from here. Package-private so BroadcastPlayAction can call it again.
     */
    @SuppressLint({"CheckResult"})
    void loadAndPlayBroadcast(final BaseAlbumBean baseAlbumBean, final ResultCallback<Void> resultCallback, final StateListener stateListener) {
        final String albumId = baseAlbumBean.getAlbumId();
        // The request uses the last-play source info from SourceInfoStorage, not one taken from
        // the album.
        OnlineRepository.getInstance().getBroadcastProgramList(albumId, "schedule", "today", SourceInfoStorage.getInstance().getLastPlaySourceInfo()).subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BroadcastProgramListResponse>() {
            @Override
            public void accept(BroadcastProgramListResponse broadcastProgramListResponse) throws Exception {
                boolean liked;
                LogUtils.info("BroadcastContinueStrategy", "loadAndPlay accept response: " + broadcastProgramListResponse);
                // If PlayListManager already has a current media, another play started meanwhile,
                // and the resume stops with 20015.
                if (BroadcastContinueStrategy.this.hasNewPlay()) {
                    LogUtils.error("BroadcastContinueStrategy", "has new play!");
                    resultCallback.onFailure(20015, "has new play");
                    stateListener.updateState(4, false);
                    return;
                }
                // State 4 with true is sent here, before the response is checked, so the
                // account-check path below sends no further state update.
                stateListener.updateState(4, true);
                if (broadcastProgramListResponse == null || !broadcastProgramListResponse.isSuccess() || broadcastProgramListResponse.getProgramList() == null) {
                    // Reporting the failure or starting a login retry is left to
                    // verifyAccountStatus.
                    BroadcastContinueStrategy.this.verifyAccountStatus(broadcastProgramListResponse, resultCallback, new BroadcastPlayAction(BroadcastContinueStrategy.this, baseAlbumBean, resultCallback, stateListener), LoginFrom.LOGIN_BROADCAST_CONTINUE);
                    return;
                }
                BroadcastFeedItem broadcastFeedItem = new BroadcastFeedItem();
                broadcastFeedItem.setId(albumId);
                broadcastFeedItem.setName(baseAlbumBean.getAlbumName());
                broadcastFeedItem.setCoverLarge(baseAlbumBean.getAlbumImage());
                broadcastFeedItem.setFrom(baseAlbumBean.getAlbumFrom());
                // Only a present playing-program url gives the item a PlayUrl, copied field by
                // field for all four aac and ts urls; without it the item is played with no url
                // set.
                if (broadcastProgramListResponse.getPlayingProgramUrl() != null) {
                    PlayUrl playUrl = new PlayUrl();
                    playUrl.setAac24(broadcastProgramListResponse.getPlayingProgramUrl().getAac24());
                    playUrl.setAac64(broadcastProgramListResponse.getPlayingProgramUrl().getAac64());
                    playUrl.setTs24(broadcastProgramListResponse.getPlayingProgramUrl().getTs24());
                    playUrl.setTs64(broadcastProgramListResponse.getPlayingProgramUrl().getTs64());
                    broadcastFeedItem.setPlayUrl(playUrl);
                } else {
                    LogUtils.info("BroadcastContinueStrategy", "loadAndPlayProgram null playing program url");
                }
                // Marks the play as coming from the last-play record before BroadcastHelper starts
                // it.
                SourceInfoStorage.getInstance().setFromPlayLast(true);
                new BroadcastHelper().playBroadcast(broadcastFeedItem, broadcastProgramListResponse, resultCallback.autoPlay(), false);
                LikeManager instance = LikeManager.getInstance();
                // Subscribe status 1 counts as liked and any other value as not liked; the state
                // is stored first and then change listeners are notified.
                if (broadcastProgramListResponse.getSubscribeStatus() == 1) {
                    liked = true;
                } else {
                    liked = false;
                }
                instance.setLikeStates(albumId, liked);
                LikeManager.getInstance().notifyLikeStatusChanged(albumId, broadcastProgramListResponse.getSubscribeStatus() == 1);
                resultCallback.onSuccess(null);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network errors end with state 4 false and with the code and toast text that
                // NetworkErrorCode derives from the throwable.
                LogUtils.info("BroadcastContinueStrategy", "findSecondDetail onError: " + throwable.getMessage());
                stateListener.updateState(4, false);
                ServerErrorMessage errorMessage = NetworkErrorCode.getErrorMessage(throwable);
                resultCallback.onFailure(errorMessage.getCode(), errorMessage.getToastMsg());
            }
        });
    }

    /**
     * The list must be non-empty; only its first item is used.
     */
    public void continuePlay(List<BaseMediaBean> list, final ResultCallback<Void> resultCallback, final StateListener stateListener) {
        LogUtils.info("BroadcastContinueStrategy", "continuePlay");
        BaseMediaBean baseMediaBean = list.get(0);
        AlbumRecordManager.getInstance().getAlbumById(baseMediaBean.getItemContainerId(), baseMediaBean.getItemType(), new ResultCallback<BaseAlbumBean>() {
            @Override
            public boolean autoPlay() {
                return false;
            }

            @Override
            public boolean shouldSdkPlayAfterLogin(int songId, int errorCode) {
                return false;
            }

            @Override
            public void onSuccess(BaseAlbumBean baseAlbumBean) {
                // A null album, or one with an empty album id, fails with 20014 and state 2 false.
                if (!BroadcastContinueStrategy.this.isAlbumValid(baseAlbumBean)) {
                    LogUtils.info("BroadcastContinueStrategy", "album is invalid");
                    resultCallback.onFailure(20014, "Album Invalid");
                    stateListener.updateState(2, false);
                    return;
                }
                BroadcastContinueStrategy.this.loadAndPlayBroadcast(baseAlbumBean, resultCallback, stateListener);
                // State 2 true is sent right after the schedule request starts; since its result
                // is observed on the main thread, state 4 comes later.
                stateListener.updateState(2, true);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Lookup failures pass the lookup's own code and message through unchanged.
                resultCallback.onFailure(code, msg);
                stateListener.updateState(2, false);
            }

            @Override
            public boolean autoLogin() {
                return false;
            }
        });
    }
}
