/*
 * Base Android ViewModel that turns playback, media, account, skin and network service events into
 * LiveData fields that screens observe, and offers one-tap quick play for a feed item. The
 * constructor registers six listeners with those services, and onCleared removes the same six, so
 * each instance holds its registrations only for its ViewModel lifetime. Player, skin and media
 * callbacks use setValue, while network and login callbacks use postValue. quickPlay chooses
 * between toggling the loaded album and starting a new one through forceQuickPlay, whose
 * subscription is kept in mCompositeDisposable until cleared.
 */
package com.tencent.wecarflow.adapt;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.resources.SkinManager;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowAccount;
import com.tencent.wecarflow.bizsdk.services.IFlowMediaPlay;
import com.tencent.wecarflow.bizsdk.services.IFlowPlayCtrl;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class FlowBaseViewModel extends ViewModel {

    private static final String TAG = "FlowBaseVM";
    /**
     * True while playing; set false on stop and on player error, as well as from onPlay and
     * updatePlayStatus.
     */
    public final MutableLiveData<Boolean> mOnPlayLiveData = new MutableLiveData();
    public final MutableLiveData<Boolean> mOnBufferingLiveData = new MutableLiveData();
    public final MutableLiveData<Boolean> mOnStopLiveData = new MutableLiveData();
    /**
     * Pair of track progress and duration, as the player reports them.
     */
    public final MutableLiveData<Pair<Long, Long>> mOnProgressLiveData = new MutableLiveData();
    public final MutableLiveData<Pair<Integer, String>> mOnErrorLiveData = new MutableLiveData();
    /**
     * True while a forceQuickPlay request is pending; reset on both success and error.
     */
    public final MutableLiveData<Boolean> mOnShowLoading = new MutableLiveData();
    public final MutableLiveData<Boolean> mLoginChanged = new MutableLiveData();
    public final MutableLiveData<Resources> mSkinChanged = new MutableLiveData();
    public final MutableLiveData<Boolean> mMediaIndexChanged = new MutableLiveData();
    public final MutableLiveData<FlowPlayingAlbumInfo> mMediaAlbumChanged = new MutableLiveData();
    public final MutableLiveData<Boolean> mNetStatusChanged = new MutableLiveData();
    public final MutableLiveData<Integer> mBufferingType = new MutableLiveData();
    /**
     * Holds quick-play subscriptions so onCleared can dispose any that are still pending.
     */
    protected final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected String mTagName = "";

    /**
     * Uses postValue, so network changes may arrive on any thread and still reach observers on the
     * main thread.
     */
    private final NetStatusListener mNetStatusListener = new NetStatusListener() {
        @Override
        public void onNetStatusChange(boolean hasNetwork) {
            LogUtils.info(TAG, "onNetStatusChange hasNetwork: " + hasNetwork);
            mNetStatusChanged.postValue(hasNetwork);
        }
    };
    /**
     * Forwards player callbacks with setValue, which LiveData allows only on the main thread, so
     * the play controller must deliver these callbacks there.
     */
    private final IFlowPlayCtrl.IFlowPlayStatusListener mPlayerListener = new IFlowPlayCtrl.IFlowPlayStatusListener() {
        @Override
        public void onBufferingEnd() {
            mOnBufferingLiveData.setValue(false);
        }

        @Override
        public void onBufferingEvent(int eventType) {
            mBufferingType.setValue(eventType);
        }

        @Override
        public void onBufferingStart() {
            mOnBufferingLiveData.setValue(true);
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // The error pair is set before play goes false, so an observer of the play state can
            // already read the cause.
            mOnErrorLiveData.setValue(new Pair<>(errorCode, errorMsg));
            mOnPlayLiveData.setValue(false);
        }

        @Override
        public void onPlay(boolean isPlaying) {
            mOnPlayLiveData.setValue(isPlaying);
        }

        @Override
        public void onProgressUpdate(long trackProgress, long duration) {
            mOnProgressLiveData.setValue(new Pair<>(trackProgress, duration));
        }

        // The play flag is cleared first, then mOnStopLiveData is set to true; nothing here resets
        // it to false.
        @Override
        public void onStop() {
            mOnPlayLiveData.setValue(false);
            FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress();
            mOnStopLiveData.setValue(true);
        }

        @Override
        public void onAudioSessionId(int id) {

        }
    };

    /**
     * Login changes are posted, so they may come from any thread.
     */
    protected final IFlowAccount.ILoginStatusListener mAccountListener = new IFlowAccount.ILoginStatusListener() {
        @Override
        public void onLoginChanged(boolean isLogin) {
            mLoginChanged.postValue(isLogin);
        }

        @Override
        public void onExpireChanged(boolean isExpired) {

        }

    };

    private final SkinManager.SkinResourcesObserver mOnSkinResourcesChangeListener = new SkinManager.SkinResourcesObserver() {
        @Override
        public void onSkinResourcesChange(Resources resources) {
            mSkinChanged.setValue(resources);
        }
    };

    private final IFlowMediaPlay.IMediaPlayingChangeListener mIMediaPlayingChangeListener =
            new IFlowMediaPlay.IMediaPlayingChangeListener() {
                @Override
                public void onMediaPlayingChanged() {
                    mMediaIndexChanged.setValue(true);
                }
            };

    private final IFlowMediaPlay.IAlbumChangeListener mIAlbumChangeListener = new IFlowMediaPlay.IAlbumChangeListener() {
        @Override
        public void onAlbumChanged(FlowPlayingAlbumInfo albumInfo) {
            mMediaAlbumChanged.setValue(albumInfo);
        }
    };

    /**
     * Each registration here is matched by a removal in onCleared; a listener added here but not
     * removed there would leave this ViewModel referenced by the services after it is cleared.
     */
    public FlowBaseViewModel() {
        FlowBizServiceProvider.getFlowPlayCtrl().registerListener(mPlayerListener);
        FlowBizServiceProvider.getFlowMediaPlay().registerCurrentPlayingMediaChangeListener(mIMediaPlayingChangeListener);
        FlowBizServiceProvider.getFlowMediaPlay().registerCurrentPlayingAlbumChangeListener(mIAlbumChangeListener);

        FlowBizServiceProvider.getFlowAccount().addLoginListener(mAccountListener);
        SkinManager.getInstance().addObserver(mOnSkinResourcesChangeListener);
        NetworkMonitor.getInstance().addListener(mNetStatusListener);
    }

    /**
     * Starts the item through the media service whatever is playing now, showing the loading flag
     * until the observable succeeds or fails.
     */
    @SuppressLint("CheckResult")
    protected void forceQuickPlay(QuickPlayFeedItem itemBean,
                                  IQuickPlayContract.QuickPlayCallback callback) {
        mOnShowLoading.setValue(true);
        Disposable disposable = FlowBizServiceProvider.getFlowMediaPlay()
                .getQuickPlayObservable(itemBean)
                .subscribe(new FlowConsumer<QuickPlayFeedItem>() {

                    @Override
                    public void onSuccess(QuickPlayFeedItem quickPlayFeedItem) throws Exception {
                        mOnShowLoading.setValue(false);
                        if (callback != null) {
                            callback.onPlaySuccess(quickPlayFeedItem);
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        mOnShowLoading.setValue(false);
                        // Copies the server error's code, message, toast type, toast text and
                        // service id into one object that both the callback and the toast logic
                        // use.
                        ServerErrorMessage errorMessage = new ServerErrorMessage(e.getErrorMessage().getCodeInternal(),
                                e.getErrorMessage().getMsg(), e.getErrorMessage().getToast_type(), e.getErrorMessage().getToast());
                        errorMessage.setServiceId(e.getErrorMessage().getServiceId());
                        int errorCode = e.getErrorMessage().getCodeInternal();
                        // In every error branch the callback hears of the failure before any
                        // toast.
                        if (callback != null) {
                            callback.onPlayFailed(itemBean, errorCode, errorMessage);
                        }
                        String toastMsg = errorMessage.getToastMsg();
                        // Code 2 and codes 12001 or 20013 get fixed string resources; any other
                        // code goes first to the account handler, and only when it returns false
                        // is a toast shown, preferring the server's toast text and otherwise a
                        // message from NetworkErrorDealer with no_content_to_play as fallback. For
                        // example, code 12001 toasts m_can_play_song_list and never reaches the
                        // account check.
                        if (errorCode == 2) {
                            ToastUtils2.showToastRes(R.string.no_content_to_play);
                        } else if (errorCode == 12001 || errorCode == 20013) {
                            ToastUtils2.showToastRes(R.string.m_can_play_song_list);
                        } else {
                            if (!AccountProxy.getInstance().handleAccountInvalid(errorCode, 0, false, LoginFrom.LOGIN_DEFAULT)) {
                                if (TextUtils.isEmpty(toastMsg)) {
                                    ToastUtils2.showToast(NetworkErrorDealer.getErrorMsg(errorCode, errorMessage, R.string.no_content_to_play));
                                } else {
                                    ToastUtils2.showToast(toastMsg);
                                }
                            }
                        }
                    }
                });
        // Added so onCleared can dispose a request that has not finished.
        mCompositeDisposable.add(disposable);
    }

    public String getTagName() {
        return mTagName;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Pending subscriptions are cleared first; the six removals run in a different order from
        // registration but cover the same set.
        mCompositeDisposable.clear();
        FlowBizServiceProvider.getFlowPlayCtrl().unregisterListener(mPlayerListener);
        NetworkMonitor.getInstance().removeListener(mNetStatusListener);
        FlowBizServiceProvider.getFlowMediaPlay().unregisterCurrentPlayingMediaChangeListener(mIMediaPlayingChangeListener);
        FlowBizServiceProvider.getFlowMediaPlay().unregisterCurrentPlayingAlbumChangeListener(mIAlbumChangeListener);
        FlowBizServiceProvider.getFlowAccount().removeLoginListener(mAccountListener);
        SkinManager.getInstance().removeObserver(mOnSkinResourcesChangeListener);
    }

    /**
     * Works as a play/pause toggle when the item is the album already loaded, and as a fresh start
     * otherwise.
     */
    public void quickPlay(QuickPlayFeedItem itemBean, IQuickPlayContract.QuickPlayCallback callback) {
        BaseAlbumBean mAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        String infoId = itemBean.getId();
        String infoType = itemBean.getType();
        // A fresh start happens when there is no loaded album, the item has no id, or the id or
        // type differs; for example, an item whose id equals the loaded album id with a matching
        // type and subtype goes to the else branch.
        if (mAlbumBean == null || infoId == null ||
                !(infoId.equals(mAlbumBean.getAlbumId()) &&
                        mAlbumBean.isSameType(infoType, itemBean.getSubType()))) {
            PlayCostDaemon.recordEventWithMessage(10101, itemBean.getType(), itemBean.getTitle());
            forceQuickPlay(itemBean, callback);
        } else {
            // Pausing records nothing; resuming records the same 10101 event as a fresh start.
            if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                FlowBizServiceProvider.getFlowPlayCtrl().pause();
            } else {
                PlayCostDaemon.recordEventWithMessage(10101, itemBean.getType(), itemBean.getTitle());
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
        }
    }

    public void setTagName(String tagName) {
        mTagName = tagName;
    }

    /**
     * Reads the play state straight from the play controller, so a screen can get it without
     * waiting for an onPlay callback.
     */
    public void updatePlayStatus() {
        mOnPlayLiveData.setValue(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
    }

}
