/*
 * Keeps the list of broadcast channels for the player, the position of the playing channel in it,
 * and LiveData for previous/next availability and liked channel ids. Construction registers the
 * model as the channel manager's navigator and as a broadcast-like listener, and onCleared undoes
 * both. loadBroadcastList fills broadcastList from the network, the manager's cached list or a
 * one-item list built from the playing album, shares it with BroadcastChannelManager and then
 * calls updateNavigationState. The previous/next methods step currentIndex and start quick play of
 * the chosen channel, and toggleFavorite adds or removes the playing channel as a favorite.
 */
package com.tencent.wecarflow.newui.player;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.AccountVerifyCallback;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastProgramMediaInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowFavoriteManager;
import com.tencent.wecarflow.broadcast.v3.interfaces.IBroadcastContractV3;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import taes.manager.TaesManager;

/**
 * 电台播放viewmodel类
 */

public class FlowBroadcastPlayerVM extends FlowMusicPlayerVM implements BroadcastChannelManager.ChannelNavigator {

    /**
     * Index into broadcastList of the playing channel; -1 until updateNavigationState finds a
     * match, and moved by quickPlayNext/quickPlayPrevious before playback starts.
     */
    public int currentIndex = -1;
    public ProvinceInfo province;
    public String regionCode;
    public String regionName;
    /**
     * First value tells whether a previous channel exists, second whether a next one exists.
     */
    public MutableLiveData<Pair<Boolean, Boolean>> prevNextState = new MutableLiveData<>();
    public MutableLiveData<List<FlowContentID>> likedContentIds = new MutableLiveData<>();
    /**
     * Replaced as a whole by loadBroadcastList rather than edited in place, and the same list
     * object is handed to BroadcastChannelManager.
     */
    public List<BroadcastFeedItem> broadcastList = new ArrayList<>();

    /**
     * Uses setValue, so LiveData requires this to run on the main thread.
     */
    private void updateLikedIds(List<FlowContentID> allIds) {
        likedContentIds.setValue(allIds);
    }

