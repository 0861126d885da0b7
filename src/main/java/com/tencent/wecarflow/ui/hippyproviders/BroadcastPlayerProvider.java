/*
 * Connects the app's broadcast playback services to a Hippy player page: player, network and
 * favorite listeners plus EventBus and Hippy user events come in, and HippyMap events for media
 * info, program list, channel list, navigation state, play status and progress go out through
 * engineContext. The channel list lives in broadcastList, and currentIndex marks the playing
 * channel in it; sendNavigationState re-derives currentIndex by matching the playing album id.
 * Next, previous and pick-by-index build a QuickPlayFeedItem from a list entry and hand it to
 * quickPlay. onCreate registers every listener and onDestroy removes the same ones, so the two
 * must stay paired. The manualControl flag holds back stop-status events between a user-driven
 * switch and the next report that playback is playing.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.account.AccountVerifyCallback;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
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
import com.tencent.wecarflow.bizsdk.services.IFlowMediaPlay;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.broadcast.v3.interfaces.IBroadcastContractV3;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import taes.manager.TaesManager;

/**
 * Implementing ChannelNavigator lets BroadcastChannelManager step through channels via
 * canPlayPrevious and playNext while this instance is registered as its navigator (from onCreate
 * until onDestroy).
 */
public class BroadcastPlayerProvider extends PlayerBaseProvider implements BroadcastChannelManager.ChannelNavigator {
    /**
     * Channel category used for the network channel request. When channelId is empty, onCreate and
     * loadChannelList fill all three fields from BroadcastChannelManager; onCMDEvent clears them
     * to force that re-read.
     */
    private String channelId;
    private String channelSource;
    private ProvinceInfo channelInfo;
    /**
     * Set true on every user or playing-media change and reset to false only when sendPlayStatus
     * reports playing. While it is true, sendStopStatus sends nothing, so the page is not told
     * that playback stopped during a channel switch.
     */
    private boolean manualControl = false;
    /**
     * Replaced as a whole by loadChannelList, never edited in place. currentIndex is a position in
     * this list, or -1 until a playing album has been matched to an entry.
     */
    private List<BroadcastFeedItem> broadcastList = new ArrayList<>();
    private int currentIndex = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BroadcastHelper playTagResolver = new BroadcastHelper();


