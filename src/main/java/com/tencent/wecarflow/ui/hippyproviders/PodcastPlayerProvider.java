/*
 * Connects the current podcast or audiobook playback to a Hippy page in both directions. Listeners
 * for playlist index, list and paging errors, network, favorite, tone and EventBus events push the
 * current media, playlist, progress, control flags and favorite state to the page as map events.
 * The page's events drive play, paging, seeking, speed, tone and favoriting. onCreate registers
 * every listener and onDestroy removes each one, while onResume and onShow resend the whole player
 * state. The indexChanged flag swallows one stop notification after a track switch, and
 * shouldCloseFragments holds back removing player fragments until the next resume.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastBookChapterInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowFavoriteManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.LoadCallback;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.response.AudioBookSecondDetailResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.tts.ToneManger;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import taes.manager.TaesManager;

/**
 * Overrides the playback hooks of PlayerBaseProvider (loading, play status, progress, stop,
 * errors). engineContext, hasNetworkError and sendBufferingState are inherited from that base.
 */
public class PodcastPlayerProvider extends PlayerBaseProvider {

    private static final String TAG = "PodcastPlayerProvider";
    /**
     * Set when the playlist index changes. It is cleared either when a playing status is sent or
     * when sendStopStatus uses it up, so only one stop notification that arrives after an index
     * change is dropped instead of reaching the page.
     */
    private boolean indexChanged = false;
    /**
     * Bound to the main looper, so the delayed refresh after an index change touches the page from
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the playing list turns out empty. It is acted on and reset only in onResume.
     */
    boolean shouldCloseFragments = false;

    public PodcastPlayerProvider(HippyContainerFragment<? extends HippyPageCallback> container) {
        super(container);
    }

    /**
     * The name argument is ignored; this simply delegates to the one-argument constructor.
     */
    public PodcastPlayerProvider(HippyContainerFragment<? extends HippyPageCallback> container, String name) {
        this(container);
    }

