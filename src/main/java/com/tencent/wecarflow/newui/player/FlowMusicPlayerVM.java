/*
 * Backs the music player screen with LiveData for the like state, paged playlist results, VIP
 * status, the current playing list and lyrics. The constructor registers three listeners: favorite
 * changes, bind status and play index changes. They push into those fields, and onCleared removes
 * the same three and drops pending main-thread posts, so registration and removal must stay
 * paired. loadMore pages the play list through PlayListManager and tags each FlowResult with the
 * requested direction. toggleLike adds or removes the current track from favorites and sends
 * failures to handleError, which can re-run the toggle.
 */
package com.tencent.wecarflow.newui.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import taes.manager.TaesManager;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.LyricRowListBean;
import com.tencent.wecarflow.bizsdk.bean.FlowDissId;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowFavoriteManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.favorite.CurrentValueStore;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.LoadCallback;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastThreadUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import app.like.check.ErrorCenter;

import java.util.ArrayList;
import java.util.List;

public class FlowMusicPlayerVM extends FlowBaseViewModel {

    /**
     * The first element is true for an add and false for a remove; the second is true on success.
     * For example, a failed remove posts (false, false).
     */
    public MutableLiveData<Pair<Boolean, Boolean>> likeStateLiveData = new MutableLiveData<>();
    /**
     * Each value carries either the full play list or null when nothing new arrived, plus the
     * forward flag that loadMore was called with.
     */
    public MutableLiveData<FlowResult<List<BaseMediaBean>>> playlistLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> vipLiveData = new MutableLiveData<>();
    public MutableLiveData<List<BaseMediaBean>> playingListLiveData = new MutableLiveData<>();
    /**
     * Like-state updates are posted through this handler, and onCleared clears it so none run
     * after the view model is gone.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * On reload, add or change, the list given to the callback is ignored and the whole list is
     * re-read from PlayListManager. Because setValue is used, these callbacks must arrive on the
     * main thread.
     */
    private final PlayListManager.PlayIndexListener playlistListener = new PlayListManager.PlayIndexListener() {
        @Override
        public void onInfoReloaded(boolean b) {
            List<BaseMediaBean> list = PlayListManager.getInstance().getPlayList();
            // A null or empty list is never published, so observers keep the last non-empty list.
            if (null != list && list.size() > 0) {
                playingListLiveData.setValue(list);
            }
        }

        @Override
        public void onIndexChanged(String s, int i) {

        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int i) {
            List<BaseMediaBean> l = PlayListManager.getInstance().getPlayList();
            if (null != l && l.size() > 0) {
                playingListLiveData.setValue(l);
            }
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {
            List<BaseMediaBean> l = PlayListManager.getInstance().getPlayList();
            if (null != l && l.size() > 0) {
                playingListLiveData.setValue(l);
            }
        }

        @Override
        public void uploadProgress(BaseMediaBean mediaBean, long duration) {

        }
    };
    /**
     * Taken from the ILyricContract API rather than created here, so its values are produced by
     * that component.
     */
    public MutableLiveData<LyricRowListBean> lyricLiveData = TaesManager.getInstance().getApi(ILyricContract.class).getLyric();
    /**
     * Each callback reacts only when exactly one id changed and it matches the id of the media now
     * playing. With the ids ["A"] while "A" plays, an add posts (true, true); the ids ["A", "B"],
     * or ["B"] while "A" plays, are ignored.
     */
    private final IFlowFavoriteManager.LikeMusicChangeListener likeMusicListener =
            new IFlowFavoriteManager.LikeMusicChangeListener() {
                private void applyAddSuccess() {
                    likeStateLiveData.postValue(new Pair<>(true, true));
                }

                private void applyAddFailure() {
                    likeStateLiveData.postValue(new Pair<>(true, false));
                }

                private void applyRemoveSuccess() {
                    likeStateLiveData.postValue(new Pair<>(false, true));
                }

                private void applyRemoveFailure() {
                    likeStateLiveData.postValue(new Pair<>(false, false));
                }

                @Override
                public void onAdd(List<FlowContentID> list) {
                    FlowMediaBasicInfo mediaInfo =
                            FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                    if (null != mediaInfo && list.size() == 1
                            && list.get(0).getId().equals(mediaInfo.getId().getId())) {
                        // Posted with zero delay, which hops the update onto the main looper so
                        // onCleared can cancel it.
                        mainHandler.postDelayed(() -> applyAddSuccess(), 0);
                    }
                }

                @Override
                public void onAddFailure(List<FlowContentID> list) {
                    FlowMediaBasicInfo mediaInfo =
                            FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                    if (null != mediaInfo && list.size() == 1
                            && list.get(0).getId().equals(mediaInfo.getId().getId())) {
                        mainHandler.postDelayed(() -> applyAddFailure(), 0);
                    }
                }

                @Override
                public void onRemove(List<FlowContentID> list) {
                    FlowMediaBasicInfo mediaInfo =
                            FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                    if (null != mediaInfo && list.size() == 1
                            && list.get(0).getId().equals(mediaInfo.getId().getId())) {
                        mainHandler.postDelayed(() -> applyRemoveSuccess(), 0);
                    }
                }

                @Override
                public void onRemoveFailure(List<FlowContentID> list) {
                    FlowMediaBasicInfo mediaInfo =
                            FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                    if (null != mediaInfo && list.size() == 1
                            && list.get(0).getId().equals(mediaInfo.getId().getId())) {
                        mainHandler.postDelayed(() -> applyRemoveFailure(), 0);
                    }
                }
            };

    /**
     * A null info object and a non-VIP info object both publish false, so observers see only true
     * or false.
     */
    private final EmptyBindStatusListener vipListener = new EmptyBindStatusListener() {
        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
            LogUtils.info("FlowMusicPlayerVM", "MusicVipData onChanged " + musicVipInfo);
            if (null == musicVipInfo || !musicVipInfo.isVip) {
                LogUtils.info("FlowMusicPlayerVM", "musicVipInfo is null!");
                vipLiveData.setValue(false);
                return;
            }
            vipLiveData.setValue(true);
        }
    };

