/*
 * Backs a minibar view with playback and favorite state, exposed through LiveData fields a view
 * observes: the current container or item id, like changes, empty events, whether controls are
 * enabled, and logout. The constructor registers listeners on the playlist, the four
 * favorite-change channels, the bind service, the global refresh manager, the account proxy and
 * the current-album LiveData, and onCleared removes each of them again. Playlist and album events
 * trigger favor checks and broadcast schedule loads, whose results are posted into likeStatus.
 * User actions (play, pause, next, toggle like) go to the play controller or to FlowLike requests,
 * which show toasts and retry through BizErrorHandler. A broadcast helper exists only while the
 * current item is a broadcast; it drives next and the enabled state of the controls.
 */
package com.tencent.wecarflow.newui.minibar;

import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowDissId;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowFavoriteManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.control.RefreshListener;
import com.tencent.wecarflow.favorite.CurrentValueStore;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyproviders.BroadcastJsDataHelper;
import com.tencent.wecarflow.ui.hippyproviders.PodcastFavoriteHelper;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import app.like.check.ErrorCenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The view model that owns all of the minibar state described above; mOnShowLoading, used by
 * playNext, is not declared in this class.
 */
public class FlowMinibarVM extends FlowBaseViewModel {
    private static final String TAG = "FlowMinibarVM";

    /**
     * Used as the lifecycle owner for the album observer and to move login callbacks onto the UI
     * thread; when it is null, neither of those happens.
     */
    private FragmentActivity activity;
    /**
     * Paired with containerId so updateCurrentItem can tell an unchanged item from a new one; only
     * updateCurrentItem writes it.
     */
    private String lastItemType;

    /**
     * Holds the container id for book items and the item id for every other type. It is written
     * with postValue, so getValue can still return the old id until the main thread dispatches the
     * update.
     */
    public MutableLiveData<String> containerId = new MutableLiveData<>();
    /**
     * Pairs a liked flag with the ids it applies to. It is posted from favorite listeners, favor
     * checks and the schedule fetch, so observers must match the ids against the item they show.
     */
    public final MutableLiveData<Pair<Boolean, List<FlowContentID>>> likeStatus = new MutableLiveData<>();
    /**
     * Every write in this class sets true, so observers should treat each set as an event rather
     * than as a state that can be cleared.
     */
    public final MutableLiveData<Boolean> emptyState = new MutableLiveData<>();
    /**
     * Becomes false only when the broadcast helper reports no next program; every other path sets
     * true.
     */
    public final MutableLiveData<Boolean> controlsEnabled = new MutableLiveData<>();
    /**
     * Set true when the account reports a logout; nothing here resets it.
     */
    public final MutableLiveData<Boolean> logoutState = new MutableLiveData<>();

    private Fragment fragment;

    /**
     * The item type last seen by onListChanged. It decides whether the broadcast helper is
     * released on the next list change.
     */
    private boolean isBroadcast = false;

    /**
     * Follows playlist changes and turns them into helper setup, containerId updates and
     * emptyState events.
     */
    private final PlayListManager.PlayIndexListener playerListener = new PlayListManager.PlayIndexListener() {

        @Override
        public void onIndexChanged(String cid, int index) {
            LogUtils.info(TAG, "onIndexChanged index: " + index);
            // The helper is set up before updateCurrentItem so that a broadcast item has its
            // schedule loading even when the id is unchanged.
            initBroadcastHelper();
            // updateCurrentItem returns false both for a new item and for a missing one, so
            // emptyState fires whenever the shown item changes, not only when nothing is playing.
            boolean update = updateCurrentItem(index);
            if (!update) {
                emptyState.setValue(true);
            }
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {
            LogUtils.info(TAG, "onListChanged isEmpty: " + list.isEmpty());

            // An empty list counts as empty only while nothing is playing, so a track still
            // playing after its list is cleared keeps the minibar in place.
            if(list.isEmpty() && !FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()){
                emptyState.setValue(true);
            }else {
                BaseMediaBean baseMediaBean = PlayListManager.getInstance().getCurrentMedia();
                if (baseMediaBean == null) {
                    LogUtils.info(TAG, "onListChanged item == null");
                    emptyState.setValue(true);
                    return;
                }

                // This check runs before isBroadcast is updated below, so it tests the previous
                // item. A helper survives a list change only if the previous item was a broadcast.
                if (!isBroadcast ) {
                    releaseBroadcastHelper();
                }
                // A null item type counts as not a broadcast.
                if("broadcast".equals(baseMediaBean.getItemType())){
                    isBroadcast = true;
                }else{
                    isBroadcast = false;
                }
            }

        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> addList, int index) {
            LogUtils.info(TAG, "onListAdded ");
            // New items can change whether the broadcast helper has a next program, so the enabled
            // state of the controls is recomputed.
            refreshPlayEnable();
        }

        @Override
        public void uploadProgress(BaseMediaBean mediaBean,long position) {
        }

        @Override
        public void onInfoReloaded(boolean isForcePlay) {
            LogUtils.info(TAG, "onInfoReloaded, isForcePlay:" + isForcePlay);
            // A forced reload restarts playback first; emptyState is raised in both cases so the
            // view refreshes.
            if (isForcePlay) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
            emptyState.setValue(true);
        }
    };

    /**
     * Music favorites feed likeStatus directly. Only this channel shows toasts for failures,
     * because the other channels leave error toasts to the like and unlike methods below.
     */
    private final IFlowFavoriteManager.LikeMusicChangeListener musicFavorListener = new IFlowFavoriteManager.LikeMusicChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> resources) {
            likeStatus.postValue(new Pair<>(true, resources));
        }