    /**
     * 播放列表刷新回调
     */
    private PlayListManager.PlayIndexListener playerListener = new PlayListManager.PlayIndexListener() {

        @Override
        public void uploadProgress(
                BaseMediaBean item, long used) {

        }

        // The flag is raised at once, but the page refresh runs 500 ms later. Any stop
        // notification in that gap is swallowed by sendStopStatus. Each index change posts its own
        // refresh and none is cancelled, so quick switches cause several refreshes.
        @Override
        public void onIndexChanged(String msgId, int index) {
            indexChanged = true;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMediaInfo();
                    sendPlayList();
                    // The null argument is fine because refreshFavoriteStatus never reads its
                    // parameter; it always looks up the current album.
                    refreshFavoriteStatus(null);
                    sendSongControls();
                }
            }, 500);
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {
            // An empty playing list does not close the player fragments here. It only marks them
            // so that onResume removes them when the page comes back.
            if (FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfoList().isEmpty()) {
                shouldCloseFragments = true;
            }
            sendPlayList();
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int i) {
            sendPlayList();
        }

        @Override
        public void onInfoReloaded(boolean result) {
            sendPlayList();
        }
    };

    private ToneManger.ToneChangeListener toneChangeListener = new ToneManger.ToneChangeListener() {
        @Override
        public void onToneChange(ToneManger.Tone tone) {
            sendToneChange(tone.getValue());
        }
    };


    private NetStatusListener networkStatusListener = new NetStatusListener() {
        @Override
        public void onNetStatusChange(boolean hasNetwork) {
            LogUtils.info(TAG, "onNetStatusChange hasNetwork: " + hasNetwork +
                    ", bNeedRetryOnNetwork: " + hasNetworkError);
            // Playback restarts automatically only when four things hold together: the network has
            // just returned, the base recorded a network error, the player is not playing, and
            // there is still something in the list. The error flag is not reset in this listener.
            if (hasNetwork && hasNetworkError &&
                    !FlowBizServiceProvider.getFlowPlayCtrl().isPlaying() &&
                    !FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfoList().isEmpty()) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
        }
    };

    private IDetailsContract.DetailsCallback<RadioProgramResponseBean> radioDetailCallback = new IDetailsContract.DetailsCallback<RadioProgramResponseBean>() {
        @Override
        public void onLoadSuccess(RadioProgramResponseBean detail, int total) {
            // The status goes straight to sendSubscribeStatus, where only the value 1 means
            // favored. Any other value shows as not favored.
            int status = detail.getBasicInfo().getSubscribeStatus();
            sendSubscribeStatus(status);
        }

        // Errors are ignored here, so the page keeps whatever favorite state it showed last.
        @Override
        public void onRequestError(int errorCode, int msgId,
                ServerErrorMessage msg, boolean showToast) {

        }

        @Override
        public boolean isByUser() {
            return false;
        }
    };

    private IDetailsContract.DetailsCallback<AudioBookSecondDetailResponseBean> bookDetailCallback = new IDetailsContract.DetailsCallback<AudioBookSecondDetailResponseBean>() {
        @Override
        public void onLoadSuccess(AudioBookSecondDetailResponseBean detail, int total) {
            // The book detail status is passed through the same way, so 1 means favored and any
            // other value means not favored.
            int status = detail.getFavor_status();
            sendSubscribeStatus(status);
        }

        @Override
        public void onRequestError(int errorCode, int msgId,
                ServerErrorMessage msg, boolean showToast) {

        }

        @Override
        public boolean isByUser() {
            return false;
        }
    };

    /**
     * Called when loading an earlier or later page of the playlist fails. It clears the buffering
     * indicator and shows the server's toast text if there is one, or a fixed fallback message
     * otherwise.
     */
    private PlayListManager.PageErrorListener playListErrorListener = new PlayListManager.PageErrorListener() {
        @Override
        public void onPreError(ServerErrorMessage message) {
            sendBufferingState(false);
            if (message != null && !TextUtils.isEmpty(message.getToastMsg())) {
                ToastUtils2.showShortToast(ContextHolder2.getContext(), message.getToastMsg());
            } else {
                ToastUtils2.showShortToast(ContextHolder2.getContext(),
                        "获取播放列表失败，请稍后重试");
            }
        }

        @Override
        public void onNextError(ServerErrorMessage message) {
            // Same handling as onPreError, for a failure while loading the following page.
            sendBufferingState(false);
            if (message != null && !TextUtils.isEmpty(message.getToastMsg())) {
                ToastUtils2.showShortToast(ContextHolder2.getContext(), message.getToastMsg());
            } else {
                ToastUtils2.showShortToast(ContextHolder2.getContext(),
                        "获取播放列表失败，请稍后重试");
            }
        }
    };


    /**
     * A successful add or remove re-reads the favorite state of the current album. The changed ids
     * are passed along but never read, and failures are ignored.
     */
    private IFlowFavoriteManager.LikePodcastChangeListener podcastFavoriteListener =
            new IFlowFavoriteManager.LikePodcastChangeListener() {
                @Override
                public void onAdd(List<FlowContentID> id) {
                    refreshFavoriteStatus(id);
                }

                @Override
                public void onAddFailure(List<FlowContentID> id) {

                }

                @Override
                public void onRemove(List<FlowContentID> id) {
                    refreshFavoriteStatus(id);
                }

                @Override
                public void onRemoveFailure(List<FlowContentID> id) {

                }
            };

    /**
     * Same as the podcast listener, but for book favorite changes; failures again leave the page
     * unchanged.
     */
    private IFlowFavoriteManager.LikeBookChangeListener bookFavoriteListener =
            new IFlowFavoriteManager.LikeBookChangeListener() {
                @Override
                public void onAdd(List<FlowContentID> id) {
                    refreshFavoriteStatus(id);
                }

                @Override
                public void onAddFailure(List<FlowContentID> id) {

                }

                @Override
                public void onRemove(List<FlowContentID> id) {
                    refreshFavoriteStatus(id);
                }

                @Override
                public void onRemoveFailure(List<FlowContentID> id) {

                }
            };

    /**
     * Matches on the type string and the id string only, so two items with the same id but a
     * different sourceInfo count as the same media. It returns false when nothing is playing. The
     * playlist uses this to set each row's isCurrent flag.
     */
    private boolean isSameAsCurrentMedia(FlowMediaBasicInfo info) {
        FlowMediaBasicInfo current = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (current == null) {
            return false;
        }
        return TextUtils.equals(current.getType(), info.getType())
                && TextUtils.equals(current.getId().getId(), info.getId().getId());
    }

    /**
     * isFavored is the state the page reports before the toggle: true removes the current album
     * from favorites and false adds it. The API used depends on the class of the current item,
     * podcast episode or book chapter. If the album is null or the item is of another type,
     * nothing is requested and no toast is shown. Results reach the page only while engineContext
     * is still added.
     */
    private void toggleFavorite(boolean isFavored) {
        FlowMediaBasicInfo info = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (info == null) {
            LogUtils.warn(TAG, "changeLike item is null");
            return;
        }
        final FlowPlayingAlbumInfo album = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();


        if (isFavored) {
            if (info instanceof FlowPodcastInfo && album != null) {
                final List<FlowContentID> list = new ArrayList<>();
                // The favorite is keyed by the album's id and source, not by the episode that is
                // playing.
                list.add(new FlowContentID(album.id.getId(), album.id.getSourceInfo()));
                FlowLike.removeFavoritePodcastByIds(list).subscribe(new FlowObserver<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase result) {
                        // Skips the toast and the page update once the container is no longer
                        // added, so a late response does not touch a detached page.
                        if (engineContext.isAdded()) {
                            ToastUtils2.showToastRes(R.string.radio_unfavor_toast);
                            sendSubscribeStatus(0);
                        }
                    }

                    @Override
                    public void onError(FlowBizErrorException error) {
                        // When BizErrorHandler reports the error as handled, a retry that calls
                        // toggleFavorite again with the same flag is passed to notifyBizError. The
                        // failure toast is still shown either way.
                        if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            // retry after the error has been handled
                            BizErrorHandler.notifyBizError(error, () -> {
                                toggleFavorite(true);
                                return null;
                            });
                        }
                        if (engineContext.isAdded()) {
                            ToastUtils2.showToastRes(R.string.radio_unfavor_fail_toast);
                        }
                    }
                });
            } else if (info instanceof FlowPodcastBookChapterInfo && album != null) {
                final List<FlowContentID> list = new ArrayList<>();
                list.add(new FlowContentID(album.id.getId(), album.id.getSourceInfo()));
                // Book removal goes through the book favorite API but also uses the album id,
                // following the same success and error pattern as the podcast branch.
                FlowLike.removeFavoriteBookByIds(list).subscribe(new FlowObserver<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase result) {
                        if (engineContext.isAdded()) {
                            ToastUtils2.showToastRes(R.string.book_unfavor_toast);
                            sendSubscribeStatus(0);
                        }
                    }

                    @Override
                    public void onError(FlowBizErrorException error) {
                        if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(error, () -> {
                                toggleFavorite(true);
                                return null;
                            });
                        }
                        if (engineContext.isAdded()) {
                            ToastUtils2.showToastRes(R.string.radio_unfavor_fail_toast);
                        }
                    }
                });
            }
        } else {
            if (info instanceof FlowPodcastInfo && album != null) {

                // Adding a podcast needs a full album object. The author is left empty, and the
                // cover is taken from the current episode rather than from the album.
                FlowPodcastAlbumInfo albumInfo = new FlowPodcastAlbumInfo();
                albumInfo.id = new FlowContentID(album.id.getId(), album.id.getSourceInfo());
                albumInfo.title = album.title;
                albumInfo.author = "";
                albumInfo.cover = info.getCover();
                FlowLike.addFavoritePodcast(albumInfo).subscribe(new FlowObserver<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase result) {
                        if (engineContext.isAdded()) {
                            ToastUtils2.showToastRes(R.string.radio_favor_toast);
                            sendSubscribeStatus(1);
                        }
                    }

                    @Override
                    public void onError(FlowBizErrorException error) {
                        if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(error, () -> {
                                toggleFavorite(false);
                                return null;
                            });
                        }
                        if (engineContext.isAdded()) {
                            ToastUtils2.showToastRes(R.string.radio_favor_fail_toast);
                        }
                    }
                });
            } else if (info instanceof FlowPodcastBookChapterInfo && album != null) {
                // Adding a book needs only the content id built from the album.
                FlowLike.addFavoriteBook(new FlowContentID(album.id.getId(), album.id.getSourceInfo())).subscribe(new FlowObserver<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase result) {
                        if (engineContext.isAdded()) {
                            ToastUtils2.showToastRes(R.string.book_favor_toast);
                            sendSubscribeStatus(1);
                        }
                    }

                    @Override
                    public void onError(FlowBizErrorException error) {
                        if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(error, () -> {
                                toggleFavorite(false);
                                return null;
                            });
                        }
                        if (engineContext.isAdded()) {
                            ToastUtils2.showToastRes(R.string.book_favor_fail_toast);
                        }
                    }
                });
            }
        }
    }

    /**
     * Seeking while paused starts playback first, so a seek from the page always leaves the player
     * playing.
     */
    private void seekProgress(long progress) {
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
            FlowBizServiceProvider.getFlowPlayCtrl().play();
        }
        FlowBizServiceProvider.getFlowPlayCtrl().seekTo(progress);
    }

    /**
     * Order matters here. If sendMediaInfo fails, it has already sent the stop status and nothing
     * else is pushed. Otherwise the playing state and control flags follow, and progress is sent
     * only while paused.
     */
    private void syncPlayerState() {
        // 同步歌曲信息
        if (!sendMediaInfo()) return;
        // 同步播放状态
        sendPlayingStatus(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());

        // 同步播放控制按钮
        sendSongControls();

        // 当暂停判断是否需要同步进度条
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {

            sendProgress(FlowBizServiceProvider.getFlowPlayCtrl().getDuration(),
                    FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress()
            );
        }
    }

    /**
     * Returns false and sends the stop status when the item is neither a podcast episode nor a
     * book chapter, or when there is no album. The condition reads as (not podcast and not book)
     * or album is null. On success it pushes id, album id, source, type, title, album title, album
     * cover and origin, then the previous/next state.
     */
    private boolean sendMediaInfo() {
        FlowMediaBasicInfo item = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        FlowPlayingAlbumInfo album = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (!(item instanceof FlowPodcastInfo) && !(item instanceof FlowPodcastBookChapterInfo) || album == null) {
            LogUtils.warn(TAG, "showMediaInfo no current media");
            sendStopStatus();
            return false;
        }
        LogUtils.info(TAG, "sendMusicInfo item: " + item.getTitle());
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushString("id", item.getId().getId());
        hippyMap.pushString("albumId", album.id.getId());
        hippyMap.pushString("sourceInfo", item.getId().getSourceInfo());
        // Only podcast episodes also resend the current speed ratio as a separate event. Book
        // chapters get no multiplier event.
        if (item instanceof FlowPodcastInfo) {
            FlowPodcastInfo info = (FlowPodcastInfo) item;
            hippyMap.pushString("elementType", "radio");
            hippyMap.pushString("name", info.getTitle());
            hippyMap.pushString("audioName", album.title);
            hippyMap.pushString("coverImage", album.cover);
            hippyMap.pushString("from", info.from);
            HippyMap multipleMap = new HippyMap();
            multipleMap.pushDouble("multiple", FlowBizServiceProvider.getFlowPlayCtrl().getPlaySpeedRatio());
            engineContext.sendMapEvent(multipleMap, "hippy_event_podcast_reset_multiple");
        } else {
            FlowPodcastBookChapterInfo info = (FlowPodcastBookChapterInfo) item;
            hippyMap.pushString("elementType", "book");
            hippyMap.pushString("name", info.getTitle());
            hippyMap.pushString("audioName", album.title);
            hippyMap.pushString("coverImage", album.cover);
            hippyMap.pushString("from", info.from);
        }
        engineContext.sendMapEvent(hippyMap, "hippy_event_broadcast_media_info");
        sendPrevNextState();
        return true;
    }

    // 发送播放列表信息
    private void sendPlayList() {
        // Nothing is sent when there is no album or the list is empty, so the page keeps its last
        // list. total is the album's full count, which can be larger than the loaded list, and the
        // page uses it to decide whether to request more pages.
        List<FlowMediaBasicInfo> list = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfoList();
        FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (albumInfo == null) return;
        int total = albumInfo.total;
        if (list.size() == 0) {
            LogUtils.error(TAG, "sendPlayList getList empty");
            return;
        }
        HippyMap hippyMap = new HippyMap();
        HippyArray infos = new HippyArray();
        String album = albumInfo.id.getId();

        for (FlowMediaBasicInfo info : list) {
            HippyMap item = new HippyMap();

            item.pushString("title", info.getTitle());
            item.pushString("author", info.getSubTitle());
            item.pushString("albumId", album);
            item.pushString("sourceInfo", info.getId().getSourceInfo());

            // 不同类型的时长与序号字段分别处理
            String duration;
            if (info instanceof FlowPodcastBookChapterInfo) {
                FlowPodcastBookChapterInfo bookChapterInfo = (FlowPodcastBookChapterInfo) info;
                // A chapter's displayed duration comes from its word count, not from the player.
                // The word count is divided by 4.7 and truncated to an int; for example, 4700
                // words gives 1000, which is passed to formatDurationHms.
                duration = CommonUtils2.formatDurationHms((int) (bookChapterInfo.wordCount / 4.7));
                item.pushString("duration", duration);
                item.pushString("elementType", "book");
                item.pushInt("index", bookChapterInfo.index);
            } else if (info instanceof FlowPodcastInfo) {
                duration = CommonUtils2.formatDurationShort(info.getDuration());
                item.pushString("duration", duration);
                item.pushString("elementType", "radio");
                item.pushInt("index", ((FlowPodcastInfo) info).index);
            }
            item.pushString("itemId", info.getId().getId());

            item.pushBoolean("isCurrent", isSameAsCurrentMedia(info));
            // This is the player's global state, so it is the same on every row. The page has to
            // combine it with isCurrent to find the row that is actually playing.
            item.pushBoolean("isPlaying", FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
            infos.pushMap(item);
        }
        hippyMap.pushArray("playList", infos);
        hippyMap.pushInt("total", total);
        engineContext.sendMapEvent(hippyMap, "hippy_event_podcast_play_list_data");
    }

    /**
     * A playing status clears indexChanged, so a later genuine stop still reaches the page. type 3
     * separates this message from the progress (type 1) and previous/next (type 5) messages sent
     * under the same event name.
     */
    private void sendPlayingStatus(boolean isPlaying) {
        if (isPlaying) {
            indexChanged = false;
        }
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushBoolean("isPlaying", isPlaying);
        hippyMap.pushInt("type", 3);
        engineContext.sendMapEvent(hippyMap, "hippy_event_qq_music_play_player_status");
    }


    /**
     * Uses up the flag set by onIndexChanged. Exactly one stop after an index change is dropped,
     * and the next one is sent with a null payload.
     */
    private void sendStopStatus() {
        if (indexChanged) {
            indexChanged = false;
            return;
        }
        engineContext.sendMapEvent(null, "music_player_stop_status");
    }

    // 发送播放进度信息
    private void sendProgress(long duration, long progress) {
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushLong("total", duration);
        hippyMap.pushLong("current", progress);
        hippyMap.pushInt("type", 1);
        engineContext.sendMapEvent(hippyMap, "hippy_event_qq_music_play_player_status");
    }

    // 发送播放控制按钮信息
    private void sendSongControls() {
        FlowMediaBasicInfo info = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (info instanceof FlowPodcastBookChapterInfo) {
            sendSongControlFlags(true, false, false, false);
        } else if (info instanceof FlowPodcastInfo) {
            sendSongControlFlags(true, true, true, true);
        }
    }

    // 发送播放控制按钮信息
    private void sendSongControlFlags(boolean enableFavor, boolean enableBack, boolean enableForward, boolean enableMutiple) {
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushBoolean("enableFavor", enableFavor);
        hippyMap.pushBoolean("enableFallback", enableBack);
        // The back flag is sent under the key enableFallback, so the page must read that name.
        hippyMap.pushBoolean("enableForward", enableForward);
        hippyMap.pushBoolean("enableMultiple", enableMutiple);
        engineContext.sendMapEvent(hippyMap, "hippy_event_podcast_song_ctrl");
    }

    /**
     * Only exactly 1 counts as favored; 0, 2 or -1 all send false.
     */
    private void sendSubscribeStatus(int fav) {
        HippyMap params = new HippyMap();
        params.pushBoolean("isFavored", fav == 1);
        engineContext.sendMapEvent(params, "hippy_event_podcast_subscribe");
    }

    private void sendToneChange(String tone) {
        HippyMap params = new HippyMap();
        params.pushString("tone", tone);
        engineContext.sendMapEvent(params, "hippy_event_podcast_tone_change");
    }

    /**
     * The id argument is never used. When logged out, the page gets not favored. For radio the
     * synced favorite cache answers first; otherwise a detail request is made, and its callback
     * sends the state later. Books check the local favorite cache the same way. When nothing is
     * playing, the album is null or the type is neither radio nor book, nothing is sent.
     */
    private void refreshFavoriteStatus(List<FlowContentID> id) {
        if (!AccountProxy.getInstance().isLoggedIn()) {
            sendSubscribeStatus(0);
        } else {
            FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
            FlowMediaBasicInfo item = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            IDetailsContract contract = TaesManager.getInstance().getApi(IDetailsContract.class);
            if (item == null) {
                return;
            }

            if (item.getType().equals("radio") && albumInfo != null) {
                if (FavoriteManager.getInstance().containsSynced(albumInfo.id.getId())) {
                    int status = FavoriteManager.getInstance().isSynced(albumInfo.id.getId()) ? 1 : 0;
                    sendSubscribeStatus(status);
                } else {
                    contract.requestProgramListDetail(albumInfo.id.getId(), albumInfo.id.getSourceInfo(), 0, 0
                            , 2, "desc", true, radioDetailCallback);
                }
            } else if (item.getType().equals("book") && albumInfo != null) {
                if (FavoriteManager.getInstance().containsLocal(albumInfo.id.getId())) {
                    int status = FavoriteManager.getInstance().getLocalState(albumInfo.id.getId()) ? 1 : 0;
                    sendSubscribeStatus(status);
                } else {
                    contract.requestAudioBookListDetail(albumInfo.id.getId(), albumInfo.id.getSourceInfo(),
                            0, 0, 2, true, bookDetailCallback);
                }
            }
        }
    }

    /**
     * A new PlayListIndexHelper is created on every call. enableNext comes from hasPlayingList and
     * enablePre from hasPlayableCurrent, and both are sent as type 5 on the shared player-status
     * event.
     */
    void sendPrevNextState() {
        HippyMap params = new HippyMap();
        PlayListIndexHelper helper = new PlayListIndexHelper();
        params.pushBoolean("enableNext", helper.hasPlayingList());
        params.pushBoolean("enablePre", helper.hasPlayableCurrent());
        params.pushInt("type", 5);
        engineContext.sendMapEvent(params, "hippy_event_qq_music_play_player_status");
    }

    /**
     * Removes each PlayerHippyFragment in its own transaction. commitAllowingStateLoss lets this
     * run after the activity has saved its state without throwing. Any failure, such as a missing
     * activity, is only logged.
     */
    void removeDetailFragments() {
        try {
            FragmentManager fm = engineContext.getActivity().getSupportFragmentManager();
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof PlayerHippyFragment) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
                }
            }
        } catch (Throwable throwable) {
            LogUtils.error(TAG, throwable.getMessage());
        }
    }

    @Override
    protected void onLoadingEnd() {
        // Sends the real playing state before clearing the buffering indicator, so the page does
        // not show an idle state between the two.
        sendPlayingStatus(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
        sendBufferingState(false);
    }

    @Override
    protected void onLoadingStart() {
        sendBufferingState(true);
    }

    @Override
    protected void onPlayError(int what, String hint) {
        // Clears the buffering and playing indicators on the page before the base class handles
        // the error.
        sendBufferingState(false);
        sendPlayingStatus(false);
        super.onPlayError(what, hint);
    }

    /**
     * Each registration below has a matching removal in onDestroy. Registering with EventBus makes
     * both onUserEvent overloads receive events on the main thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PlayListManager.getInstance().addIndexListener(this.playerListener);
        NetworkMonitor.getInstance().addListener(this.networkStatusListener);
        PlayListManager.getInstance().addPageErrorListener(this.playListErrorListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addPodcastListChangeListener(podcastFavoriteListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addBookListChangeListener(bookFavoriteListener);
        ToneManger.getInstance().addToneListener(toneChangeListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayListManager.getInstance().removeIndexListener(playerListener);
        NetworkMonitor.getInstance().removeListener(networkStatusListener);
        PlayListManager.getInstance().removePageErrorListener(playListErrorListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removePodcastListChangeListener(podcastFavoriteListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removeBookListChangeListener(bookFavoriteListener);
        ToneManger.getInstance().removeToneListener(toneChangeListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resynchronizes first, then closes the player fragments if the playlist emptied while the
        // page was not visible.
        syncPlayerState();
        if (shouldCloseFragments) {
            removeDetailFragments();
            shouldCloseFragments = false;
        }
    }

    /**
     * Handles two string keys: one resends the media info and the other tells the page to close
     * its speed ratio list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String key) {
        if ("PLAYER_CTRL_EVENT".equals(key)) {
            sendMediaInfo();
        } else if ("PLAYER_CTRL_CLOSE_SPEEDRATIO_EVENT".equals(key)) {
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushString("extraAction", "close_speedratiolist");
            engineContext.sendMapEvent(hippyMap, "hippy_event_podcast_speedratiolist_event");
        }
    }

    @Override
    protected void onPlayStatusChanged(boolean hint) {
        super.onPlayStatusChanged(hint);
        sendPlayingStatus(hint);
        sendMediaInfo();
    }

    @Override
    protected void onProgressChanged(long progress, long duration) {
        FlowMediaBasicInfo item = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (item instanceof FlowPodcastBookChapterInfo || item instanceof FlowPodcastInfo) {
            sendProgress(duration, progress);
        } else {
            LogUtils.error(TAG, "item song type error");
        }
    }

    @Override
    protected void onPlayStop() {
        if (FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfoList().size() == 0) {
            FlowRouter.getInstance().pop();
        } else {
            sendStopStatus();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        syncPlayerState();
        refreshFavoriteStatus(null);
    }

    /**
     * Dispatches page events by type code. Every case reads its parameters only when params is
     * non-null and otherwise does nothing.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent event) {
        // Events claimed by isEventNotForThisPage skip both the base handling and this switch.
        if (isEventNotForThisPage(event)) return;
        super.onUserEvent(event);
        switch (event.type) {
            case 800:
                if (event.params != null) {
                    int controlType = event.params.getInt("controlType");
                    LogUtils.info(TAG, "TYPE_PLAYER_CONTROL: " + controlType);
                    switch (controlType) {
                        // Control 0 toggles play and pause. Only starting playback is recorded
                        // through PlayCostDaemon. The playlist is resent afterwards so its
                        // isPlaying flags follow.
                        case 0:
                            if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                                PlayCostDaemon.recordEventWithMessage(800,
                                        "podcast", "play");
                                FlowBizServiceProvider.getFlowPlayCtrl().play();
                            } else {
                                FlowBizServiceProvider.getFlowPlayCtrl().pause();
                            }
                            sendPlayList();
                            break;
                        case 1:
                            PlayCostDaemon.recordEventWithMessage(800,
                                    "podcast", "next");
                            // After moving to the next item, the list is resent, buffering is
                            // shown and progress is reset to 0 of 0 until the player reports real
                            // values.
                            FlowBizServiceProvider.getFlowPlayCtrl().next();
                            sendPlayList();
                            sendBufferingState(true);
                            sendProgress(0, 0);
                            break;
                        case 2:
                            PlayCostDaemon.recordEventWithMessage(800,
                                    "podcast", "pre");
                            // Same as control 1, but moves to the previous item.
                            FlowBizServiceProvider.getFlowPlayCtrl().pre();
                            sendPlayList();
                            sendBufferingState(true);
                            sendProgress(0, 0);
                            break;
                    }
                }
                break;

            case 825:
                // A paging request that the page waits on through the promise. Orientation 0 only
                // resends the list and rejects. When the loaded size already reaches the album
                // total (for example 50 of 50), a tail toast (orientation 1) or head toast (any
                // other value) is shown and the promise is rejected. Otherwise, for example 20 of
                // 50, another page is loaded.
                Promise promise = event.promise;
                if (event.params != null) {
                    int orientation = event.params.getInt("orientation");
                    FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                    if (albumInfo == null) return;
                    int total = albumInfo.total;
                    int current = PlayListManager.getInstance().getSize();
                    if (orientation == 0) {
                        sendPlayList();
                        promise.reject(null);
                    } else if (current >= total) {
                        ToastUtils2.showToastRes(orientation == 1 ? R.string.already_tail : R.string.already_head);
                        sendPlayList();
                        promise.reject(null);
                    } else {
                        PlayListManager.getInstance().loadList(orientation, false, 0,
                                new LoadCallback() {
                                    @Override
                                    public void onLoadSuccess(int size) {
                                        // A load that adds no items is treated like reaching the
                                        // end: toast, resend and reject. A positive size resolves
                                        // the promise.
                                        if (size <= 0) {
                                            ToastUtils2.showToastRes(orientation == 1 ? R.string.already_tail : R.string.already_head);
                                            sendPlayList();
                                            promise.reject(null);
                                        } else {
                                            promise.resolve(null);
                                        }
                                    }

                                    @Override
                                    public void upDateOffset(int index) {
                                        promise.resolve(null);
                                    }

                                    @Override
                                    public void onError(int what, ServerErrorMessage errMMessage) {
                                        ErrorToaster.showErrorToast(TAG, engineContext.getActivity(), what, errMMessage);
                                        sendPlayList();
                                        promise.reject(null);
                                    }

                                    @Override
                                    public void onFinish() {
                                        ToastUtils2.showToastRes(orientation == 1 ? R.string.already_tail : R.string.already_head);
                                        sendPlayList();
                                        promise.reject(null);
                                    }
                                }, true
                        );
                    }
                }
                break;

            case 812:
                if (event.params != null) {
                    PlayCostDaemon.recordEventWithMessage(812,
                            "podcast", "play");
                    // Plays the item at the page-supplied index within the current playing list.
                    int position = event.params.getInt("index");
                    FlowBizServiceProvider.getFlowMediaPlay().playCurrentPlayingMediaListWithIndex(position);
                }
                break;

            case 804:

                if (event.params != null) {
                    // Seeks to the given progress and resumes playback if paused.
                    long progress = event.params.getLong("progress");
                    seekProgress(progress);
                }
                break;

            case 819:
                if (event.params != null) {
                    if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    }
                    // The speed arrives as a double and is narrowed to float. Playback resumes
                    // first if paused.
                    float ratio = (float) event.params.getDouble("speed");
                    FlowBizServiceProvider.getFlowPlayCtrl().setPlaySpeedRatio(ratio);
                }
                break;

            case 818: {
                if (event.params != null) {
                    if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    }
                    // Moves forward by the given delta, resuming first if paused.
                    long delta = event.params.getLong("delta");
                    FlowBizServiceProvider.getFlowPlayCtrl().fastForward(delta);
                }
                break;
            }
            case 817: {
                if (event.params != null) {
                    if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    }
                    // Moves back by the given delta, resuming first if paused.
                    long delta = event.params.getLong("delta");
                    FlowBizServiceProvider.getFlowPlayCtrl().fastRewind(delta);
                }
                break;
            }

            case 826:
                if (event.params != null) {
                    // The page sends its current favorite state, which toggleFavorite inverts.
                    boolean favor = event.params.getBoolean("isFavored");
                    toggleFavorite(favor);
                }
                break;
            case 832: {
                if (event.params != null) {
                    // Records whether the player is open through ActivityUtils; this provider does
                    // not read it back.
                    boolean isShow = event.params.getBoolean("isOpen");
                    LogUtils.info(TAG, "onUserEvent 832 isOpen: " + isShow);
                    ActivityUtils.setPlayerShow(isShow);
                }
                break;
            }
            case 833:
                if (event.params != null) {
                    // Passes the tone string straight to the player controller.
                    String tone = event.params.getString("tone");
                    FlowBizServiceProvider.getFlowPlayCtrl().setTone(tone);
                }
                break;
            case 829: {
                if (event.params != null) {
                    // Records whether the controls are shown through ActivityUtils.
                    boolean isShow = event.params.getBoolean("isOpen");
                    ActivityUtils.setControlShow(isShow);
                }
                break;
            }
            default:
                break;
        }
    }
}