    /**
     * Each media change schedules its own refresh 500 ms later on the main thread. Nothing cancels
     * an earlier refresh, so quick successive changes produce several refreshes, each reading the
     * player state at the time it runs.
     */
    private IFlowMediaPlay.IMediaPlayingChangeListener playingChangeListener =
            new IFlowMediaPlay.IMediaPlayingChangeListener() {
                @Override
                public void onMediaPlayingChanged() {
                    manualControl = true;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMediaInfo();
                            sendPlayList();
                            // Reloads the channel list only when the newly playing album is not
                            // the entry at currentIndex.
                            checkChannelList();
                        }
                    }, 500);
                }
            };

    private NetStatusListener networkListener = new NetStatusListener() {
        @Override
        public void onNetStatusChange(boolean hasNetwork) {
            LogUtils.info("BroadcastPlayerProvider", "onNetStatusChange hasNetwork: " + hasNetwork
                    + ", bNeedRetryOnNetwork: " + hasNetworkError);
            // Auto-resume needs all four conditions: the network is back, the base class recorded
            // a network error, the player is not playing, and there is a playing list to resume.
            if (hasNetwork && hasNetworkError
                    && !FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()
                    && !FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfoList().isEmpty()) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
        }
    };

    /**
     * Every successful add, remove or like-status change resends the media info, so the page's
     * "like" flag follows the new state. The failure callbacks do nothing.
     */
    private final IFlowFavoriteManager.LikeBroadcastChangeListener favoriteChangeListener = new IFlowFavoriteManager.LikeBroadcastChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> list) {
            refreshMediaInfoOnFavoriteChange(list);
        }

        @Override
        public void onAddFailure(List<FlowContentID> list) {

        }

        @Override
        public void onLikeStatusChanged(List<FlowContentID> list, boolean isLiked) {
            refreshMediaInfoOnFavoriteChange(list);
        }

        @Override
        public void onRemove(List<FlowContentID> list) {
            refreshMediaInfoOnFavoriteChange(list);
        }

        @Override
        public void onRemoveFailure(List<FlowContentID> list) {

        }
    };
    /**
     * The changed ids are not inspected. The media info for whatever album is currently playing is
     * resent every time.
     */
    private void refreshMediaInfoOnFavoriteChange(List<FlowContentID> list){
        sendMediaInfo();
    }

    public BroadcastPlayerProvider(HippyContainerFragment<? extends HippyPageCallback> fragment, String entryPage) {
        this(fragment);
    }

    /**
     * An explicit channel given here takes precedence. onCreate falls back to the saved channel
     * only when channelId is empty.
     */
    public BroadcastPlayerProvider(HippyContainerFragment<? extends HippyPageCallback> fragment,
                            String channelId , String channelSource, ProvinceInfo channelInfo) {
        this(fragment);
        this.channelId = channelId;
        this.channelSource = channelSource;
        this.channelInfo = channelInfo;
    }

    public BroadcastPlayerProvider(HippyContainerFragment<? extends HippyPageCallback> fragment) {
        super(fragment);
    }

    /**
     * Obtained in onCreate. While it is null, loadChannelList takes the cached or fallback path
     * instead of the network request.
     */
    IBroadcastContractV3 broadcastContract;

    /**
     * Decides playability in this order: an index outside the PlayListManager list is not
     * playable; the index BroadcastHelper reports as current is playable; a BroadcastMediaBean
     * whose "song_play_url" extra is null or ends in ".m3u8" is not playable; anything else is
     * playable. For example, with 5 items, index 5 gives false, and a non-current index 2 whose
     * URL ends in ".m3u8" gives false.
     */
    private boolean isIndexPlayable(int index) {
        boolean canPlay = false;
        // index comes from the Hippy event. A value outside the play list is not playable.
        int current_index = new BroadcastHelper().getCurrentBroadcastIndex();
        List<BaseMediaBean> list =  PlayListManager.getInstance().getPlayList();
        if (index < 0 || index >= list.size()) {
            return false;
        }
        BroadcastMediaBean broadcastMediaBean  = null;

        if (list.get(index) instanceof BroadcastMediaBean) {
            broadcastMediaBean = (BroadcastMediaBean) list.get(index);
        }

        if (index == current_index) {
            canPlay = true;
        } else if (broadcastMediaBean != null) {
            String mediaUrl =  broadcastMediaBean.getExtras().getString("song_play_url");
            if (mediaUrl == null || mediaUrl.endsWith(".m3u8")) {
                canPlay = false;
            } else {
                canPlay = true;
            }
        } else {
            canPlay = true;
        }

        return canPlay;
    }

    /**
     * Returns 1 for on air, 2 for finished and 0 otherwise. On air is checked first, so an item
     * that meets both checks gets 1.
     */
    private int getPlayTag(BroadcastMediaBean broadcastMediaBean) {
        int tag = 0;
        if (playTagResolver.isOnAir(broadcastMediaBean)) {
            tag = 1;
        } else if (playTagResolver.isFinished(broadcastMediaBean)) {
            tag = 2;
        }
        return tag;
    }

    /**
     * Compares media type and id with TextUtils.equals. Source info is not compared, so items with
     * the same type and id from different sources both count as current. With no current media,
     * nothing is current.
     */
    private boolean isCurrentMedia(FlowMediaBasicInfo musicInfo) {
        FlowMediaBasicInfo currentItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentItem == null) {
            return false;
        }
        return TextUtils.equals(currentItem.getType(), musicInfo.getType())
                && TextUtils.equals(currentItem.getId().getId(), musicInfo.getId().getId());
    }

    /**
     * isFavored is the state the page shows: true removes the favorite and false adds it. The
     * action targets the currently playing album (the channel), not the program, and does nothing
     * when there is no playing album.
     */
    @SuppressLint("CheckResult")
    private void toggleFavorite(boolean isFavored) {
        FlowPlayingAlbumInfo currentPlayingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (currentPlayingAlbumInfo == null) {
            return;
        }

        if (isFavored) {
            List<FlowContentID> idList = new ArrayList<>();
            idList.add(new FlowContentID(currentPlayingAlbumInfo.id.getId(), currentPlayingAlbumInfo.id.getSourceInfo()));
            FlowLike.removeFavoriteBroadcastByIds(idList)
                    .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                        @Override
                        public void onSuccess(FlowContentResponseBase response) throws Exception {
                            // The isAdded check keeps the toast and media-info event from firing
                            // after the fragment has been detached.
                            if (engineContext.isAdded()) {
                                ToastUtils2.showToastRes(R.string.details_unfavor_toast);
                                sendMediaInfo();
                            }

                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException e) {
                            if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                // retry after the login issue has been resolved
                                BizErrorHandler.notifyBizError(e, () -> {
                                    toggleFavorite(isFavored);
                                    return null;
                                });
                            }
                            // The failure toast is shown even when a retry has been scheduled
                            // through notifyBizError.
                            if (engineContext.isAdded()) {
                                ToastUtils2.showToastRes(R.string.details_unfavor_toast_failed);
                            }
                        }
                    });
        } else {
            // Builds a new album object that carries only id, title and cover from the playing
            // album. All other fields keep their defaults.
            FlowBroadcastAlbumInfo broadcastAlbumInfo = new FlowBroadcastAlbumInfo();
            broadcastAlbumInfo.id = new FlowContentID(currentPlayingAlbumInfo.id.getId(), currentPlayingAlbumInfo.id.getSourceInfo());
            broadcastAlbumInfo.title = currentPlayingAlbumInfo.title;
            broadcastAlbumInfo.cover = currentPlayingAlbumInfo.cover;
            FlowLike.addFavoriteBroadcast(broadcastAlbumInfo)
                    .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                        @Override
                        public void onSuccess(FlowContentResponseBase response) throws Exception {
                            if (engineContext.isAdded()) {
                                ToastUtils2.showToastRes(R.string.details_favor_toast);
                                sendMediaInfo();
                            }
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException e) {
                            if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                // retry after the login issue has been resolved
                                BizErrorHandler.notifyBizError(e, () -> {
                                    toggleFavorite(isFavored);
                                    return null;
                                });
                            }
                            // Unlike the removal path, the failure toast is skipped when the
                            // internal error code is 13002.
                            if (engineContext.isAdded() && e.getErrorMessage().getCodeInternal() != 13002) {
                                ToastUtils2.showToastRes(R.string.details_favor_toast_failed);
                            }
                        }
                    });
        }
    }

    /**
     * Returns false, and changes nothing except manualControl, when currentIndex is unknown or
     * already at the last entry. For example, with 3 channels and currentIndex 1 it plays index 2;
     * at currentIndex 2 it returns false. currentIndex moves before quickPlay reports back, and
     * sendNavigationState later realigns it when the playing album is found in the list.
     */
    private boolean playNextTrack() {
        manualControl = true;
        if (broadcastList == null || currentIndex < 0 || currentIndex >= broadcastList.size() - 1) {
            return false;
        }

        // Maps the channel entry onto a quick-play request of type "broadcast" with an empty
        // subtype, using the large cover as the image.
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        BroadcastFeedItem broadcastFeedItem = broadcastList.get(++currentIndex);
        feedItem.setId(String.valueOf(broadcastFeedItem.getId()));
        feedItem.setImageUrl(broadcastFeedItem.getCoverLarge());
        feedItem.setTitle(broadcastFeedItem.getName());
        feedItem.setType("broadcast");
        feedItem.setSubType("");
        feedItem.setSourceInfo(broadcastFeedItem.getSourceInfo());
        feedItem.setFrom(broadcastFeedItem.getFrom());
        quickPlay(feedItem,
                new IQuickPlayContract.QuickPlayCallback() {
                    @Override
                    public void onPlaySuccess(QuickPlayFeedItem item) {
                        sendBufferingState(false);
                    }

                    @Override
                    public void onPlayFailed(QuickPlayFeedItem item, int errorCode, ServerErrorMessage errorMessage) {
                        sendBufferingState(false);
                    }
                });
        // Sent right after the request so the page shows buffering and a 0/0 progress bar at once.
        // Both quickPlay callbacks clear buffering, whatever the outcome.
        sendBufferingState(true);
        sendProgress(0, 0);

        return true;
    }

    /**
     * Needs currentIndex to be at least 1. At 0 or -1 it returns false, though manualControl has
     * already been set.
     */
    private boolean playPreviousTrack() {
        manualControl = true;
        if (broadcastList == null || currentIndex < 1) {
            return false;
        }
        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
        BroadcastFeedItem broadcastFeedItem = broadcastList.get(--currentIndex);
        feedItem.setId(String.valueOf(broadcastFeedItem.getId()));
        feedItem.setImageUrl(broadcastFeedItem.getCoverLarge());
        feedItem.setTitle(broadcastFeedItem.getName());
        feedItem.setType("broadcast");
        feedItem.setSubType("");
        feedItem.setSourceInfo(broadcastFeedItem.getSourceInfo());
        feedItem.setFrom(broadcastFeedItem.getFrom());
        quickPlay(feedItem,
                new IQuickPlayContract.QuickPlayCallback() {
                    @Override
                    public void onPlaySuccess(QuickPlayFeedItem item) {
                        sendBufferingState(false);
                    }

                    @Override
                    public void onPlayFailed(QuickPlayFeedItem item, int errorCode, ServerErrorMessage errorMessage) {
                        sendBufferingState(false);
                    }
                });
        sendBufferingState(true);
        sendProgress(0, 0);

        return true;
    }

    /**
     * Reloads only when current media is a broadcast program, an album is playing, currentIndex is
     * inside the list and the album id differs from that entry's id. For example, with list
     * [A,B,C] and currentIndex 1, a playing album C triggers a reload while B does nothing. With
     * currentIndex -1 it only logs.
     */
    private void checkChannelList() {
        FlowMediaBasicInfo musicInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        FlowPlayingAlbumInfo albumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (!(musicInfo instanceof FlowBroadcastProgramMediaInfo)) {
            LogUtils.warn("BroadcastPlayerProvider", "refreshChannelList no current media");
        } else if (albumBean == null) {
            LogUtils.warn("BroadcastPlayerProvider", "refreshChannelList albumBean is null");
        } else if (currentIndex >= broadcastList.size() || currentIndex < 0) {
            LogUtils.warn("BroadcastPlayerProvider", "refreshChannel currentIndex out of size");
        } else {
            BroadcastFeedItem broadcastFeedItem = broadcastList.get(currentIndex);
            String itemId = broadcastFeedItem.getId();
            if (!TextUtils.equals(albumBean.id.getId(), itemId)) {
                loadChannelList();
            }
        }
    }

    /**
     * Takes one of two paths. Without a channelId or contract, it uses the cached list from
     * BroadcastChannelManager, or a one-entry list built from the playing album if none is cached.
     * Otherwise it requests the list from the network. Both paths cache the result, then send the
     * channel list and the navigation state.
     */
    private void loadChannelList() {
        if (TextUtils.isEmpty(channelId)) {
            channelId = BroadcastChannelManager.getInstance().loadModuleType();
            channelSource = BroadcastChannelManager.getInstance().loadModuleSubType();
            channelInfo = BroadcastChannelManager.getInstance().loadProvinceInfo();
        }
        if (TextUtils.isEmpty(channelId) || broadcastContract == null) {
            List<BroadcastFeedItem> list = BroadcastChannelManager.getInstance().loadChannelList();
            if (list == null) {
                FlowPlayingAlbumInfo albumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                BroadcastFeedItem feedItem = new BroadcastFeedItem();
                if (albumBean != null && !TextUtils.isEmpty(albumBean.id.getId())) {
                    feedItem.setName(albumBean.title);
                    try {
                        // Guarded so that a throw from setId is only logged, and the item still
                        // gets its other fields.
                        feedItem.setId(albumBean.id.getId());
                    } catch (Throwable e) {
                        LogUtils.error("BroadcastPlayerProvider", e.getMessage());
                    }
                    feedItem.setSourceInfo(albumBean.id.getSourceInfo());
                    feedItem.setFrom(albumBean.from);
                    feedItem.setCoverSmall(albumBean.cover);
                    feedItem.setSourceInfo(albumBean.id.getSourceInfo());
                }
                // Even with no playing album, the list holds one entry, which is then empty.
                list = new ArrayList<>();
                list.add(feedItem);
            }
            broadcastList = list;
            BroadcastChannelManager.getInstance().cacheChannelList(broadcastList);
            sendChannelList(broadcastList);
            sendNavigationState();
        } else {
            FlowPlayingAlbumInfo albumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
            // Left empty when no album is playing. The request is then made without a source.
            String sourceInfo = "";
            if (albumBean != null) {
                sourceInfo = albumBean.id.getSourceInfo();
            }
            // The returned Disposable is kept in broadcastRequest. On success the response's list
            // replaces broadcastList wholesale.
            broadcastRequest = broadcastContract.getBroadcastAll(
                    channelId, channelSource, channelInfo, 0, 1, sourceInfo, new IBroadcastContractV3.BroadcastsSecondCallback() {
                        @Override
                        public void onBroadcastsSecondRequestSuccess(GetBroadcastsSecondPageResponse getBroadcastsSecondPageResponse) {
                            broadcastList = getBroadcastsSecondPageResponse.getBroadcastList();
                            BroadcastChannelManager.getInstance().cacheChannelList(broadcastList);
                            sendChannelList(getBroadcastsSecondPageResponse.getBroadcastList());
                            sendNavigationState();
                        }

                        @Override
                        public void onRequestError(int errorCode, int msgId, ServerErrorMessage errorMessage, boolean showToast) {
                            LogUtils.info("BroadcastPlayerProvider", "requestBroadcastsSecondaryPage onRequestError errorCode: " + errorCode);
                            sendErrorState(errorMessage);
                            // When account verification reports failure, the whole load runs
                            // again. It takes the same network branch while channelId and the
                            // contract are still set.
                            ForceLoginHelper.getInstance().verifyAndHandleAccount(errorMessage, LoginFrom.LOGIN_BROADCAST_PLAY, new AccountVerifyCallback() {
                                @Override
                                public void onFail() {
                                    loadChannelList();
                                }
                            });
                        }
                    });
        }
    }

    private Disposable broadcastRequest;

    /**
     * A paused player is started before seeking, so seeking from the page also resumes playback.
     */
    private void seekProgress(long progress) {
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
            FlowBizServiceProvider.getFlowPlayCtrl().play();
        }
        FlowBizServiceProvider.getFlowPlayCtrl().seekTo(progress);
    }

    /**
     * Nothing is sent unless sendMediaInfo succeeds, that is, unless a broadcast program and its
     * album are playing. The last position is pushed here only while the player is pausing;
     * otherwise progress is left to onProgressChanged.
     */
    private void syncPlayerState() {
        if (!sendMediaInfo()) {
            return;
        }
        sendPlayStatus(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
            sendProgress(FlowBizServiceProvider.getFlowPlayCtrl().getDuration(),
                    FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress());
        }
    }

    /**
     * Sends every entry with currentItem false; the page gets the playing channel from the
     * navigation state instead. id and albumId both carry the channel id, and string concatenation
     * turns a null id into the text "null".
     */
    private void sendChannelList(List<BroadcastFeedItem> broadcastFeedItems) {
        HippyArray hippyArray = new HippyArray();
        for (BroadcastFeedItem broadcastFeedItem : broadcastFeedItems) {
            HippyMap item = new HippyMap();
            item.pushString("title", broadcastFeedItem.getName());
            item.pushString("id", ""+broadcastFeedItem.getId());
            item.pushString("albumId", ""+broadcastFeedItem.getId());
            item.pushString("sourceInfo", broadcastFeedItem.getSourceInfo());
            item.pushString("elementType", "broadcast");
            item.pushString("from", broadcastFeedItem.getFrom());
            item.pushString("coverImage", broadcastFeedItem.getCoverSmall());
            item.pushBoolean("currentItem", false);
            hippyArray.pushMap(item);
        }

        HippyMap map = new HippyMap();
        map.pushArray("channelList", hippyArray);
        engineContext.sendMapEvent(map, "hippy_event_broadcast_channel");
    }

    /**
     * Returns true only after sending media info for a broadcast program with a playing album.
     * Non-broadcast media sends a stop status, which manualControl can suppress, and returns
     * false. A missing album returns false without sending anything. The tag comes from converting
     * the program to a BroadcastMediaBean, and "like" is looked up by album id.
     */
    private boolean sendMediaInfo() {
        FlowMediaBasicInfo musicInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (!(musicInfo instanceof FlowBroadcastProgramMediaInfo)) {
            LogUtils.warn("BroadcastPlayerProvider", "showMediaInfo no current media");
            sendStopStatus();
            return false;
        }
        FlowPlayingAlbumInfo albumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (albumBean == null) {
            return false;
        }

        LogUtils.info("BroadcastPlayerProvider", "sendMusicInfo item: " + musicInfo.getTitle());
        HippyMap item = new HippyMap();
        FlowBroadcastProgramMediaInfo mediaInfo = (FlowBroadcastProgramMediaInfo) musicInfo;
        item.pushString("id", musicInfo.getId().getId());
        item.pushString("sourceInfo", musicInfo.getId().getSourceInfo());
        item.pushString("elementType", "broadcast");
        item.pushString("name", mediaInfo.channelName);
        item.pushString("audioName", mediaInfo.programName);
        item.pushString("coverImage", albumBean.cover);
        item.pushString("albumId", albumBean.id.getId());
        item.pushString("from", albumBean.from);
        item.pushInt("tag", getPlayTag(BeanConverter.flowBroadcastMediaBeanConverter(mediaInfo)));

        item.pushBoolean("like", LikeManager.getInstance().isLiked(albumBean.id.getId()));

        engineContext.sendMapEvent(item, "hippy_event_broadcast_media_info");
        // Media info is always followed by the navigation state, which also re-syncs currentIndex
        // with the album just sent.
        sendNavigationState();
        return true;
    }

    /**
     * For an empty playing list, logs, shows a fixed toast and sends no event. Every entry gets
     * the same albumId and the same global isPlaying value. Tag and duration are added only for
     * program items whose conversion is non-null.
     */
    private void sendPlayList() {
        List<FlowMediaBasicInfo> list = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfoList();
        if (list.size() == 0) {
            LogUtils.error("BroadcastPlayerProvider", "sendPlayList getList empty");
            ToastUtils2.showToast(ContextHolder2.getContext(), "当前页面无内容");
            return;
        }
        HippyArray hippyArray = new HippyArray();

        FlowPlayingAlbumInfo albumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        String albumId = "";
        if (albumBean != null) {
            albumId = albumBean.id.getId();
        }
        for (FlowMediaBasicInfo musicInfo : list) {
            HippyMap item = new HippyMap();
            item.pushString("title", musicInfo.getTitle());
            item.pushString("author", musicInfo.getSubTitle());
            item.pushString("albumId", albumId);
            item.pushString("sourceInfo", musicInfo.getId().getSourceInfo());
            item.pushString("elementType", "broadcast");
            item.pushString("itemId", musicInfo.getId().getId());
            item.pushBoolean("isCurrent", isCurrentMedia(musicInfo));
            if (musicInfo instanceof FlowBroadcastProgramMediaInfo) {
                FlowBroadcastProgramMediaInfo broadcastProgramMediaInfo = (FlowBroadcastProgramMediaInfo) musicInfo;
                BroadcastMediaBean broadcastMediaBean = BeanConverter.flowBroadcastMediaBeanConverter(broadcastProgramMediaInfo);
                if (broadcastMediaBean != null) {
                    Bundle extraBundle = broadcastMediaBean.getExtras();
                    item.pushInt("tag", getPlayTag(broadcastMediaBean));
                    String playTime = extraBundle.getString("start_time");
                    String endTime = extraBundle.getString("end_time");
                    // The duration text comes from the broadcast_program_duration format, filled
                    // with the "start_time" and "end_time" extras in that order.
                    item.pushString("duration", String.format(ContextHolder2.getContext().getString(R.string.broadcast_program_duration),
                            playTime, endTime));
                }
            }
            item.pushBoolean("isPlaying", FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());

            hippyArray.pushMap(item);
        }

        engineContext.sendArrayEvent(hippyArray, "music_player_music_list");
    }

    /**
     * A report of playing ends the manualControl window, so stop statuses are sent again from then
     * on. Type 3 marks this payload as play status on the shared player-status event.
     */
    private void sendPlayStatus(boolean isPlaying) {
        if (isPlaying) {
            manualControl = false;
        }
        HippyMap item = new HippyMap();
        item.pushBoolean("isPlaying", isPlaying);
        item.pushInt("type", 3);
        engineContext.sendMapEvent(item, "hippy_event_qq_music_play_player_status");
    }

    /**
     * Sends a payload-less stop event unless a user-driven switch is pending.
     */
    private void sendStopStatus() {
        if (manualControl) {
            return;
        }
        engineContext.sendMapEvent(null, "music_player_stop_status");
    }

    /**
     * Parameters are total first, then current, and type 1 marks the payload as progress. Callers
     * with the opposite order must swap them, as onProgressChanged does.
     */
    private void sendProgress(long total, long current) {
        HippyMap item = new HippyMap();
        item.pushLong("total", total);
        item.pushLong("current", current);
        item.pushInt("type", 1);
        engineContext.sendMapEvent(item, "hippy_event_qq_music_play_player_status");
    }

    /**
     * This navigator query also carries out the switch. It returns playPreviousTrack's result, so
     * true means the previous channel has already been requested.
     */
    @Override
    public boolean canPlayPrevious() {
        return playPreviousTrack();
    }

    /**
     * Like canPlayPrevious, it switches channels at once and reports whether it did.
     */
    @Override
    public boolean playNext() {
        return playNextTrack();
    }

    /**
     * Scans the whole list for the playing album id. The last match becomes currentIndex, and with
     * no match currentIndex keeps its old value while both buttons are disabled. For example, with
     * 4 channels and a match at index 0, enablePre is false and enableNext is true. Type 5 marks
     * the payload as navigation state.
     */
    void sendNavigationState() {
        boolean canPlayNext = false;
        boolean canPlayPrevious = false;
        HippyMap item = new HippyMap();
        FlowPlayingAlbumInfo albumBean = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (broadcastList != null && albumBean != null) {
            int matchedIndex = -1;
            for (int i = 0; i < broadcastList.size(); i++) {
                if (String.valueOf(broadcastList.get(i).getId()).equals(albumBean.id.getId())) {
                    currentIndex = i;
                    matchedIndex = i;
                }
            }
            if (matchedIndex >= 0) {
                if (matchedIndex > 0) {
                    canPlayPrevious = true;
                }
                if (matchedIndex < broadcastList.size() - 1) {
                    canPlayNext = true;
                }
            }
        }

        item.pushBoolean("enableNext",canPlayNext);
        item.pushBoolean("enablePre",canPlayPrevious);
        item.pushInt("type", 5);
        engineContext.sendMapEvent(item, "hippy_event_qq_music_play_player_status");
    }

    /**
     * Reports the player's actual play state before clearing buffering.
     */
    @Override
    protected void onLoadingEnd() {
        sendPlayStatus(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
        sendBufferingState(false);
    }

    @Override
    protected void onLoadingStart() {
        sendBufferingState(true);
    }

    /**
     * Clears buffering and reports paused before the base class handles the error.
     */
    @Override
    protected void onPlayError(int errorCode, String errorMsg) {
        sendBufferingState(false);
        sendPlayStatus(false);
        super.onPlayError(errorCode, errorMsg);
    }

    /**
     * 播放/暂停
     *
     * @param isPlaying
     */
    @Override
    protected void onPlayStatusChanged(boolean isPlaying) {
        // The play status goes first, so a playing report clears manualControl before
        // sendMediaInfo can decide whether to send a stop status.
        sendPlayStatus(isPlaying);
        sendMediaInfo();
        super.onPlayStatusChanged(isPlaying);
    }

    /**
     * 播放进度更新
     *
     * @param current
     * @param total
     */
    @Override
    protected void onProgressChanged(long current, long total) {
        // Progress is forwarded only for broadcast programs; other media is logged and dropped.
        // The arguments are swapped here to match sendProgress(total, current).
        if (!(FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo() instanceof FlowBroadcastProgramMediaInfo)) {
            LogUtils.error("BroadcastPlayerProvider", "item song type error");
            return;
        }

        sendProgress(total, current);
    }

    @Override
    protected void onPlayStop() {
        // An empty playing list pops this page through FlowRouter. Otherwise a stop status is
        // sent, which manualControl may suppress.
        List<FlowMediaBasicInfo> list = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfoList();
        if (list.size() == 0) {
            FlowRouter.getInstance().pop();
        } else {
            sendStopStatus();
        }
    }

    /**
     * Re-sends the player state and reloads the channel list.
     */
    @Override
    public void onHide() {
        syncPlayerState();
        loadChannelList();
    }

    /**
     * Clearing the channel fields makes loadChannelList re-read the saved channel from
     * BroadcastChannelManager before requesting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCMDEvent(String event) {
        if ("FUSION_SEMANTIC_OPEN_PLAYER".equals(event)
                || "FUSION_SEMANTIC_REFRESH_BROADCAST_CHANNEL_LIST".equals(event)) {
            channelId = null;
            channelSource = null;
            channelInfo = null;
            loadChannelList();
        }
    }

    /**
     * EventBus delivers every posted String to both String subscribers, so each one filters by its
     * own event names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String event) {
        if ("PLAYER_CTRL_EVENT".equals(event)) {
            sendMediaInfo();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent event) {
        // Events for another page are dropped before the base class sees them. Matching ones go to
        // the base class first and are then handled by type here.
        if (isEventNotForThisPage(event)) {
            return;
        }
        super.onUserEvent(event);
        switch (event.type) {
            case 800: {
                final HippyMap map = event.params;
                if (map != null) {
                    int controlType = map.getInt("controlType");
                    LogUtils.info("BroadcastPlayerProvider", "TYPE_PLAYER_CONTROL: " + controlType);
                    // controlType 0 toggles play and pause and then resends the program list; 1
                    // and 2 move to the next and previous channel. Any other value is only logged.
                    switch (controlType) {
                        case 0:
                            if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                                PlayCostDaemon.recordEventWithMessage(800,
                                        "broadcast", "play");
                                FlowBizServiceProvider.getFlowPlayCtrl().play();
                            } else {
                                FlowBizServiceProvider.getFlowPlayCtrl().pause();
                            }
                            sendPlayList();
                            break;
                        case 1:
                            PlayCostDaemon.recordEventWithMessage(800,
                                    "broadcast", "next");
                            playNextTrack();
                            break;
                        case 2:
                            PlayCostDaemon.recordEventWithMessage(800,
                                    "broadcast", "pre");
                            playPreviousTrack();
                            break;
                    }
                }
            }
            break;
            case 804: {
                final HippyMap map = event.params;
                if (map != null) {
                    long progress = map.getLong("progress");
                    // Seeks to the page's "progress" value, resuming first if the player is
                    // paused.
                    seekProgress(progress);
                }
            }
            break;
            case 812: {
                final HippyMap map = event.params;
                if (map != null) {
                    int index = map.getInt("index");
                    // The index refers to the PlayListManager list checked by isIndexPlayable. An
                    // unplayable index only shows a toast, and only while the fragment is attached
                    // to an activity.
                    if (this.isIndexPlayable(index)) {
                        PlayCostDaemon.recordEventWithMessage(812,
                                "broadcast", "play");
                        FlowBizServiceProvider.getFlowMediaPlay().playCurrentPlayingMediaListWithIndex(index);
                    } else {
                        if (hostFragment.getActivity() != null) {
                            ToastUtils2.showToast("回放地址正在生成，请稍后重试");
                        }
                    }
                }
            }
            break;
            case 823: {
                // Resends the program list on request.
                sendPlayList();
            }
            break;
            case 826: {
                final HippyMap map = event.params;
                if (map != null) {
                    // Passes the page's current favorite flag, so true removes and false adds.
                    boolean isFavored = map.getBoolean("isFavored");
                    toggleFavorite(isFavored);
                }
            }
            break;
            case 821: {
                // Reloads the channel list on request.
                loadChannelList();
            }
            break;
            case 820: {
                final HippyMap map = event.params;
                if (map != null) {
                    // Set before validation, so an ignored request still suppresses stop statuses.
                    manualControl = true;
                    int index = map.getInt("index");
                    // Out-of-range indexes and the already-current index are ignored. Unlike next
                    // and previous, currentIndex changes only when quickPlay succeeds, and no
                    // buffering-start or progress reset is sent. For example, with 3 channels and
                    // currentIndex 0, index 2 plays channel 2, while index 0 or 3 does nothing.
                    if (broadcastList != null && index >= 0 && index < broadcastList.size() && index != currentIndex) {
                        QuickPlayFeedItem feedItem = new QuickPlayFeedItem();
                        BroadcastFeedItem broadcastFeedItem = broadcastList.get(index);
                        feedItem.setId(String.valueOf(broadcastFeedItem.getId()));
                        feedItem.setImageUrl(broadcastFeedItem.getCoverLarge());
                        feedItem.setTitle(broadcastFeedItem.getName());
                        feedItem.setType("broadcast");
                        feedItem.setSubType("");
                        feedItem.setSourceInfo(broadcastFeedItem.getSourceInfo());
                        feedItem.setFrom(broadcastFeedItem.getFrom());
                        quickPlay(feedItem,
                                new IQuickPlayContract.QuickPlayCallback() {
                                    @Override
                                    public void onPlaySuccess(QuickPlayFeedItem item) {
                                        currentIndex = index;
                                        sendBufferingState(false);
                                    }

                                    @Override
                                    public void onPlayFailed(QuickPlayFeedItem item, int errorCode, ServerErrorMessage errorMessage) {
                                        sendBufferingState(false);
                                    }
                                });
                    }
                }
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each registration here is undone in onDestroy. The contract is fetched before the
        // saved-channel fallback, so loadChannelList can take the network path once channelId is
        // set.
        FlowBizServiceProvider.getFlowMediaPlay().registerCurrentPlayingMediaChangeListener(playingChangeListener);
        NetworkMonitor.getInstance().addListener(networkListener);
        broadcastContract = TaesManager.getInstance().getApi(IBroadcastContractV3.class);
        EventBus.getDefault().register(this);
        BroadcastChannelManager.getInstance().setNavigator(this);
        if (TextUtils.isEmpty(channelId)){
            channelId = BroadcastChannelManager.getInstance().loadModuleType();
            channelSource = BroadcastChannelManager.getInstance().loadModuleSubType();
            channelInfo = BroadcastChannelManager.getInstance().loadProvinceInfo();
        }

        FlowBizServiceProvider.getFlowFavoriteListener().addBroadcastListChangeListener(favoriteChangeListener);
    }

    @Override
    public void onDestroy() {
        // Unregisters the same listeners, EventBus subscription, navigator and favorite listener
        // that onCreate added.
        super.onDestroy();
        FlowBizServiceProvider.getFlowMediaPlay().unregisterCurrentPlayingMediaChangeListener(playingChangeListener);
        NetworkMonitor.getInstance().removeListener(networkListener);
        EventBus.getDefault().unregister(this);
        BroadcastChannelManager.getInstance().releaseNavigator();
        FlowBizServiceProvider.getFlowFavoriteListener().removeBroadcastListChangeListener(favoriteChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the current player state each time the page resumes.
        syncPlayerState();
    }
}