        @Override
        public void onRemove(List<FlowContentID> resources) {
            likeStatus.postValue(new Pair<>(false, resources));
        }

        @Override
        public void onAddFailure(List<FlowContentID> resources) {
            // An add failure is reported only to a logged-in or bound account whose fragment is
            // attached while the app is in the foreground. The fragment comes from setFragment,
            // which must run before any failure callback arrives.
            if (AccountProxy.getInstance().isLoggedIn() || AccountProxy.getInstance().isAccountBound()) {
                if (ActivityUtils.isAppForeground() && fragment.isAdded()) {
                    ToastUtils2.showToastRes(fragment.getActivity(), R.string.details_favor_toast_failed);
                }
            }
        }

        @Override
        public void onRemoveFailure(List<FlowContentID> resources) {
            // A remove failure shows its toast regardless of the login state.
            if (fragment.isAdded()) {
                if (ActivityUtils.isAppForeground() && fragment.isAdded()) {
                    ToastUtils2.showToastRes(fragment.getActivity(), R.string.details_unfavor_toast_failed);
                }
            }
        }
    };

    /**
     * Podcast favorite changes are forwarded as likeStatus; failures are ignored here because
     * unlikePodcast and like show their own toasts.
     */
    private final IFlowFavoriteManager.LikePodcastChangeListener podcastFavorListener = new IFlowFavoriteManager.LikePodcastChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> resources) {
            likeStatus.postValue(new Pair<>(true, resources));
        }

        @Override
        public void onRemove(List<FlowContentID> resources) {
            likeStatus.postValue(new Pair<>(false, resources));
        }

        @Override
        public void onAddFailure(List<FlowContentID> resources) {
        }

        @Override
        public void onRemoveFailure(List<FlowContentID> resources) {
        }
    };

    /**
     * Book favorite changes are forwarded the same way; failures are ignored here because likeBook
     * and unlikeBook show their own toasts.
     */
    private final IFlowFavoriteManager.LikeBookChangeListener bookFavorListener = new IFlowFavoriteManager.LikeBookChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> resources) {
            likeStatus.postValue(new Pair<>(true, resources));
        }

        @Override
        public void onRemove(List<FlowContentID> resources) {
            likeStatus.postValue(new Pair<>(false, resources));
        }

        @Override
        public void onAddFailure(List<FlowContentID> resources) {
        }

        @Override
        public void onRemoveFailure(List<FlowContentID> resources) {
        }
    };

    /**
     * Broadcast favorite changes, including a direct liked-state change, are all forwarded to
     * likeStatus.
     */
    private final IFlowFavoriteManager.LikeBroadcastChangeListener broadcastFavorListener = new IFlowFavoriteManager.LikeBroadcastChangeListener() {

        @Override
        public void onAdd(List<FlowContentID> resources) {
            likeStatus.postValue(new Pair<>(true, resources));

        }

        @Override
        public void onRemove(List<FlowContentID> resources) {
            likeStatus.postValue(new Pair<>(false, resources));
        }

        @Override
        public void onLikeStatusChanged(List<FlowContentID> resources, boolean isLiked) {
            LogUtils.info(TAG, PlayAlbumManager.getInstance().getAlbumId());
            // Forwards the listener's own flag, so a status change can mark an item liked or
            // unliked without an add or remove event.
            likeStatus.postValue(new Pair<>(isLiked, resources));
        }

        @Override
        public void onAddFailure(List<FlowContentID> resources) {
        }

        @Override
        public void onRemoveFailure(List<FlowContentID> resources) {
        }
    };


    /**
     * Re-checks the favor state whenever the current album changes, choosing the check by album
     * type; album types other than radio, book and broadcast are ignored.
     */
    Observer<BaseAlbumBean> albumObserver = new Observer<BaseAlbumBean>() {

        @Override
        public void onChanged(BaseAlbumBean mBaseAlbumBean) {
            // Reads the LiveData's current value rather than the argument, so a quick series of
            // changes is handled against the newest album.
            BaseAlbumBean baseAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
            if (baseAlbumBean == null || TextUtils.isEmpty(baseAlbumBean.getAlbumId())) {
                LogUtils.info(TAG, "albumRadioBean is null or id is empty");
                return;
            }
            if ("radio".equals(baseAlbumBean.getAlbumType())) {
                checkRadioFavor(baseAlbumBean.getAlbumId(),
                        baseAlbumBean.getSourceInfo(),
                        baseAlbumBean.getSort());
            } else if ("book".equals(baseAlbumBean.getAlbumType())) {
                checkBookFavor(baseAlbumBean.getAlbumId(), baseAlbumBean.getSourceInfo());
            } else if ("broadcast".equals(baseAlbumBean.getAlbumType())) {
                fetchBroadcastSchedule(baseAlbumBean.getAlbumId());
            }
        }
    };

    /**
     * Safe to call repeatedly. Nulling the field makes playNext and refreshPlayEnable fall back to
     * the player controller and to enabled controls.
     */
    public void releaseBroadcastHelper() {
        if (broadcastHelper != null) {
            broadcastHelper.release();
            broadcastHelper = null;
        }
    }


    /**
     * Bind and unbind results from the bind service are routed to onBindChanged with the flag set
     * accordingly.
     */
    private final EmptyBindStatusListener bindListener = new EmptyBindStatusListener() {
        @Override
        public void onBindSuccess(int who) {
            onBindChanged(true, who);
        }

        @Override
        public void onUnBindSuccess(int who) {
            onBindChanged(false, who);
        }
    };

    /**
     * A global refresh recomputes whether the controls are enabled.
     */
    RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            refreshPlayEnable();
        }
    };

    /**
     * Registers every listener that onCleared later removes, so any listener added here needs a
     * matching removal there.
     */
    public FlowMinibarVM(FragmentActivity activity) {
        this.activity = activity;
        initBroadcastHelper();
        PlayListManager.getInstance().addIndexListener(playerListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addMusicListChangeListener(musicFavorListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addPodcastListChangeListener(podcastFavorListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addBookListChangeListener(bookFavorListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addBroadcastListChangeListener(broadcastFavorListener);
        FlowBizServiceProvider.getFlowBindService().addBindListener(bindListener);
        GlobalControlManager.getInstance().addListener(refreshListener);
        AccountProxy.getInstance().addAccountListener(loginListener);
        LiveData<BaseAlbumBean> albumRadioBeanLiveData = PlayAlbumManager.getInstance().getAlbumLiveData();
        if (albumRadioBeanLiveData != null && this.activity != null) {
            // Observing through the activity ties delivery to its lifecycle. If the LiveData
            // already holds an album, it is delivered once the activity is started, which runs an
            // initial favor check.
            albumRadioBeanLiveData.observe(this.activity, albumObserver);
        }
    }

    /**
     * Account callbacks can arrive off the main thread, while emptyState and logoutState are
     * written with setValue, so the work is moved onto the activity's UI thread; with no activity
     * the callback is dropped.
     */
    private final AccountStateListener loginListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource playSource) {
            if(activity != null){
                activity.runOnUiThread(()->{
                    handleLoginChanged(isLogin);
                });
            }
        }

        // On login it re-reads the current album and refreshes its favor state; on logout it only
        // raises logoutState.
        private void handleLoginChanged(boolean isLogin){
            if (isLogin) {
                BaseAlbumBean baseAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
                if (baseAlbumBean == null || TextUtils.isEmpty(baseAlbumBean.getAlbumId())) {
                    LogUtils.info(TAG, "loginChanged status the albumId is null and return");
                    // With no album, a login raises emptyState instead of running a favor check.
                    emptyState.setValue(true);
                    return;
                }
                // broadcastHelper is null unless the current item is a broadcast. Book albums
                // refresh the book favor; other non-broadcast albums refresh the radio favor.
                if ("broadcast".equals(baseAlbumBean.getAlbumType())) {
                    broadcastHelper.loadAndPlay(baseAlbumBean.getAlbumId());
                } else if ("book".equals(baseAlbumBean.getAlbumType())) {
                    checkBookFavor(baseAlbumBean.getAlbumId(), baseAlbumBean.getSourceInfo());
                } else {
                    checkRadioFavor(baseAlbumBean.getAlbumId(), baseAlbumBean.getSourceInfo(), baseAlbumBean.getSort());
                }
            } else {
                logoutState.setValue(true);
            }
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean isOpen) {
        }

        @Override
        public void onExpireChanged(boolean isExpire, TriggerSource playSource) {
        }
    };

    /**
     * Reacts only when the current item's type is radio and who is 3. A bind re-queries the
     * server, while an unbind marks the album unfavored locally without sending a request.
     */
    private void onBindChanged(boolean isBind, int who) {
        BaseMediaBean currentItem = PlayListManager.getInstance().getCurrentMedia();
        // Without a current item or item type there is nothing to refresh.
        if (currentItem == null || currentItem.getItemType() == null) {
            return;
        }
        if (currentItem.getItemType().equals("radio") &&
                who == 3) {
            BaseAlbumBean baseAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
            if (baseAlbumBean == null || TextUtils.isEmpty(baseAlbumBean.getAlbumId())) {
                LogUtils.info(TAG, "serviceBind status the albumId is null and return");
                return;
            }
            if (isBind) {
                checkRadioFavor(baseAlbumBean.getAlbumId(), baseAlbumBean.getSourceInfo(), baseAlbumBean.getSort());
            } else {
                FavoriteManager.getInstance().updateConfig(baseAlbumBean.getAlbumId(), false);
            }
        }
    }

    /**
     * Sends a single-id removal. On error, BizErrorHandler receives a callback that calls this
     * method again with the same id, and the failure toast is shown either way.
     */
    public void unlikeBook(FlowContentID contentID) {
        List<FlowContentID> data = new ArrayList<>();
        data.add(contentID);
        FlowLike.removeFavoriteBookByIds(data).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase response) {
                ToastUtils2.showToastRes(R.string.book_unfavor_toast);
            }

            @Override
            public void onError(FlowBizErrorException exception) {
                BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                    FlowMinibarVM.this.unlikeBook(contentID);
                    return null;
                }, LoginFrom.LOGIN_WX_BOOK);
                ToastUtils2.showToastRes(R.string.book_unfavor_fail_toast);
            }
        });
    }

    /**
     * Same pattern as unlikeBook, for a broadcast container id with its own login origin.
     */
    public void unlikeBroadcast(FlowContentID contentID) {
        List<FlowContentID> data = new ArrayList<>();
        data.add(contentID);
        FlowLike.removeFavoriteBroadcastByIds(data).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase base) {
                ToastUtils2.showToastRes(R.string.details_unfavor_toast);
            }

            @Override
            public void onError(FlowBizErrorException exception) {
                BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                    FlowMinibarVM.this.unlikeBroadcast(contentID);
                    return null;
                }, LoginFrom.LOGIN_BROADCACT_LIKE);
                ToastUtils2.showToastRes(R.string.details_unfavor_toast_failed);
            }
        });
    }

    /**
     * With a current value in CurrentValueStore, the removal is scoped to that value, which is
     * wrapped as a FlowDissId with the stored source info; otherwise the id is removed directly.
     * Failures are logged, with no toast.
     */
    public void unlikeMusic(FlowContentID contentID) {
        List<FlowContentID> data = new ArrayList<>();
        data.add(contentID);
        if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
            FlowDissId flowDissId = new FlowDissId();
            flowDissId.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(), SourceInfoStorage.getInstance().getSourceInfo());
            FlowLike.removeFavoriteMusicWithId(flowDissId, data).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase response) {
                    ToastUtils2.showToastRes(R.string.details_unfavor_toast);
                }

                @Override
                public void onError(FlowBizErrorException exception) {
                    BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                        FlowMinibarVM.this.unlikeMusic(contentID);
                        return null;
                    }, LoginFrom.LOGIN_MUSIC_LIKE);
                    LogUtils.error(TAG, "collection is error, code: " + exception.getErrorCode());
                    // Only the scoped path sends error code 13005 on to ErrorCenter.
                    if (exception.getErrorCode() == 13005) {
                        ErrorCenter.getInstance().handleFavoriteError();
                    }
                }
            });
        } else {
            FlowLike.removeFavoriteMusicByIds(data).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase response) {
                    ToastUtils2.showToastRes(R.string.details_unfavor_toast);
                }

                @Override
                public void onError(FlowBizErrorException exception) {
                    BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                        FlowMinibarVM.this.unlikeMusic(contentID);
                        return null;
                    }, LoginFrom.LOGIN_MUSIC_LIKE);
                    LogUtils.error(TAG, "collection is error, code: " + exception.getErrorCode());
                }
            });
        }
    }

    /**
     * Same single-id removal pattern for a podcast album, with the radio login origin for the
     * retry.
     */
    public void unlikePodcast(FlowContentID contentID) {
        List<FlowContentID> data = new ArrayList<>();
        data.add(contentID);
        FlowLike.removeFavoritePodcastByIds(data).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase response) {
                ToastUtils2.showToastRes(R.string.radio_unfavor_toast);
            }

            @Override
            public void onError(FlowBizErrorException exception) {
                BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                    FlowMinibarVM.this.unlikePodcast(contentID);
                    return null;
                }, LoginFrom.LOGIN_RADIO_MAIN);
                ToastUtils2.showToastRes(R.string.radio_unfavor_fail_toast);
            }
        });
    }

    /**
     * Asynchronous: the result arrives later in saveBookFavor, which updates the local state and
     * posts likeStatus.
     */
    public void checkBookFavor(String id, String sourceInfo) {

        PodcastFavoriteHelper.checkBookFavored(id, sourceInfo, isFavor -> saveBookFavor(id, isFavor));

    }

    /**
     * Loads today's schedule only to learn whether the broadcast is subscribed. The request runs
     * on the shared fixed thread pool and its result is handled on the main thread.
     */
    public void fetchBroadcastSchedule(String id) {
        OnlineRepository.getInstance().getBroadcastProgramList(id,
                "schedule",
                "today",
                SourceInfoStorage.getInstance().getLastPlaySourceInfo()).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<BroadcastProgramListResponse>() {
                    @Override
                    public void accept(BroadcastProgramListResponse broadcastProgramListResponse) throws Exception {
                        LogUtils.info(TAG, "loadAndPlay accept response: " + broadcastProgramListResponse);
                        if (broadcastProgramListResponse != null && broadcastProgramListResponse.isSuccess() &&
                                broadcastProgramListResponse.getProgramList() != null) {
                            // A subscribe status of 1 means liked and any other value means not
                            // liked. LikeManager is updated before likeStatus is posted, so
                            // toggleLike, which reads LikeManager, sees the new state.
                            LikeManager.getInstance().setLikeStates(id, broadcastProgramListResponse.getSubscribeStatus() == 1 ? true : false);
                            LikeManager.getInstance().notifyLikeStatusChanged(id, broadcastProgramListResponse.getSubscribeStatus() == 1 ? true : false);
                        }
                        // likeStatus is posted even for a failed response, but not for a null
                        // one. A request failure is logged by the error consumer below.
                        if (broadcastProgramListResponse == null) {
                            return;
                        }
                        List<FlowContentID> data = new ArrayList();
                        // The id carries an empty source info, as in the other favor checks.
                        data.add(new FlowContentID(id, ""));
                        likeStatus.postValue(new Pair<>(broadcastProgramListResponse.getSubscribeStatus() == 1 ? true : false, data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error(TAG, "fetchBroadcastSchedule error: " + throwable);
                    }
                });
    }

    /**
     * A null sort is passed on as an empty string. The result is delivered asynchronously to
     * saveRadioFavor.
     */
    public void checkRadioFavor(String id, String sourceInfo, String sort) {
        PodcastFavoriteHelper.checkRadioFavored(sort != null ? sort : "", id, sourceInfo, isFavor -> saveRadioFavor(id, isFavor));
    }

    /**
     * Adds a podcast album favorite with the same toast and retry handling as the other like
     * methods.
     */
    public void like(FlowPodcastAlbumInfo info) {
        FlowLike.addFavoritePodcast(info).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase response) {
                ToastUtils2.showToastRes(R.string.radio_favor_toast);
            }

            @Override
            public void onError(FlowBizErrorException exception) {
                BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                    FlowMinibarVM.this.like(info);
                    return null;
                }, LoginFrom.LOGIN_RADIO_MAIN);
                ToastUtils2.showToastRes(R.string.radio_favor_fail_toast);
            }
        });
    }

    /**
     * Adds a book favorite; on failure a retry callback is handed to BizErrorHandler and a failure
     * toast is shown.
     */
    public void likeBook(FlowContentID id) {
        FlowLike.addFavoriteBook(id).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase response) {
                ToastUtils2.showToastRes(R.string.book_favor_toast);
            }

            @Override
            public void onError(FlowBizErrorException exception) {
                BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                    FlowMinibarVM.this.likeBook(id);
                    return null;
                }, LoginFrom.LOGIN_WX_BOOK);
                ToastUtils2.showToastRes(R.string.book_favor_fail_toast);

            }
        });
    }

    /**
     * Adds a broadcast favorite. Every failure is handed to BizErrorHandler with a retry callback.
     */
    public void likeBroadcast(FlowBroadcastAlbumInfo info) {
        FlowLike.addFavoriteBroadcast(info).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase response) {
                ToastUtils2.showToastRes(R.string.details_favor_toast);
            }

            @Override
            public void onError(FlowBizErrorException exception) {
                BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                    FlowMinibarVM.this.likeBroadcast(info);
                    return null;
                }, LoginFrom.LOGIN_BROADCACT_LIKE);
                // The failure toast is skipped for error code 13002 alone.
                if (exception.getErrorCode() != 13002) {
                    ToastUtils2.showToastRes(R.string.details_favor_toast_failed);
                }
            }
        });
    }

    /**
     * Mirrors unlikeMusic: scoped to the CurrentValueStore value when one is present, otherwise a
     * plain add. Failures are logged and, on the scoped path, code 13005 is forwarded to
     * ErrorCenter.
     */
    public void likeMusic(FlowContentID contentID) {
        if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
            FlowDissId flowDissId = new FlowDissId();
            flowDissId.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(), SourceInfoStorage.getInstance().getSourceInfo());
            FlowLike.addFavoriteMusicWithId(flowDissId, contentID).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase response) {
                    ToastUtils2.showToastRes(R.string.details_favor_toast);
                }

                @Override
                public void onError(FlowBizErrorException exception) {
                    BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                        FlowMinibarVM.this.likeMusic(contentID);
                        return null;
                    }, LoginFrom.LOGIN_MUSIC_LIKE);
                    LogUtils.error(TAG, "collection is error, code: " + exception.getErrorCode());
                    if (exception.getErrorCode() == 13005) {
                        ErrorCenter.getInstance().handleFavoriteError();
                    }
                }
            });
        } else {
            FlowLike.addFavoriteMusic(contentID).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase response) {
                    ToastUtils2.showToastRes(R.string.details_favor_toast);
                }

                @Override
                public void onError(FlowBizErrorException exception) {
                    BizErrorHandler.handleBizErrorWithCallback(exception, () -> {
                        FlowMinibarVM.this.likeMusic(contentID);
                        return null;
                    }, LoginFrom.LOGIN_MUSIC_LIKE);
                    LogUtils.error(TAG, "collection is error, code: " + exception.getErrorCode());
                }
            });
        }
    }

    /**
     * Records the result in FavoriteManager's local state, which toggleLike reads to choose
     * between liking and unliking a book, then posts the result for the view.
     */
    private void saveBookFavor(String id, boolean isFavor) {
        LogUtils.info(TAG, "requestRadioDetails onSuccess and isFavor = " + isFavor);
        FavoriteManager.getInstance().setLocalState(id, isFavor);
        List<FlowContentID> data = new ArrayList();
        data.add(new FlowContentID(id, ""));
        likeStatus.postValue(new Pair<>(isFavor, data));
    }

    /**
     * Records the result through updateConfig rather than setLocalState, then posts it the same
     * way as saveBookFavor.
     */
    private void saveRadioFavor(String id, boolean isFavor) {
        LogUtils.info(TAG, "requestRadioDetails onSuccess and isFavor = " + isFavor);
        FavoriteManager.getInstance().updateConfig(id, isFavor);
        List<FlowContentID> data = new ArrayList();
        data.add(new FlowContentID(id, ""));
        likeStatus.postValue(new Pair<>(isFavor, data));
    }


    /**
     * Non-null only after initBroadcastHelper saw a broadcast item, and only until it is released
     * on a list change or when the model is cleared.
     */
    private BroadcastJsDataHelper broadcastHelper;

    /**
     * Needed by the music favorite failure callbacks, which check whether this fragment is
     * attached and use its activity for toasts.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * For a broadcast item it reuses or creates the helper and reloads the broadcasts each time,
     * then recomputes the enabled state of the controls once loading succeeds. A failed load
     * leaves the controls as they were. Any other item enables the controls, and with no current
     * item nothing changes.
     */
    public void initBroadcastHelper() {
        BaseMediaBean currentItem = PlayListManager.getInstance().getCurrentMedia();
        if (currentItem != null && "broadcast".equals(currentItem.getItemType())) {
            if (broadcastHelper == null) {
                broadcastHelper = new BroadcastJsDataHelper();
            }
            broadcastHelper.loadBroadcasts(new BroadcastJsDataHelper.LoadCallback() {
                @Override
                public void onSuccess() {
                    refreshPlayEnable();
                }

                @Override
                public void onError() {
                }
            });
        } else if (currentItem != null) {
            controlsEnabled.setValue(true);
        }
    }


    public void showEmptyState() {
        emptyState.setValue(true);
    }

    /**
     * Works only with both a current item and a current album. All three stored states are read up
     * front, and the branch for the item's kind picks one of them.
     */
    public void toggleLike() {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item == null) {
            LogUtils.warn(TAG, "changeLike item is null");
            return;
        }
        BaseAlbumBean albumRadioBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (albumRadioBean == null) {
            return;
        }
        boolean radioSubStts = FavoriteManager.getInstance().isSynced(albumRadioBean.getAlbumId());
        boolean isFavor = FavoriteManager.getInstance().getLocalState(albumRadioBean.getAlbumId());
        boolean broadSubStts = LikeManager.getInstance().isLiked(item.getItemContainerId());
        // Music is matched by its type string before the class checks. An extras value "hot" of 1
        // leads to an unlike, and any other value leads to a like.
        if (item.getItemType().equals("music")) {
            FlowContentID contentID = new FlowContentID(item.getItemId(), item.getSourceInfo());
            if (item.getExtras().getInt("hot") == 1) {
                unlikeMusic(contentID);
            } else {
                likeMusic(contentID);
            }
        } else if (item instanceof RadioMediaBean) {
            RadioMediaBean radioMediaBean = (RadioMediaBean) item;
            // Podcasts are liked or unliked through the album id and source, not the item's own
            // id, and isSynced for that album decides which way.
            FlowContentID contentID = new FlowContentID(albumRadioBean.getAlbumId(), albumRadioBean.getSourceInfo());
            if (radioSubStts) {
                unlikePodcast(contentID);
            } else {
                FlowPodcastAlbumInfo info = new FlowPodcastAlbumInfo();
                info.id = contentID;
                info.title = albumRadioBean.getAlbumName();
                info.author = "";
                info.cover = radioMediaBean.getItemImageUrl();
                like(info);
            }
        } else if (item instanceof BaseBookItemBean) {
            FlowContentID contentID = new FlowContentID(albumRadioBean.getAlbumId(), albumRadioBean.getSourceInfo());
            // For example, a book item whose album has a local state of true is unliked using the
            // album's id and source info.
            if (isFavor) {
                unlikeBook(contentID);
            } else {
                likeBook(contentID);
            }
        } else if (item instanceof BroadcastMediaBean) {
            // Broadcasts use the item's container id. LikeManager's liked state for that container
            // decides the direction, and a new like sends the container title and the item image.
            FlowContentID contentID = new FlowContentID(item.getItemContainerId(), item.getSourceInfo());
            if (broadSubStts) {
                unlikeBroadcast(contentID);
            } else {
                FlowBroadcastAlbumInfo info = new FlowBroadcastAlbumInfo();
                info.id = contentID;
                info.title = item.getItemContainerTitle();
                info.cover = item.getItemImageUrl();
                likeBroadcast(info);
            }

        }
    }

    /**
     * A broadcast item with a helper advances through the helper's schedule; anything else asks
     * the player controller for the next track. The loading indicator is shown either way, and the
     * report uses empty strings when there is no current item.
     */
    public void playNext() {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item != null && "broadcast".equals(item.getItemType()) && broadcastHelper != null) {
            broadcastHelper.playNext();
        } else {
            FlowBizServiceProvider.getFlowPlayCtrl().next();
        }

        mOnShowLoading.setValue(true);
        EventProxy.userActionWithStatus(
                "minibar_nextbtn",
                "minibar_nextbtn",
                item != null ? item.getItemId() : "",
                "100227",
                "",
                item != null ? item.getItemTitle() : "",
                ""
        );
    }

    /**
     * For example, a broadcast item whose helper reports no next program disables the controls. A
     * non-broadcast item, or a broadcast without a helper, enables them.
     */
    public void refreshPlayEnable() {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item != null && "broadcast".equals(item.getItemType()) &&
                broadcastHelper != null) {
            controlsEnabled.setValue(broadcastHelper.hasNext());
            LogUtils.info(TAG, "BroadcastChannel sendBtnEnableEvent playEnable = " + controlsEnabled + " nextEnable = " + controlsEnabled);
        } else {
            controlsEnabled.setValue(true);
        }
    }

    /**
     * Acts only while playing, so extra taps while paused send no pause and no report.
     */
    public void pauseClick() {
        LogUtils.info(TAG, "pauseClick");
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            FlowBizServiceProvider.getFlowPlayCtrl().pause();
            BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
            EventProxy.userActionWithStatus(
                    "minibar_pause",
                    "minibar_pause",
                    item != null ? item.getItemId() : "",
                    "100225",
                    "",
                    item != null ? item.getItemTitle() : "",
                    ""
            );
        }
    }

    /**
     * Acts only while not playing, so a tap during playback sends neither play nor a report.
     */
    public void playClick() {
        LogUtils.info(TAG, "playClick");
        if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            FlowBizServiceProvider.getFlowPlayCtrl().play();
            BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
            EventProxy.userActionWithStatus(
                    "minibar_play",
                    "minibar_play",
                    item != null ? item.getItemId() : "",
                    "100224",
                    "",
                    item != null ? item.getItemTitle() : "",
                    ""
            );
        }
    }

    /**
     * Returns true only when the item's key and type both match the last ones recorded. For
     * example, with containerId "c1" and type "book", a book in container "c1" returns true with
     * no update, while a music item "m1" posts "m1", records "music" and returns false. An index
     * with no item returns false and changes nothing.
     */
    public boolean updateCurrentItem(int index) {
        BaseMediaBean baseMediaBean = PlayListManager.getInstance().getItem(index);

        if (baseMediaBean != null) {
            // books are tracked by their container, everything else by the item itself
            if(TextUtils.equals(baseMediaBean.getItemType(), "book") ){
                if (TextUtils.equals(baseMediaBean.getItemContainerId(), containerId.getValue()) && TextUtils.equals(baseMediaBean.getItemType(), lastItemType)) {
                    return true;
                } else {
                    containerId.postValue(baseMediaBean.getItemContainerId());
                    lastItemType = baseMediaBean.getItemType();
                }
            }else{
                if (TextUtils.equals(baseMediaBean.getItemId(), containerId.getValue()) && TextUtils.equals(baseMediaBean.getItemType(), lastItemType)) {
                    return true;
                } else {
                    containerId.postValue(baseMediaBean.getItemId());
                    lastItemType = baseMediaBean.getItemType();
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Undoes each registration made in the constructor and releases the helper.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        releaseBroadcastHelper();
        PlayListManager.getInstance().removeIndexListener(playerListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removeMusicListChangeListener(musicFavorListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removePodcastListChangeListener(podcastFavorListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removeBookListChangeListener(bookFavorListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removeBroadcastListChangeListener(broadcastFavorListener);
        FlowBizServiceProvider.getFlowBindService().removeBindListener(bindListener);
        GlobalControlManager.getInstance().removeListener(refreshListener);
        AccountProxy.getInstance().removeAccountListener(loginListener);

        LiveData<BaseAlbumBean> albumRadioBeanLiveData = PlayAlbumManager.getInstance().getAlbumLiveData();
        if (albumRadioBeanLiveData != null) {
            // Removed explicitly because the activity that owns the observation can outlive this
            // model.
            albumRadioBeanLiveData.removeObserver(albumObserver);
        }
    }
}