    /**
     * Add, remove and status-change callbacks all publish the id list they receive; the two
     * failure callbacks leave likedContentIds unchanged.
     */
    private final IFlowFavoriteManager.LikeBroadcastChangeListener broadcastLikeListener = new IFlowFavoriteManager.LikeBroadcastChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> ids) {
            updateLikedIds(ids);
        }

        @Override
        public void onAddFailure(List<FlowContentID> ids) {

        }

        @Override
        public void onRemove(List<FlowContentID> ids) {
            updateLikedIds(ids);
        }

        @Override
        public void onRemoveFailure(List<FlowContentID> ids) {

        }

        @Override
        public void onLikeStatusChanged(List<FlowContentID> allIds, boolean isLiked) {
            updateLikedIds(allIds);
        }
    };

    /**
     * Registration here is paired with removal in onCleared, so each view model instance adds
     * exactly one navigator and one listener.
     */
    public FlowBroadcastPlayerVM() {
        BroadcastChannelManager.getInstance().setNavigator(this);
        FlowBizServiceProvider.getFlowFavoriteListener().addBroadcastListChangeListener(broadcastLikeListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this removal the favorite manager would keep calling a cleared view model.
        FlowBizServiceProvider.getFlowFavoriteListener().removeBroadcastListChangeListener(broadcastLikeListener);
        BroadcastChannelManager.getInstance().releaseNavigator();
    }

    /**
     * Finds the playing album's id in broadcastList by string comparison and derives the
     * navigation flags. The loop does not break, so with duplicate ids the last match wins. With
     * three channels and a match at index 1 the result is (true, true); at index 2 it is (true,
     * false). When nothing matches the result is (false, false), and currentIndex keeps its old
     * value.
     */
    public void updateNavigationState() {
        final FlowPlayingAlbumInfo currentAlbumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        boolean hasPrevious = false;
        // Starts true but is cleared below when the channel is not found or is the last one.
        boolean hasNext = true;
        if (broadcastList != null && null != currentAlbumBean) {
            // 查找当前播放的item的index
            int currentItemIndex = -1;
            for (int i = 0; i < broadcastList.size(); i++) {
                if (String.valueOf(broadcastList.get(i).getId()).equals(currentAlbumBean.id.getId())) {
                    currentItemIndex = i;
                    currentIndex = currentItemIndex;
                }
            }

            if (currentItemIndex > 0) {
                hasPrevious = true;
            }

            if (currentItemIndex < 0 || currentItemIndex >= broadcastList.size() - 1) {
                hasNext = false;
            }
        } else {
            hasPrevious = false;
            hasNext = false;
        }
        prevNextState.setValue(new Pair<>(hasPrevious, hasNext));
    }

    /**
     * The argument is the current favorite state: true removes the playing channel, false adds it.
     * Returns silently when nothing is playing.
     */
    public void toggleFavorite(boolean favorite) {
        final FlowPlayingAlbumInfo currentAlbumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (null == currentAlbumBean) {
            return;
        }
        if (favorite) {
            List<FlowContentID> ids = new ArrayList<>();
            ids.add(new FlowContentID(currentAlbumBean.id.getId(), currentAlbumBean.id.getSourceInfo()));
            Disposable disposable = FlowLike.removeFavoriteBroadcastByIds(ids).subscribe(new FlowConsumer<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase o) throws Exception {
                    ToastUtils2.showToastRes(R.string.details_unfavor_toast);
                }
            }, new FlowErrorConsumer() {
                @Override
                public void onError(FlowBizErrorException exception) {
                    // When handleBizError reports the error, notifyBizError receives a retry that
                    // calls toggleFavorite again with the same flag; the failure toast is still
                    // shown either way.
                    if (BizErrorHandler.handleBizError(exception, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(exception, () -> {
                            toggleFavorite(favorite);
                            return null;
                        });
                    }
                    ToastUtils2.showToastRes(R.string.details_unfavor_toast_failed);
                }
            });
            mCompositeDisposable.add(disposable);
        } else {
            // Builds the favorite entry from a fresh id copy plus the playing album's title and
            // cover.
            FlowBroadcastAlbumInfo broadcastAlbumInfo = new FlowBroadcastAlbumInfo();
            broadcastAlbumInfo.id = new FlowContentID(currentAlbumBean.id.getId(), currentAlbumBean.id.getSourceInfo());
            broadcastAlbumInfo.title = currentAlbumBean.title;
            broadcastAlbumInfo.cover = currentAlbumBean.cover;
            Disposable disposable = FlowLike.addFavoriteBroadcast(broadcastAlbumInfo)
                    .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                        @Override
                        public void onSuccess(FlowContentResponseBase o) throws Exception {
                            ToastUtils2.showToastRes(R.string.details_favor_toast);
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException exception) {
                            if (BizErrorHandler.handleBizError(exception, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                BizErrorHandler.notifyBizError(exception, () -> {
                                    toggleFavorite(favorite);
                                    return null;
                                });
                            }
                            // Error code 13002 suppresses the failure toast on the add path only;
                            // the remove path always shows its failure toast.
                            if (exception.getErrorMessage().getCodeInternal() != 13002) {
                                ToastUtils2.showToastRes(R.string.details_favor_toast_failed);
                            }
                        }
                    });
            // Tracked in the inherited composite disposable together with the other subscriptions
            // of this model.
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Returns false when currentIndex is unknown or already at the last channel.
     */
    @Override
    public boolean playNext() {
        return quickPlayNext();
    }

    /**
     * Delegates to quickPlayPrevious, so a true result means the previous channel has already been
     * started, not only that one exists.
     */
    @Override
    public boolean canPlayPrevious() {
        return quickPlayPrevious();
    }

    /**
     * 切换下一个  电台
     *
     * @return 是否成功切换
     */
    public boolean quickPlayNext() {
        // Requires a known index with at least one channel after it: with three channels, index 1
        // advances to 2, while index 2 returns false.
        if (null != broadcastList && currentIndex >= 0
                && currentIndex < broadcastList.size() - 1) {
            QuickPlayFeedItem feedItem = new QuickPlayFeedItem();

            // currentIndex is advanced before quickPlay runs, and the empty callbacks below leave
            // it advanced whatever the playback outcome.
            BroadcastFeedItem broadcastChannelBean = broadcastList.get(++currentIndex);
            feedItem.setId(String.valueOf(broadcastChannelBean.getId()));
            feedItem.setImageUrl(broadcastChannelBean.getCoverLarge());
            feedItem.setTitle(broadcastChannelBean.getName());
            // Marks the item as a broadcast with an empty subtype; the remaining fields are copied
            // from the list entry.
            feedItem.setType("broadcast");
            feedItem.setSubType("");
            feedItem.setSourceInfo(broadcastChannelBean.getSourceInfo());
            feedItem.setFrom(broadcastChannelBean.getFrom());
            quickPlay(feedItem, new IQuickPlayContract.QuickPlayCallback() {
                @Override
                public void onPlaySuccess(QuickPlayFeedItem currentItem) {
                }

                @Override
                public void onPlayFailed(QuickPlayFeedItem currentItem, int errorCode, ServerErrorMessage serverErrorMessage) {

                }
            });
            return true;
        }
        return false;
    }

    /**
     * 切换上一个 电台
     *
     * @return 是否成功切换
     */
    public boolean quickPlayPrevious() {
        // At index 0 or -1 nothing is played and false is returned; otherwise the index is
        // decremented before playback.
        if (null != broadcastList && currentIndex >= 1) {
            QuickPlayFeedItem feedItem = new QuickPlayFeedItem();

            BroadcastFeedItem broadcastChannelBean = broadcastList.get(--currentIndex);
            feedItem.setId(String.valueOf(broadcastChannelBean.getId()));
            feedItem.setImageUrl(broadcastChannelBean.getCoverLarge());
            feedItem.setTitle(broadcastChannelBean.getName());
            feedItem.setType("broadcast");
            feedItem.setSubType("");
            feedItem.setSourceInfo(broadcastChannelBean.getSourceInfo());
            feedItem.setFrom(broadcastChannelBean.getFrom());
            quickPlay(feedItem, new IQuickPlayContract.QuickPlayCallback() {
                @Override
                public void onPlaySuccess(QuickPlayFeedItem currentItem) {
                }

                @Override
                public void onPlayFailed(QuickPlayFeedItem currentItem, int errorCode, ServerErrorMessage serverErrorMessage) {

                }
            });
            return true;
        }
        return false;
    }

    /**
     * 刷新当前的电台列表
     */
    public void refreshChannelList() {
        // Acts only when the playing media is a broadcast program, an album is present and
        // currentIndex lies inside broadcastList; each failed check is logged and ends the call.
        FlowMediaBasicInfo mediaBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        FlowPlayingAlbumInfo albumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (!(mediaBean instanceof FlowBroadcastProgramMediaInfo)) {
            LogUtils.info("FlowBroadcastPlayerVM", "refreshChannelList no current media");
            return;
        }
        if (null == albumBean) {
            LogUtils.info("FlowBroadcastPlayerVM", "refreshChannelList albumBean is null");
            return;
        }
        if (currentIndex >= broadcastList.size() || currentIndex < 0) {
            LogUtils.info("FlowBroadcastPlayerVM", "refreshChannel currentIndex out of size");
            return;
        }
        BroadcastFeedItem channelBean = broadcastList.get(currentIndex);
        final String currentChannelId = channelBean.getId();
        // 如果播放的不是当前电台列表中的电台，则刷新电台列表
        if (!TextUtils.equals(albumBean.id.getId(), currentChannelId)) {
            loadBroadcastList();
        }
    }

    /**
     * Picks one of two sources: the network when a region code is known and the contract is
     * available, otherwise the manager's cached list.
     */
    public void loadBroadcastList() {
        IBroadcastContractV3 contract = TaesManager.getInstance().getApi(IBroadcastContractV3.class);
        // Region code, name and province are read from the channel manager only while regionCode
        // is still empty; after that the stored values are reused.
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = BroadcastChannelManager.getInstance().loadModuleType();
            regionName = BroadcastChannelManager.getInstance().loadModuleSubType();
            province = BroadcastChannelManager.getInstance().loadProvinceInfo();
        }
        if (!TextUtils.isEmpty(regionCode) && null != contract) {

            // The playing album's source info is sent as the origin, or an empty string when no
            // album is playing.
            FlowPlayingAlbumInfo albumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
            String from = "";
            if (null != albumBean){
                from = albumBean.id.getSourceInfo();
            }

            Disposable disposable = contract.getBroadcastAll(regionCode, regionName, province
                    , 0, 1, from, new IBroadcastContractV3.BroadcastsSecondCallback() {
                        @Override
                        public void onBroadcastsSecondRequestSuccess(GetBroadcastsSecondPageResponse response) {
                            // The response list replaces broadcastList, is shared with the
                            // manager, and navigation state is recomputed against it.
                            broadcastList = response.getBroadcastList();
                            BroadcastChannelManager.getInstance().setBroadcastList(broadcastList);
                            updateNavigationState();
                        }

                        @Override
                        public void onRequestError(int errorCode, int msgId, ServerErrorMessage msg, boolean showToast) {
                            LogUtils.error("FlowBroadcastPlayerVM", "requestBroadcastsSecondaryPage onRequestError errorCode: " + errorCode);
                            // The account check is given a callback whose onFail calls
                            // loadBroadcastList again.
                            ForceLoginHelper.getInstance().verifyAndHandleAccount(msg, LoginFrom.LOGIN_BROADCAST_PLAY, new AccountVerifyCallback() {
                                @Override
                                public void onFail() {
                                    loadBroadcastList();
                                }
                            });
                        }
                    }
            );

            mCompositeDisposable.add(disposable);

        } else {
            // Fallback path, taken when there is no region code or the contract is unavailable.
            List<BroadcastFeedItem> broadcasts = BroadcastChannelManager.getInstance().loadBroadcastList();
            if (null == broadcasts) {
                // 没有缓存的电台列表时，用当前播放的电台构造只有一项的列表
                FlowPlayingAlbumInfo albumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                // The item is added even when no album is playing or its id is empty, so the
                // fallback list always holds exactly one entry, possibly blank.
                BroadcastFeedItem broadcast = new BroadcastFeedItem();
                if (null != albumBean && !TextUtils.isEmpty(albumBean.id.getId())) {
                    broadcast.setName(albumBean.title);
                    // Any Throwable from setId is logged, and the item is kept without that id.
                    try {
                        broadcast.setId(albumBean.id.getId());
                    } catch (Throwable throwable) {
                        LogUtils.warn("FlowBroadcastPlayerVM", throwable.getMessage());
                    }
                    broadcast.setSourceInfo(albumBean.id.getSourceInfo());
                    broadcast.setFrom(albumBean.from);
                    broadcast.setCoverSmall(albumBean.cover);
                    broadcast.setSourceInfo(albumBean.id.getSourceInfo());
                }
                broadcasts = new ArrayList<>();
                broadcasts.add(broadcast);
            }

            // Shared and recomputed exactly as on the network success path, so both paths leave
            // the manager and prevNextState in step with broadcastList.
            broadcastList = broadcasts;
            BroadcastChannelManager.getInstance().setBroadcastList(broadcastList);
            updateNavigationState();
        }
    }

}