    /**
     * Each listener added here is removed in onCleared; adding one without removing it would keep
     * this view model reachable from the services.
     */
    public FlowMusicPlayerVM() {
        FlowBizServiceProvider.getFlowFavoriteListener().addMusicListChangeListener(likeMusicListener);
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipListener);
        PlayListManager.getInstance().addIndexListener(playlistListener);
    }

    /**
     * BizErrorHandler gets the first chance, with QQ Music as the login origin. If it returns
     * true, the error is forwarded with retryAction wrapped in a RunnableAction and no toast is
     * shown. Otherwise the converted server message is toasted, or, when that message is empty,
     * text from NetworkErrorDealer with the no-network string as its fallback.
     */
    protected void handleError(FlowBizErrorException e, Runnable retryAction) {
        if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
            BizErrorHandler.notifyBizError(e, new RunnableAction(retryAction));
            return;
        }

        ServerErrorMessage errorMessage = BizErrorConverter.toServerMessage(e);
        if (TextUtils.isEmpty(errorMessage.getMsg())) {
            ToastUtils2.showShortToast(ContextHolder2.getContext(),
                    NetworkErrorDealer
                            .getErrorText(errorMessage, R.string.exception_no_network));
        } else {
            ToastThreadUtils.showToastSafely(ContextHolder2.getContext(),
                    errorMessage.getMsg());
        }
    }

    /**
     * The first call, when no value exists yet, only publishes the current play list without
     * loading. Later calls stop at the end of the list or ask PlayListManager to load, passing 2
     * when forward is true and 1 otherwise. A forward call shows the already_head string and a
     * backward call the already_tail string.
     */
    public void loadMore(boolean forward) {
        if (playlistLiveData.getValue() == null) {
            playlistLiveData.setValue(new FlowResult<>(PlayListManager.getInstance().getPlayList(), null, forward));
        } else {
            // The end check does not look at the direction, so the list end blocks paging both
            // ways.
            if (PlayListManager.getInstance().isPlayListEnd()) {
                ToastUtils2.showToastRes(ContextHolder2.getContext(),
                        !forward ? R.string.already_tail : R.string.already_head);
                // The null list tells observers that nothing was added in this direction.
                playlistLiveData.setValue(new FlowResult<>(null, null, forward));
                return;
            }
            PlayListManager.getInstance().loadList((forward ? 2 : 1),
                    false,
                    0,
                    new LoadCallback() {
                        // Codes from 12000 through 14000, plus 10002 and 20008, get the
                        // end-of-list toast; for example, 13500 shows that toast while 500 goes to
                        // the account check. Every error path publishes a null result.
                        @Override
                        public void onError(int errorCode, ServerErrorMessage errorMessage) {
                            // These error codes are shown as the end of the list
                            if ((errorCode >= 12000 && errorCode <= 14000) ||
                                    (errorCode == 10002) ||
                                    (errorCode == 20008)
                            ) {
                                ToastUtils2.showToastRes(ContextHolder2.getContext(),
                                        (!forward ? R.string.already_tail : R.string.already_head));
                            } else {
                                // The account check reads the code from errorMessage rather than
                                // errorCode. A generic error toast appears only when the account
                                // handler does not take the error.
                                if (!AccountProxy.getInstance()
                                        .handleAccountInvalid(errorMessage.getCode(),
                                                0,
                                                false,
                                                LoginFrom.LOGIN_DEFAULT)) {
                                    ErrorToaster.showErrorToast("FlowMusicPlayerVM",
                                            ContextHolder2.getContext(), errorCode, errorMessage);
                                }
                            }
                            playlistLiveData.setValue(new FlowResult<>(null, null, forward));
                        }

                        @Override
                        public void onLoadSuccess(int size) {
                            // A size of zero shows the end toast, but the refreshed full list is
                            // still published.
                            if (size == 0) {
                                ToastUtils2.showToastRes(ContextHolder2.getContext(),
                                        (!forward ? R.string.already_tail : R.string.already_head));
                            }
                            playlistLiveData.setValue(
                                    new FlowResult<>(PlayListManager.getInstance().getPlayList(), null, forward));
                        }

                        // Finishing is treated like reaching the end: a toast is shown and a null
                        // result is published.
                        @Override
                        public void onFinish() {
                            ToastUtils2.showToastRes(ContextHolder2.getContext(),
                                    (!forward ? R.string.already_tail : R.string.already_head));
                            playlistLiveData.setValue(new FlowResult<>(null, null, forward));
                        }

                        @Override
                        public void upDateOffset(int offset) {

                        }
                    },
                    true);
        }
    }

    /**
     * The current item's isFavored flag picks a remove or an add. When CurrentValueStore holds a
     * non-empty value, that value becomes a FlowDissId with the like source info and the WithId
     * calls are used; otherwise the plain calls are used. The onSuccess handlers are empty, so the
     * like state observers see comes from likeMusicListener.
     */
    public void toggleLike() {
        FlowMediaBasicInfo currentPlayMusic = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentPlayMusic == null) {
            LogUtils.warn("FlowMusicPlayerVM", "changeLike item is null");
            return;
        }

        // This cast requires the playing media to be a FlowMusicInfo.
        FlowMusicInfo item = (FlowMusicInfo) currentPlayMusic;
        if (item.isFavored) {
            List<FlowContentID> ids = new ArrayList<>();
            ids.add(new FlowContentID(item.musicId.getId(), item.musicId.getSourceInfo()));
            if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
                FlowDissId dissId = new FlowDissId();
                dissId.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(),
                        SourceInfoStorage.getInstance().getLikeSourceInfo());
                FlowLike.removeFavoriteMusicWithId(dissId, ids).subscribe(new FlowObserver<FlowContentResponseBase>() {
                    private void retryToggleLike() {
                        toggleLike();
                    }

                    @Override
                    public void onSuccess(FlowContentResponseBase response) {

                    }

                    @Override
                    public void onError(FlowBizErrorException e) {
                        // Error code 13005 is also reported to ErrorCenter before the usual
                        // handling.
                        if (e.getErrorCode() == 13005) {
                            ErrorCenter.getInstance().onDissIdError();
                        }
                        // A retry calls toggleLike from the start, so it re-reads the current
                        // track and its isFavored flag at that moment.
                        handleError(e, () -> retryToggleLike());
                    }
                });
            } else {
                FlowLike.removeFavoriteMusicByIds(ids).subscribe(new FlowObserver<FlowContentResponseBase>() {
                    private void retryToggleLike() {
                        toggleLike();
                    }

                    @Override
                    public void onSuccess(FlowContentResponseBase response) {

                    }

                    @Override
                    public void onError(FlowBizErrorException e) {
                        handleError(e, () -> retryToggleLike());
                    }
                });
            }

        } else {
            if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
                FlowDissId dissId = new FlowDissId();
                dissId.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(),
                        SourceInfoStorage.getInstance().getLikeSourceInfo());
                FlowLike.addFavoriteMusicWithId(dissId, new FlowContentID(item.musicId.getId(), item.musicId.getSourceInfo()))
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            private void retryToggleLike() {
                                toggleLike();
                            }

                            @Override
                            public void onSuccess(FlowContentResponseBase response) {

                            }

                            @Override
                            public void onError(FlowBizErrorException e) {
                                // Same 13005 reporting as on the remove path, here for the add
                                // with a playlist id.
                                if (e.getErrorCode() == 13005) {
                                    ErrorCenter.getInstance().onDissIdError();
                                }
                                handleError(e, () -> retryToggleLike());
                            }
                        });
            } else {
                FlowLike.addFavoriteMusic(new FlowContentID(item.musicId.getId(), item.musicId.getSourceInfo()))
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            private void retryToggleLike() {
                                toggleLike();
                            }

                            @Override
                            public void onSuccess(FlowContentResponseBase response) {

                            }

                            @Override
                            public void onError(FlowBizErrorException e) {
                                // A retry here can take the WithId path if CurrentValueStore
                                // gained a value in the meantime.
                                handleError(e, () -> retryToggleLike());
                            }
                        });
            }
        }
    }

    /**
     * This replaces the LiveData object, so observers attached to the old instance stop receiving
     * values and must observe the new one. The next loadMore then sees no value and takes its
     * first-call path.
     */
    public void resetPlaylistLiveData() {
        playlistLiveData = new MutableLiveData<>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Pending like-state posts are dropped first, before the listeners are unregistered.
        mainHandler.removeCallbacksAndMessages(null);
        FlowBizServiceProvider.getFlowFavoriteListener().removeMusicListChangeListener(likeMusicListener);
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipListener);
        PlayListManager.getInstance().removeIndexListener(playlistListener);
    }
}
