/*
 * Connects the player page, a Hippy JS page, to the app's playback, play-list, favorites,
 * play-mode, network and VIP services. Service callbacks and player hooks become HippyMap events
 * sent through hostFragment.sendMapEvent, and page requests arrive as numbered HippyUserEvents in
 * onUserEvent, which calls the matching helper. onCreate registers the listeners and the EventBus
 * subscriber, and onDestroy removes them. Several fields are shared across methods.
 * cachedMediaList, cacheStartIdx and cacheEndIdx form a sliding window that sendCachedList moves
 * and the index-play event maps back. suppressStopStatus and switching smooth song changes,
 * setQuality holds a quality waiting for VIP, and playListResponse with musicInfoList holds the
 * similar-songs list that playMusicAt plays.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowDissId;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowFavoriteManager;
import com.tencent.wecarflow.bizsdk.services.IFlowMediaPlay;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.adapt.SongAddHelper;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.media.player.effect.SoundEffectManager;
import com.tencent.wecarflow.media.player.cache2.PlayerPreloader;
import com.tencent.wecarflow.playback2.LoadCallback;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.PlayListManager.PageErrorListener;
import com.tencent.wecarflow.playback2.PlayListManager.PlayIndexListener;
import com.tencent.wecarflow.playback2.PlayModeManagerProxy;
import com.tencent.wecarflow.playback2.BasePlayModeManager.PlayModeListener;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.favorite.CurrentValueStore;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.hippy.view.EventBusInvokeType;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.quality.QualityUtils;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import taes.manager.TaesManager;
import app.like.check.ErrorCenter;

/**
 * The player hooks come from PlayerBaseProvider and are overridden below: loading start and end,
 * buffering, progress, play status, stop and play error. hostFragment and eventSender are
 * inherited from it, because this class does not declare them.
 */
public class QQMusicPlayerJsDataProvider extends PlayerBaseProvider
{

    private static final String TAG = "QQMusicPlayerJsDataProvider";
    /**
     * Protected, so subclasses can add subscriptions to it. onDestroy clears it.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the last similar-songs response. playMusicAt passes its musicAlbumInfo and total to
     * playMusicList, and refuses to play while this is still null.
     */
    protected FlowMusicAlbum playListResponse;
    /**
     * Bound to the main looper, so the delayed media-change work runs on the UI thread, the same
     * thread the EventBus MAIN subscribers below use.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    // 是否屏蔽播放结束/暂停
    protected boolean suppressStopStatus = false;
    /**
     * Set to true only by the next and previous branches of controlPlayback. It is reset by the
     * delayed media-change runnable and by onPlayError.
     */
    protected boolean switching = false;
    /**
     * Set by the default or by the two-argument constructor. Only the value
     * ALBUM_PLAYER_TYPE_MIXED changes behaviour, in sendProgress and sendMusicInfo.
     */
    protected String playerType = "ALBUM_PLAYER_TYPE_MUSIC";
    /**
     * Holds a quality waiting for VIP, with -2 meaning none. onCreate resets it to -2,
     * selectQuality sets it, and musicVipObserver applies it and clears it. The sendVipPayPage
     * parameter of the same name hides this field inside that method.
     */
    private int setQuality;
    /**
     * A reference to PlayListManager's play list, taken by updateListCache. clearMediaCache
     * assigns a fresh empty list instead of clearing it, so a list handed over earlier is not
     * emptied by this class.
     */
    private List<BaseMediaBean> cachedMediaList = new ArrayList<>();
    /**
     * Registered with the bind service in onCreate and removed in onDestroy. It reacts only to VIP
     * changes.
     */
    private final EmptyBindStatusListener musicVipObserver = new EmptyBindStatusListener() {
        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
            LogUtils.info(TAG, "MusicVipData onChanged " + musicVipInfo+"--mSetQuality:"+setQuality);
            if (musicVipInfo != null && musicVipInfo.isVip) {
                // -2 means no pending quality choice. A quality selected without VIP is stored and
                // applied here once VIP status arrives.
                if (setQuality != -2){
                    int selectedQuality = setQuality;
                    QualityManager.getInstance().setQuality(
                            "from_player_quality_select", setQuality);
                    // The pending choice is cleared before the toast is shown, so it is applied
                    // only once.
                    setQuality = -2;
                    if (hostFragment.getActivity() != null && !hostFragment.getActivity().isFinishing()) {
                        ToastUtils2.showToast(hostFragment.getActivity(),
                                String.format(hostFragment.getActivity().getString(R.string.quality_selected),
                                        QualityUtils.qualityName(selectedQuality)));
                    }
                }
            } else {
                LogUtils.info(TAG, "musicVipInfo is null!");
                // A VIP update without VIP drops the pending choice, so a later VIP change does
                // not apply a stale quality.
                setQuality = -2;
            }
        }
    };
    /**
     * Together with cacheEndIdx, this is the half-open range [cacheStartIdx, cacheEndIdx) of
     * cachedMediaList last sent to the page. buildSongListArray adds the start to each row index,
     * and event 812 adds it back to the tapped index.
     */
    private int cacheStartIdx = 0;
    private int cacheEndIdx = 0;
    /**
     * Both callbacks first turn off the buffering indicator, then toast the server's message, or a
     * fixed fallback text when the message is absent or empty.
     */
    private PageErrorListener playListErrorListener = new PageErrorListener() {
        @Override
        public void onPreError(ServerErrorMessage serverErrorMessage) {
            sendBufferingState(false);
            if (serverErrorMessage != null && !TextUtils.isEmpty(serverErrorMessage.getToastMsg())) {
                ToastUtils2.showShortToast(ContextHolder2.getContext(),
                        serverErrorMessage.getToastMsg());
            } else {
                ToastUtils2.showShortToast(ContextHolder2.getContext(),
                        "获取播放列表失败，请稍后重试");
            }
        }

        @Override
        public void onNextError(ServerErrorMessage serverErrorMessage) {
            sendBufferingState(false);
            if (serverErrorMessage != null && !TextUtils.isEmpty(serverErrorMessage.getToastMsg())) {
                ToastUtils2.showShortToast(ContextHolder2.getContext(),
                        serverErrorMessage.getToastMsg());
            } else {
                ToastUtils2.showShortToast(ContextHolder2.getContext(),
                        "获取播放列表失败，请稍后重试");
            }
        }
    };
    /**
     * Only a regained connection has an effect: the lyric is requested again. The logged
     * hasNetworkError is inherited and is not changed here.
     */
    private NetStatusListener netStatusListener = new NetStatusListener() {
        @Override
        public void onNetStatusChange(boolean hasNetwork) {
            LogUtils.info(TAG, "onNetStatusChange hasNetwork: " + hasNetwork + ", bNeedRetryOnNetwork" +
                    ": " + hasNetworkError);
            if (hasNetwork) {
                requestLyric();//重新请求一下歌词
            }
        }
    };
    /**
     * Registered on the media-play service in onCreate. Each change of the current item schedules
     * its own delayed runnable, so quick changes post several runnables.
     */
    private IFlowMediaPlay.IMediaPlayingChangeListener mediaPlayingListener = new IFlowMediaPlay.IMediaPlayingChangeListener() {
        @Override
        public void onMediaPlayingChanged() {
            // The stop or pause status is suppressed during a track change, so the page does not
            // flash the stopped state between songs.
            suppressStopStatus = true;
            // The 500 ms delay lets the player settle first. A reset to zero progress is sent only
            // if this was not a next or previous switch and nothing is playing.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!switching && !FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                        sendProgress(0, 0);
                    }
                    // switching is cleared here in any case, so it only affects the first media
                    // change after a next or previous call.
                    switching = false;
                    sendMusicInfo();
                    hostFragment.sendMapEvent(null,
                            "music_player_music_index_change");
                }
            }, 500);
        }
    };
    /**
     * Only onListChanged acts. It refreshes the snapshot but leaves the window indices alone, so
     * the page sees the new list only on its next sendCachedList request.
     */
    private final PlayIndexListener playListChangeListener = new PlayIndexListener() {

        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {
            LogUtils.info(TAG, "size=" + list.size());
            updateListCache();
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int i) {
        }

        @Override
        public void onIndexChanged(String s, int i) {
        }

        @Override
        public void onInfoReloaded(boolean isFromhead) {
        }

        @Override
        public void uploadProgress(BaseMediaBean baseMediaBean, long l) {
        }
    };
    /**
     * Each callback looks up the current item and stops if there is none. Changes touching more
     * than one id are ignored entirely, with no refresh and no toast.
     */
    private final IFlowFavoriteManager.LikeMusicChangeListener likeMusicListener =
            new IFlowFavoriteManager.LikeMusicChangeListener() {
                @Override
                public void onAdd(List<FlowContentID> list) {
                    final FlowMediaBasicInfo item = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                    if (item == null) {
                        return;
                    }
                    // Only single-item changes refresh the info, and the toast is shown only when
                    // that item is the current song.
                    if (list.size() == 1) {
                        sendMusicInfo();
                        // The refresh above happens for any single-item change. The toast needs
                        // the changed id to equal the playing song's id and the fragment to be
                        // attached, so liking another song from elsewhere refreshes silently.
                        if (list.get(0).getId().equals(item.getId().getId()) && hostFragment.isAdded()) {
                            ToastUtils2.showToastRes(hostFragment.getActivity(),
                                    R.string.details_favor_toast);
                        }
                    }
                }

                @Override
                public void onAddFailure(List<FlowContentID> list) {
                    // The failure callbacks never refresh the info, since nothing changed. They
                    // only toast when the failed id is the current song.
                    final FlowMediaBasicInfo item = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                    if (item == null) {
                        return;
                    }
                    if (list.size() == 1) {
                        if (list.get(0).getId().equals(item.getId().getId()) && hostFragment.isAdded()) {
                            ToastUtils2.showToastRes(hostFragment.getActivity(),
                                    R.string.details_favor_toast_failed);
                        }
                    }
                }

                @Override
                public void onRemove(List<FlowContentID> list) {
                    final FlowMediaBasicInfo item = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                    if (item == null) {
                        return;
                    }
                    if (list.size() == 1) {
                        sendMusicInfo();
                        if (list.get(0).getId().equals(item.getId().getId()) && hostFragment.isAdded()) {
                            ToastUtils2.showToastRes(hostFragment.getActivity(),
                                    R.string.details_unfavor_toast);
                        }
                    }
                }

                @Override
                public void onRemoveFailure(List<FlowContentID> list) {
                    final FlowMediaBasicInfo item = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                    if (item == null) {
                        return;
                    }
                    if (list.size() == 1) {
                        if (list.get(0).getId().equals(item.getId().getId()) && hostFragment.isAdded()) {
                            ToastUtils2.showToastRes(hostFragment.getActivity(),
                                    R.string.details_unfavor_toast_failed);
                        }
                    }
                }
            };
    private final PlayModeListener playModeListener = new PlayModeListener() {
        @Override
        public void onPlayModeChanged(int i) {
            // The hint stays empty when there is no activity or the mode is unknown, yet the toast
            // call below still runs with it.
            String hint = "";
            switch (i) {
                // Mode 2 is random, 1 is single and 0 is order. Any other value shows an empty
                // toast.
                case 2:
                    if (hostFragment.getActivity() != null) {
                        hint = hostFragment.getActivity().getString(R.string.m_main_random);
                    }
                    break;
                case 1:
                    if (hostFragment.getActivity() != null) {
                        hint = hostFragment.getActivity().getString(R.string.m_main_single);
                    }
                    break;
                case 0:
                    if (hostFragment.getActivity() != null) {
                        hint = hostFragment.getActivity().getString(R.string.m_main_order);
                    }
                    break;
                default:
                    break;
            }
            // The info is sent before the toast, so the page's mode icon updates even when no text
            // is available.
            sendMusicInfo();
            ToastUtils2.showShortToast(ContextHolder2.getContext(), hint);
        }

        @Override
        public void onModeReset() {

        }
    };
    /**
     * The id whose similar songs were last requested. It guards against repeat requests in
     * requestSimilarSongs, and reportDetailsError resets it to null.
     */
    protected String similarSongId = null;
    /**
     * Filled from the similar-songs response in list order, so a page index from that list maps
     * directly to an entry here in playMusicAt.
     */
    protected List<FlowMusicInfo> musicInfoList = new ArrayList<>();
    /**
     * Only the latest request is kept, so requestSimilarSongs can dispose it before starting
     * another.
     */
    private Disposable similarSongRequest = null;

    /**
     * Delegates to the one-argument constructor, then overrides the default player type.
     */
    public QQMusicPlayerJsDataProvider(HippyContainerFragment<? extends HippyPageCallback> fragment, String playerType) {
        this(fragment);
        this.playerType = playerType;
    }

    public QQMusicPlayerJsDataProvider(HippyContainerFragment<? extends HippyPageCallback> fragment) {
        super(fragment);
    }

    /**
     * Finds the current item by scanning cachedMediaList for a matching itemId and stops at the
     * first match. sendCachedList calls this only for a first-screen request on a list of more
     * than 100 items. For example, with 130 items and currentIdx 100, the tail branch applies
     * because 130 - 100 = 30 < 50, and the window becomes [30, 130).
     */
    private void updateCacheWindow() {
        int currentIdx = 0;
        FlowMediaBasicInfo currentItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentItem != null) {
            // 未找到当前播放项时按 0 处理
            int idx = 0;
            for (BaseMediaBean item : cachedMediaList) {
                if (item.getItemId().equals(currentItem.getId().getId())) {
                    currentIdx = idx;
                    break;
                }
                idx++;
            }
        }
        // Keeps a window of up to 100 items around the current item, 50 before and 50 after. For
        // example, with currentIdx 120 in a 300-item list the window is [70, 170).
        if (currentIdx < 50) {
            cacheStartIdx = 0;
            cacheEndIdx = 100;
        } else if ((cachedMediaList.size() - currentIdx) < 50) {
            cacheEndIdx = cachedMediaList.size();
            cacheStartIdx = cachedMediaList.size() - 100;
        } else {
            cacheStartIdx = currentIdx - 50;
            cacheEndIdx = currentIdx + 50;
        }
        LogUtils.info(TAG, "calCachedIdx: " + cacheStartIdx + " , " + cacheEndIdx);
    }

    /**
     * A new list is assigned rather than clear() being called, because cachedMediaList may be
     * PlayListManager's own list after updateListCache.
     */
    private void clearMediaCache() {
        cachedMediaList = new ArrayList<>();
    }

    /**
     * Builds one map per item with its title, author, formatted duration, id, type and source
     * info. isVip and quality are added only for BaseSongItemBean items. isCurrent marks the
     * playing row. isPlaying is the global player state and is the same for every row.
     */
    private HippyArray buildSongListArray(List<BaseMediaBean> mediaList) {
        HippyArray result = new HippyArray();
        int listIdx = 1;
        for (BaseMediaBean music : mediaList) {
            HippyMap song = new HippyMap();
            song.pushString("title", music.getItemTitle());
            song.pushString("author", music.getItemAuthor());
            song.pushString("duration",
                    CommonUtils2.formatDurationShort((int) music.getItemDuration()));
            song.pushString("itemId", music.getItemId());
            String itemType = "music".equals(music.getItemType()) ? "music" :
                    music.getItemType();
            song.pushString("itemType", itemType);
            if (music instanceof BaseSongItemBean) {
                BaseSongItemBean baseMusic = (BaseSongItemBean) music;
                // VIP is true only when getVip() equals 1.
                song.pushBoolean("isVip", baseMusic.getVip() == 1);
                song.pushString("quality", BeanUtils.getQuality(baseMusic));
            }
            song.pushBoolean("isCurrent", isCurrentMedia(music));
            song.pushBoolean("isPlaying", FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
            song.pushString("sourceInfo", TextUtils.isEmpty(music.getSourceInfo()) ? "" : music.getSourceInfo());
            // The index sent to JS is 1-based and absolute within the cached list. For example,
            // with cacheStartIdx 70 the first entry of the window gets index 71.
            song.pushInt("index", (cachedMediaList != null && cachedMediaList.size() > 0) ?
                    (cacheStartIdx + listIdx) : listIdx);
            listIdx++;
            result.pushMap(song);
        }
        return result;
    }

    /**
     * Asks the ILyricContract API, obtained through TaesManager, for the lyric. The result is not
     * handled in this class.
     */
    private void requestLyric() {
        TaesManager.getInstance()
                .getApi(ILyricContract.class)
                .getLyric();
    }

    /**
     * Clears similarSongId so the same song can be requested again. It then rejects the page's
     * promise with the server code and page name, and finally shows an error toast built from the
     * same converted message.
     */
    private void reportDetailsError(FlowBizErrorException error, Promise promise) {
        similarSongId = null;
        ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(error);
        LogUtils.error(TAG, "onDetailsFailed: code=" + serverErrorMessage.getCode());
        HippyMap map = new HippyMap();
        map.pushInt("errorCode", serverErrorMessage.getCode());
        map.pushString("page", getPageName());
        promise.reject(map);

        ErrorToaster.showErrorToast(TAG, hostFragment.getContext(), serverErrorMessage.getCode(), serverErrorMessage);
    }

    /**
     * Both the type and the id must match the current item. A song and a non-song item that share
     * an id are therefore not confused.
     */
    private boolean isCurrentMedia(BaseMediaBean music) {
        FlowMediaBasicInfo currentItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentItem == null) {
            return false;
        }
        final String itemType = "music".equals(music.getItemType()) ? "music" :
                music.getItemType();
        return TextUtils.equals(currentItem.getType(), itemType)
                && TextUtils.equals(currentItem.getId().getId(), music.getItemId());
    }

    /**
     * Acts only when the current item is a FlowMusicInfo, and uses isFavored to choose between
     * remove and add. Each of the four request paths refreshes the page with sendMusicInfo on
     * success while the fragment is attached. likeMusicListener may also refresh and toast when
     * the favorites service reports the change.
     */
    private void toggleLike() {
        final FlowMediaBasicInfo item = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (!(item instanceof FlowMusicInfo)) {
            LogUtils.warn(TAG, "changeLike item is null");
            return;
        }
        FlowMusicInfo musicInfo = (FlowMusicInfo) item;
        // 收藏/取消收藏
        if (musicInfo.isFavored) {
            List<FlowContentID> uniqueInfoList = new ArrayList<>();
            // The removal call takes a list, so even one song is wrapped in a single-element list
            // of content ids.
            uniqueInfoList.add(new FlowContentID(musicInfo.musicId.getId(), musicInfo.musicId.getSourceInfo()));
            // A non-empty current value routes the change through the favorites list with that id.
            // Otherwise the plain like API is used.
            if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
                // The favorites-list id is built from the stored current value and the like source
                // info. The song id is passed separately.
                FlowDissId id = new FlowDissId();
                id.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(),
                        SourceInfoStorage.getInstance().getLikeSourceInfo());
                FlowLike.removeFavoriteMusicWithId(id, uniqueInfoList)
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                // Error 13005 is treated as an expired login.
                                if (e.getErrorCode() == 13005) {
                                    ErrorCenter.getInstance().onLoginExpired();
                                }
                            }

                            @Override
                            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                                if (hostFragment.isAdded()) {
                                    sendMusicInfo();
                                }
                            }
                        });
            } else {
                // Errors from the plain removal API are ignored. Only the current-value path
                // reacts, and only to error 13005.
                FlowLike.removeFavoriteMusicByIds(uniqueInfoList)
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                            }

                            @Override
                            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                                if (hostFragment.isAdded()) {
                                    sendMusicInfo();
                                }
                            }
                        });
            }
        } else {
            if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
                FlowDissId id = new FlowDissId();
                id.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(),
                        SourceInfoStorage.getInstance().getLikeSourceInfo());
                // The add call mirrors the removal above. Here the song id is passed as a single
                // FlowContentID instead of a list.
                FlowLike.addFavoriteMusicWithId(id,
                        new FlowContentID(musicInfo.musicId.getId(), musicInfo.musicId.getSourceInfo()))
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                if (e.getErrorCode() == 13005) {
                                    ErrorCenter.getInstance().onLoginExpired();
                                }
                            }

                            @Override
                            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                                if (hostFragment.isAdded()) {
                                    sendMusicInfo();
                                }
                            }
                        });
            } else {
                FlowLike.addFavoriteMusic(new FlowContentID(musicInfo.musicId.getId(), musicInfo.musicId.getSourceInfo()))
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                            }

                            @Override
                            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                                if (hostFragment.isAdded()) {
                                    sendMusicInfo();
                                }
                            }
                        });
            }

        }
    }

    /**
     * Does nothing if either argument is null, leaving the promise unsettled. Otherwise it
     * resolves with songlist, total and a scroll index. For example, if the album manager reports
     * total 500 and index 0 while 100 songs are sent, total is 500. If it reports 40 while 100 are
     * sent, total is 100.
     */
    private void resolveSongListAt(HippyArray songList, int index, Promise promise) {
        if (promise == null || songList == null) {
            return;
        }

        HippyMap retObj = new HippyMap();
        retObj.pushArray("songlist", songList);
        // The total is at least the number of songs sent, even if the album manager reports less.
        retObj.pushInt("total", Math.max(PlayAlbumManager.getInstance().getTotal() + PlayAlbumManager.getInstance().getIndex(), songList.size()));
        retObj.pushInt("index", index);

        promise.resolve(retObj);
    }

    private void resolveSongList(HippyArray songList, Promise promise) {
        // An index of -1 tells the page there is no position to scroll to.
        resolveSongListAt(songList, -1, promise);
    }

    /**
     * Builds a similar-songs row. The author reads "singer · album", or only the singer when the
     * album name is empty. isPlaying starts false, and the page gets the real state from
     * sendPlayState after the list resolves.
     */
    private HippyMap buildSongMap(FlowMusicAlbum response, @NonNull FlowMusicInfo songBean) {
        HippyMap song = new HippyMap();
        song.pushString("title",
                songBean.getTitle());
        song.pushString("id", songBean.musicId.getId());
        StringBuilder autherText = new StringBuilder(songBean.getSingerDesc());
        if (!TextUtils.isEmpty(songBean.albumName)) {
            autherText.append(" · ").append(songBean.albumName);
        }
        song.pushString("author", autherText.toString());
        song.pushBoolean("isVip", songBean.isVip);
        // A song counts as playable if the bean says so, if it is try-playable, or if its
        // unPlayableCode is 2.
        song.pushBoolean("isPlayable", songBean.isPlayable() || songBean.isTryPlayable ||
                songBean.unPlayableCode == 2);
        song.pushBoolean("isPlaying", false);
        song.pushString("coverImage", songBean.smallCover);
        song.pushString("quality", songBean.getQualityDesc().toString());
        song.pushString("duration", CommonUtils2.formatDurationShort(songBean.musicDuration));
        song.pushString("songId", songBean.musicId.getId());
        song.pushString("sourceInfo", songBean.musicId.getSourceInfo());
        // containerId and itemType come from the response's album, so every row carries the same
        // container.
        song.pushString("containerId", response.musicAlbumInfo.id.getId());
        song.pushString("itemType", response.musicAlbumInfo.itemType);
        return song;
    }

    /**
     * Resolves the page's promise with the songs similar to the current song. If the current item
     * is absent or not of type music, or if this song's list was already requested, it returns
     * without settling the promise.
     */
    private void requestSimilarSongs(Promise promise) {
        final FlowMediaBasicInfo item =
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (item == null || !TextUtils.equals("music", item.getType())) {
            return;
        }
        FlowMusicInfo musicInfo = (FlowMusicInfo) item;
        final String songId = musicInfo.musicId.getId();
        // A request for the song already loaded is ignored. similarSongId is reset on failure so a
        // retry is possible.
        if (TextUtils.equals(similarSongId, songId)) {
            return;
        }
        // The id is recorded before the request completes, so a second request for the same song
        // during loading is ignored as well.
        similarSongId = songId;
        // Any in-flight similar-songs request is disposed so an older response cannot overwrite a
        // newer one.
        if (similarSongRequest != null && !similarSongRequest.isDisposed()) {
            similarSongRequest.dispose();
        }
        similarSongRequest =
                FlowMusicContent.getSimilarSonglistDetail(new FlowContentID(similarSongId, musicInfo.musicId.getSourceInfo()))
                        .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                            @Override
                            public void onSuccess(FlowMusicAlbum response) throws Exception {
                                // The response and musicInfoList are replaced together, which
                                // keeps the index playMusicAt receives aligned with the rows sent
                                // in songList.
                                playListResponse = response;
                                musicInfoList.clear();
                                HippyMap map = new HippyMap();
                                HippyArray songList = new HippyArray();
                                final List<FlowMusicInfo> list = playListResponse.musicList;
                                // A null musicList still resolves, with an empty songList and the
                                // requested songId.
                                if (list == null) {
                                    LogUtils.error(TAG, "onDetailsSuccess: songList==null");
                                } else {
                                    musicInfoList.addAll(list);
                                    for (final FlowMusicInfo songBean : list) {
                                        HippyMap song = buildSongMap(response, songBean);
                                        songList.pushMap(song);
                                    }
                                }
                                map.pushArray("songList", songList);
                                map.pushString("songId", similarSongId);
                                promise.resolve(map);
                                sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                // The second argument and the login source are passed unchanged to
                                // BizErrorHandler. Whether the error counts as handled is decided
                                // there.
                                boolean handle =
                                        BizErrorHandler.handleBizError(e, true,
                                                LoginFrom.LOGIN_QQ_MUSIC);
                                // The promise is rejected in every case. Only a handled error
                                // additionally notifies the page through notifyBizError.
                                reportDetailsError(e, promise);
                                if (!handle) {
                                    return;
                                }
                                BizErrorHandler.notifyBizError(e, () -> notifyFetchRecommendFailed());
                            }
                        });
    }

    /**
     * Sends the fetch-recommend event with no data and returns null. requestSimilarSongs uses it
     * as the callback given to notifyBizError.
     */
    private Disposable notifyFetchRecommendFailed() {
        hostFragment.sendMapEvent(null,
                "hippy_event_player_page_fetch_recommend_songs");
        return null;
    }

    /**
     * time is on the full-song timeline the page shows, in the same unit as tryPlayStart and
     * tryPlayEnd. For preview playback, it is either rejected in favour of the pay page or shifted
     * onto the player's preview timeline before seeking.
     */
    private void seekTo(long time) {
        FlowMediaBasicInfo currentItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentItem instanceof FlowMusicInfo) {
            FlowMusicInfo musicInfo = (FlowMusicInfo) currentItem;
            // Outside the preview range, seeking opens the VIP pay page instead and keeps the
            // progress as it was.
            if (musicInfo.isUseTryPlay
                    && (time < musicInfo.tryPlayStart || time > musicInfo.tryPlayEnd)) {
                sendVipPayPage("from_player_taste_exceed", musicInfo, -1);
                // When the player is neither playing nor paused, the slider is reset to zero.
                // Otherwise the player's current position is sent again, so the page's slider
                // returns to where playback really is.
                if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()
                        && !FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
                    sendProgress(0, 0);
                } else {
                    sendProgress(0, FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress());
                }
                return;
            } else if (musicInfo.isUseTryPlay) {
                // In preview mode the player's timeline starts at tryPlayStart. For example, a
                // seek to 60000 with tryPlayStart 30000 becomes 30000.
                time -= musicInfo.tryPlayStart;
            }
        }
        // A seek or skip while paused resumes playback first.
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
            FlowBizServiceProvider.getFlowPlayCtrl().play();
        }
        FlowBizServiceProvider.getFlowPlayCtrl().seekTo(time);
    }

    /**
     * Called from onResume, onShow and onHide to send the page the full current state. It sends
     * the song info, playing status, buffering if active, and progress.
     */
    private void refreshPlayerState() {
        // Nothing else is sent when there is no current item or album.
        if (!sendMusicInfo()) {
            return;
        }
        sendPlayingStatus(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
        if (FlowBizServiceProvider.getFlowPlayCtrl().isBuffering()) {
            onLoadingStart();
        }
        FlowMediaBasicInfo currentItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentItem instanceof FlowMusicInfo) {
            FlowMusicInfo musicInfo = (FlowMusicInfo) currentItem;
            if (musicInfo.isUseTryPlay) {
                // For preview playback, the full song length in ms is passed as duration.
                // sendProgress recomputes total from musicDuration in this case anyway, and shifts
                // the position by tryPlayStart.
                sendProgress(musicInfo.musicDuration * 1000L,
                        FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress());
                return;
            }
        }
        // Progress is sent only once both duration and position are positive, so an unstarted
        // track keeps whatever progress the page already shows.
        if (FlowBizServiceProvider.getFlowPlayCtrl().getDuration() > 0 &&
                FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress() > 0) {
            sendProgress(FlowBizServiceProvider.getFlowPlayCtrl().getDuration(),
                    FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress());
        }
    }

    /**
     * Three senders share the event name hippy_event_qq_music_play_player_status and differ only
     * by type: sendProgress uses 2, this method 3, and sendPrevNextState 5.
     */
    private void sendPlayingStatus(boolean isPlaying) {
        // Real playback clears any pending suppression, so a later genuine stop is reported.
        if (isPlaying) {
            suppressStopStatus = false;
        }
        HippyMap map = new HippyMap();
        map.pushBoolean("isPlaying", isPlaying);
        map.pushInt("type", 3);
        hostFragment.sendMapEvent(map, "hippy_event_qq_music_play_player_status");
    }

    /**
     * The flag is consumed once: one suppressed stop event is swallowed and the next one is sent.
     */
    private void sendStopStatus() {
        if (suppressStopStatus) {
            suppressStopStatus = false;
            return;
        }
        hostFragment.sendMapEvent(null, "music_player_stop_status");
    }

    /**
     * Sends progress with type 2. tryBegin and tryEnd start at -1, so a non-preview item always
     * takes the no-preview branch below.
     */
    private void sendProgress(long duration, long currentPosition) {
        HippyMap map = new HippyMap();
        FlowMediaBasicInfo currentItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();

        long tryBegin = -1;
        long tryEnd = -1;
        long total = duration;
        long current = currentPosition;

        // Example: with tryPlayStart 30000, tryPlayEnd 60000 and musicDuration 240, total is
        // 240000 and the bounds pass the check, so 30000 and 60000 are sent. If tryPlayEnd were
        // 300000 it would exceed total, and both bounds would become Integer.MAX_VALUE.
        if (currentItem instanceof FlowMusicInfo) {
            FlowMusicInfo musicInfo = (FlowMusicInfo) currentItem;
            if (musicInfo.isUseTryPlay) {
                tryBegin = musicInfo.tryPlayStart;
                tryEnd = musicInfo.tryPlayEnd;
                total = musicInfo.musicDuration * 1000L;
                // Preview progress is shifted onto the full-song timeline. For example, a player
                // position of 5000 with tryPlayStart 30000 is reported as 35000. The total is the
                // full song length in ms.
                current += musicInfo.tryPlayStart;
            }
        }

        // Invalid or absent preview bounds are sent as Integer.MAX_VALUE so the page shows no
        // preview range.
        if (tryBegin < 0 || tryEnd <= 0 || tryEnd <= tryBegin || tryEnd > total) {
            // 无试听
            map.pushLong("tryBegin", Integer.MAX_VALUE);
            map.pushLong("tryEnd", Integer.MAX_VALUE);
        } else {
            // 有试听
            map.pushLong("tryBegin", tryBegin);
            map.pushLong("tryEnd", tryEnd);
        }

        map.pushLong("total", total);
        map.pushLong("current", current);

        // Only the mixed player adds isPlaying to progress messages.
        if (playerType.equals("ALBUM_PLAYER_TYPE_MIXED")) {
            map.pushBoolean("isPlaying", FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
        }

        map.pushInt("type", 2);
        hostFragment.sendMapEvent(map, "hippy_event_qq_music_play_player_status");

    }

    /**
     * Opens the VIP pay page with its origin, the quality (-1 from callers that are not choosing a
     * quality), a fixed isVipContinueRenew of false, and the song's source info, id and name. It
     * does nothing when the activity is gone or finishing.
     */
    public void sendVipPayPage(String from, FlowMusicInfo musicItem, int setQuality) {
        if (hostFragment.getActivity() == null || hostFragment.getActivity().isFinishing()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("quality", setQuality);
        params.put("isVipContinueRenew", false);
        // A null song sends empty strings. selectQuality passes null when the current item is not
        // a FlowMusicInfo.
        if (musicItem == null) {
            params.put("sourceInfo", "");
            params.put("sourceVideoId", "");
            params.put("sourceVideoName", "");
        } else {
            params.put("sourceInfo", musicItem.musicId.getSourceInfo());
            params.put("sourceVideoId", musicItem.musicId.getId());
            params.put("sourceVideoName", musicItem.musicName);
        }
        FlowRouter.getInstance().navigate(hostFragment.getActivity(), "qflow_page_vip_pay", params);
    }

    /**
     * Replaces the snapshot with PlayListManager's list without moving the window indices. The
     * timing uses SystemClock.currentThreadTimeMillis, which measures this thread's running time,
     * not wall-clock time.
     */
    void updateListCache() {
        long time1 = SystemClock.currentThreadTimeMillis();
        cachedMediaList = PlayListManager.getInstance().getPlayList();
        long time2 = SystemClock.currentThreadTimeMillis();
        LogUtils.info(TAG, "updateListCache: size " + cachedMediaList.size() + ", cost " + (time2 - time1) + " ms");
    }

    /**
     * Next is enabled when a playing list exists, and previous when the current item is playable,
     * as decided by a fresh PlayListIndexHelper. sendMusicInfo calls this after each info event it
     * sends.
     */
    void sendPrevNextState() {
        HippyMap map = new HippyMap();
        PlayListIndexHelper indexHelper = new PlayListIndexHelper();
        map.pushBoolean("enableNext", indexHelper.hasPlayingList());
        map.pushBoolean("enablePre", indexHelper.hasPlayableCurrent());
        map.pushInt("type", 5);
        hostFragment.sendMapEvent(map, "hippy_event_qq_music_play_player_status");
    }

    /**
     * This is true only while the window ends before the last cached item. Reloading the cache is
     * skipped while more items remain locally.
     */
    boolean hasMoreCache() {
        // An empty cache reports no more items, so a first-screen request then reloads the list
        // through updateListCache.
        if (cachedMediaList.isEmpty()) {
            return false;
        }
        if (cacheEndIdx < cachedMediaList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Sends the real playing state together with buffering off, so the page leaves its loading
     * state consistent with the player.
     */
    @Override
    protected void onLoadingEnd() {
        sendPlayingStatus(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
        sendBufferingState(false);
    }

    @Override
    protected void handleBufferingEvent(int event) {
        LogUtils.info(TAG, "onBufferingEvent:" + event);
        // Only event 1 is handled, and other values are only logged. The two autoType 2 branches
        // below cannot both fire for one event, because the first needs auto quality off and the
        // second needs it on.
        if (event == 1) {
            // Buffering event 1 also suppresses the next stop status.
            suppressStopStatus = true;
            sendMusicInfo();
            int quality = QualityManager.getInstance().getQuality();
            // The auto-quality prompt (autoType 1) appears only for qualities 1 or 2 with auto
            // quality turned off.
            boolean show = quality == 1
                    || quality == 2;
            boolean autoQuality = QualityManager.getInstance().isAutoQualityEnabled();
            if (!autoQuality && show) {
                HippyMap map = new HippyMap();
                map.pushInt("autoType", 1);
                hostFragment.sendMapEvent(map, "hippy_event_player_page_auto_event");
            }
            boolean showPreLoad = MusicConfigManager.getInstance().getMusicStatusConfigBean().isPreLoadOn();
            // The preload prompt (autoType 2) appears only when neither the quality prompt nor
            // auto quality applies, preloading is on in config and its UI is not yet enabled.
            if (!show && !autoQuality && showPreLoad
                    && !PlayerPreloader.isPreLoadUiOn()) {
                HippyMap map = new HippyMap();
                map.pushInt("autoType", 2);
                hostFragment.sendMapEvent(map, "hippy_event_player_page_auto_event");
            }

            // With auto quality on, the preload prompt also appears when the current quality is 0.
            if (QualityManager.getInstance().getCurrentQuality() == 0 && autoQuality &&
                    showPreLoad && !PlayerPreloader.isPreLoadUiOn()) {
                HippyMap map = new HippyMap();
                map.pushInt("autoType", 2);
                hostFragment.sendMapEvent(map, "hippy_event_player_page_auto_event");
            }
        }
    }

    /**
     * Only the buffering indicator is turned on. Playing status is left for onLoadingEnd.
     */
    @Override
    protected void onLoadingStart() {
        sendBufferingState(true);
    }

    /**
     * Plays an entry of the similar-songs list. It requires a current album, an index within
     * musicInfoList and a non-null playListResponse. Event 816 calls it with index 0 and shuffle
     * true, so shuffle also does nothing when the list is empty.
     */
    protected void playMusicAt(int index, boolean shuffle) {
        FlowPlayingAlbumInfo list = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (list == null) {
            return;
        }
        // The cache is cleared before any check, so even a rejected index leaves it empty. The
        // next first-screen request then reloads it, because hasMoreCache reports false on an
        // empty list.
        clearMediaCache();
        LogUtils.info(TAG, "play: index=" + index);
        if (index < 0 || index >= musicInfoList.size()) {
            LogUtils.error(TAG, "play: out of bound: mData.size=" + musicInfoList.size());
            return;
        }
        if (playListResponse == null) {
            LogUtils.error(TAG, "play: mPlayListResponseBean==null");
            return;
        }
        final FlowMusicInfo audioBean = musicInfoList.get(index);
        FlowMediaBasicInfo currentItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        // Tapping the song already playing from the similar-songs list only resumes playback and
        // does not restart it.
        if (TextUtils.equals("similar_songs", list.id.getId()) &&
                BeanConverter.isSameFlowMediaBean(currentItem, audioBean)) {
            // 类似歌曲同一首歌不重新播放
            if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
            return;
        }
        // Shuffle passes -1 so the player chooses the start item. The pay page and
        // unplayable-message handling apply only to non-shuffle plays.
        int preferPlaybackIndex = shuffle ? -1 : index;
        int playMusicByListResult =
                FlowBizServiceProvider.getFlowMediaPlay().playMusicList(
                        playListResponse.musicAlbumInfo,
                        musicInfoList,
                        playListResponse.total,
                        preferPlaybackIndex);
        LogUtils.info(TAG, "play: ret=" + playMusicByListResult);
        // -7 opens the VIP pay page, -8 shows the song's unplayable message, 1 resets the player,
        // and any other result shows a generic toast.
        if (!shuffle && playMusicByListResult == -7) {
            sendVipPayPage("from_no_taste_url", audioBean, -1);
            return;
        } else if (!shuffle && playMusicByListResult == -8) {
            ToastUtils2.showToast(audioBean.unPlayableMsg);
            return;
        }
        // In shuffle mode the -7 and -8 results skip the special handling above and reach the
        // generic toast here.
        if (playMusicByListResult == 1) {
            eventSender.sendEvent("event_reset_player", null);
        } else {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
    }

    @Override
    protected void onPlayError(int errCode, String errDesc) {
        // Clearing switching means the next media change is not taken for a manual skip, and the
        // delayed runnable can reset the progress again.
        switching = false;  // 重置为默认状态
        sendBufferingState(false);
        sendPlayingStatus(false);
        super.onPlayError(errCode, errDesc);
    }

    /**
     * Event 800 passes its controlType here. A value of 0 toggles play and pause, 1 plays the next
     * song, 2 plays the previous one, and any other value is ignored.
     */
    void controlPlayback(int eventValue) {
        LogUtils.info(TAG, "playControl: " + eventValue);
        switch (eventValue) {
            case 0: {
                if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                    // The play-cost record is written only when starting playback, not when
                    // pausing.
                    PlayCostDaemon.recordEventWithMessage(800, "music", "play");
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                } else {
                    FlowBizServiceProvider.getFlowPlayCtrl().pause();
                }
            }
            break;
            case 1: // 下一首
                PlayCostDaemon.recordEventWithMessage(800, "music",
                        "next");
                // switching marks a manual skip, so the delayed media-change handler skips its
                // progress reset. Progress is zeroed right away here instead.
                switching = true;
                FlowBizServiceProvider.getFlowPlayCtrl().next();
                sendBufferingState(true);
                sendProgress(0, 0);
                break;
            case 2:
                PlayCostDaemon.recordEventWithMessage(800, "music",
                        "pre");
                // Same sequence as next: mark the skip, move, show buffering, zero the progress.
                switching = true;
                FlowBizServiceProvider.getFlowPlayCtrl().pre();
                sendBufferingState(true);
                sendProgress(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * setQuality is reset before the VIP info refresh and the bind-listener registration, so no
     * choice left over from an earlier page is applied. The cache is also emptied, so the first
     * list request loads a fresh snapshot.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setQuality = -2;
        TaesManager.getInstance()
                .getApi(IMusicVipContract.class)
                .refreshMusicVipInfo();
        FlowBizServiceProvider.getFlowBindService().addBindListener(musicVipObserver);
        FlowBizServiceProvider.getFlowMediaPlay().registerCurrentPlayingMediaChangeListener(mediaPlayingListener);
        NetworkMonitor.getInstance().addListener(netStatusListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addMusicListChangeListener(likeMusicListener);
        PlayModeManagerProxy.getInstance().addListener(playModeListener);
        PlayListManager.getInstance().addPageErrorListener(playListErrorListener);
        PlayListManager.getInstance().addIndexListener(playListChangeListener);
        // EventBus registration makes the three @Subscribe onUserEvent overloads receive events.
        // onDestroy unregisters it in the same way it removes the listeners.
        EventBus.getDefault().register(this);
        clearMediaCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlowBizServiceProvider.getFlowBindService().removeBindListener(musicVipObserver);
        FlowBizServiceProvider.getFlowMediaPlay().unregisterCurrentPlayingMediaChangeListener(mediaPlayingListener);
        NetworkMonitor.getInstance().removeListener(netStatusListener);
        // The similar-songs request is not in disposables, so it is not disposed here.
        disposables.clear();
        FlowBizServiceProvider.getFlowFavoriteListener().removeMusicListChangeListener(likeMusicListener);
        PlayModeManagerProxy.getInstance().removeListener(playModeListener);
        PlayListManager.getInstance().removePageErrorListener(playListErrorListener);
        PlayListManager.getInstance().removeIndexListener(playListChangeListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is brought up to date each time it resumes, because player events may have been
        // missed while it was paused.
        refreshPlayerState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final EventBusInvokeType type) {
        LogUtils.info(TAG, "onUserEvent EventBusInvokeType: " + type.getEventType());
        if (type.getEventType() == 804 && type.getEventValue() != null) {
            Object timeObject = type.getEventValue().get("progress");
            try {
                // A non-Long progress value, such as an Integer, throws here and the seek is
                // skipped with a log message.
                long timeMs = (Long) timeObject;
                seekTo(timeMs);
            } catch (Exception e) {
                LogUtils.warn(TAG, "cannot seek to by " + e.getMessage());
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final HippyUserEvent event) {
        // Every page event is logged before filtering. Events meant for another page stop here,
        // before the superclass sees them.
        LogUtils.info(TAG, "onUserEvent:" + event.eventId + " ," +
                "mExtData: " + event.extData);
        if (isEventNotForThisPage(event)) {
            return;
        }
        // The superclass handles the event first, then the switch below adds this page's own
        // handling for the same id.
        super.onUserEvent(event);
        switch (event.eventId) {
            case 800: {
                LogUtils.info(TAG, "TYPE_PLAYER_CONTROL");
                if (event.extData != null) {
                    int eventValue = event.extData.getInt("controlType");
                    LogUtils.info(TAG, "TYPE_PLAYER_CONTROL: " + eventValue);
                    controlPlayback(eventValue);
                }
            }
            break;
            case 812: {
                if (event.extData != null) {
                    PlayCostDaemon.recordEventWithMessage(812, "music", "play");
                    int index = event.extData.getInt("index");
                    // The page sends an index relative to the current window, so cacheStartIdx
                    // converts it back to an absolute list index before playing. This relies on
                    // the window not having moved since the list was sent.
                    if (cachedMediaList != null && cachedMediaList.size() > 0) {
                        index += cacheStartIdx;
                    }
                    // The resulting absolute index selects the item from the current playing list
                    // itself, not from the similar-songs list.
                    FlowBizServiceProvider.getFlowMediaPlay().playCurrentPlayingMediaListWithIndex(index);
                }
            }
            break;
            case 10104: {
                HippyMap extData = event.extData;
                if (extData != null) {
                    String id = event.extData.getString("songId");
                    String sourceInfo = event.extData.getString("sourceInfo");
                    // Queues the song by id and source info through SongAddHelper. The remaining
                    // arguments are fixed for this page.
                    SongAddHelper.addSongToQueue(id, sourceInfo, -1, false, hostFragment,
                            null, false, null, null);
                }
            }
            break;
            case 824:
                // Opens the pay page for the current item with the taste-click origin and no
                // quality.
                sendVipPayPage("from_player_taste_click",
                        (FlowMusicInfo) FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo(), -1);
                break;
            case 817: {
                // Rewind, fast-forward and speed changes all resume a paused player first, so the
                // change is heard at once.
                if (event.extData != null) {
                    if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    }
                    long delt = event.extData.getLong("delta");

                    // delta is passed unchanged to fastRewind, so its unit is whatever the page
                    // sends.
                    FlowBizServiceProvider.getFlowPlayCtrl().fastRewind(delt);
                }
            }
            break;
            case 818: {
                if (event.extData != null) {
                    if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    }
                    long delt = event.extData.getLong("delta");

                    FlowBizServiceProvider.getFlowPlayCtrl().fastForward(delt);
                }
            }
            break;
            case 819: {
                if (event.extData != null) {
                    if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    }
                    // The page sends the speed as a double, and it is narrowed to float for
                    // setPlaySpeedRatio.
                    float speed = (float) event.extData.getDouble("speed");
                    FlowBizServiceProvider.getFlowPlayCtrl().setPlaySpeedRatio(speed);
                }
            }
            break;
            case 804: {
                if (event.extData != null) {
                    // Same seek path as the EventBus handler, but the long is read straight from
                    // the HippyMap.
                    seekTo(event.extData.getLong("progress"));
                }
            }
            break;
            case 805: {
                toggleLike();
            }
            break;
            case 806: {
                // Without a current item the handler returns, so the mode does not change. After
                // switching, sendMusicInfo updates the page, and playModeListener also reacts with
                // its toast.
                FlowMediaBasicInfo currentItem = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                if (currentItem == null) {
                    LogUtils.warn(TAG, "changeMode item is null");
                    return;
                }
                PlayModeManagerProxy.getInstance().switchPlayMode(ContextHolder2.getContext());
                sendMusicInfo();
            }
            break;
            case 807: {
                if (event.extData != null) {
                    selectQuality(event.extData.getInt("quality"));
                    // Changing quality restarts the stream, so the stop it causes is suppressed.
                    suppressStopStatus = true;
                }

            }
            break;
            case 808:
                // The activity only serves as a check that the page is still attached. The sound
                // page itself is opened with the application context.
                if (hostFragment.getActivity() != null) {
                    ActivityUtils.openGalaxySoundPage(ContextHolder2.getContext());
                }
                break;
            // 加载更多歌曲列表
            case 809: {
                if (event.extData != null) {
                    // Orientation 0 is the first screen and 1 grows toward the tail. Orientation 2
                    // is served from the cache only. Any other value with no local items left
                    // loads more from PlayListManager before answering. For example, a tail
                    // request with window [0, 130) on a 130-item cache triggers loadList.
                    int direction = event.extData.getInt("orientation");
                    // Direction 0 is the first screen. The list is reloaded only when the window
                    // has already reached the end of the cache.
                    if (direction == 0) {
                        //请求首屏
                        if (!hasMoreCache()) {
                            updateListCache();
                        }
                        sendCachedList(event.promise, direction);
                    } else if (direction != 2 && !hasMoreCache()) {
                        // If the play list already reached its end, the request is rejected with a
                        // toast instead of loading again.
                        if (PlayListManager.getInstance().isPlayListEnd() && hostFragment.isAdded()) {
                            ToastUtils2.showToastRes(hostFragment.getActivity(), (direction == 1) ?
                                    R.string.already_tail : R.string.already_head);
                            event.promise.reject(null);
                            return;
                        }
                        // After a successful load, the snapshot is refreshed only if the window
                        // has reached its end. The promise is then answered from the cache in the
                        // same direction.
                        PlayListManager.getInstance().loadList(direction, false, 0, new LoadCallback() {
                            @Override
                            public void onLoadSuccess(int orientation) {
                                if (!hasMoreCache()) {
                                    updateListCache();
                                }
                                sendCachedList(event.promise, direction);
                            }

                            @Override
                            public void onError(int hint, ServerErrorMessage message) {
                                // Hints in 12000–14000, 10002 and 20008 are shown as the head or
                                // tail toast rather than as an error toast.
                                if ((hint >= 12000 && hint <= 14000)
                                        || hint == 10002 || hint == 20008) {
                                    ToastUtils2.showToastRes(hostFragment.getActivity(), (direction == 1) ?
                                            R.string.already_tail : R.string.already_head);
                                } else {
                                    ErrorToaster.showErrorToast(TAG, hostFragment.getActivity(),
                                            hint, message);
                                }
                                event.promise.reject(null);
                            }

                            @Override
                            public void upDateOffset(int offset) {
                            }

                            @Override
                            public void onFinish() {
                                // onFinish is treated as reaching the end of the list: the head or
                                // tail toast is shown and the promise rejected.
                                if (hostFragment.isAdded()) {
                                    ToastUtils2.showToastRes(hostFragment.getActivity(), (direction == 1) ?
                                            R.string.already_tail : R.string.already_head);
                                }
                                event.promise.reject(null);
                            }
                        }, true);
                    } else {
                        sendCachedList(event.promise, direction);
                    }
                }
            }
            break;
            case 816: {
                PlayCostDaemon.recordEventWithMessage(816, "music", "play");
                // Shuffle play of the similar-songs list. Index 0 only passes the bounds check,
                // and -1 is sent to the player.
                playMusicAt(0, true);
            }
            break;
            // 开始播放第index首歌曲
            case 815: {
                PlayCostDaemon.recordEventWithMessage(815,
                        "music", "play");
                HippyMap bundle = event.extData;
                // extData is not null-checked here, unlike the other cases.
                playMusicAt(bundle.getInt("index"), false);
            }
            break;
            //自动切码率候选框点击
            case 831:
                if (event.extData != null) {
                    int autoType = event.extData.getInt("autoType");
                    // autoType 1 selects quality 4, the same choice the auto-quality prompt from
                    // handleBufferingEvent offers. autoType 2 turns on the preload UI, and the try
                    // block keeps a detached fragment from breaking the handler.
                    if (autoType == 1) {
                        selectQuality(4);
                    } else {
                        if (autoType == 2) {
                            PlayerPreloader.setPreLoadUiEnabled(true);
                            try {
                                ToastUtils2.showToast(hostFragment.getActivity(),
                                        hostFragment.getActivity().getString(R.string.preload_selected));
                            } catch (Throwable e) {
                                LogUtils.error(TAG, e.getMessage());
                            }
                        }
                    }
                }
                break;
            case 814:
                // The promise is settled by requestSimilarSongs when the request finishes, or left
                // unsettled when that method returns early.
                requestSimilarSongs(event.promise);
                break;
            case 828: {
                if (event.extData != null) {
                    // Records whether the lyric view is open, and asks for the lyric only when it
                    // opens.
                    boolean isOpen = event.extData.getBoolean("isOpen");
                    LogUtils.info(TAG, "onUserEvent 828 isOpen: " + isOpen);
                    ActivityUtils.setLyricViewShow(isOpen);
                    if (isOpen) {
                        requestLyric();
                    }
                }
            }
            break;
            case 829: {
                if (event.extData != null) {
                    boolean isOpen = event.extData.getBoolean("isOpen");
                    LogUtils.info(TAG, "onUserEvent 829 isOpen: " + isOpen);
                    // Only stores the play-list panel's open state through ActivityUtils. No list
                    // is sent here.
                    ActivityUtils.setPlayListShow(isOpen);
                }
            }
            break;
            case 830: {
                if (event.extData != null) {
                    boolean isOpen = event.extData.getBoolean("isOpen");
                    LogUtils.info(TAG, "onUserEvent 830 isOpen: " + isOpen);
                    // Only stores the quality-select page's open state through ActivityUtils.
                    ActivityUtils.setQualitySelectPageShown(isOpen);
                }
            }
            break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final String event) {
        if ("PLAYER_CTRL_EVENT".equals(event)) {
            sendMusicInfo();
        }
    }

    @Override
    protected void onPlayStatusChanged(boolean isPlaying) {
        super.onPlayStatusChanged(isPlaying);
        sendPlayingStatus(isPlaying);
        sendMusicInfo();
    }

    @Override
    protected void onProgressChanged(long currentPosition, long duration) {
        sendProgress(duration, currentPosition);
    }

    @Override
    protected void onPlayStop() {
        // When the play list is empty the player page is closed, unless the album is a scene
        // album.
        if (PlayListManager.getInstance().isEmpty()) {
            LogUtils.info(TAG, "onPlayStop and play list is empty, pop player");
            if (!PlayAlbumManager.getInstance().isSceneAlbum()) {
                RouterPageStackHelper.removePageByTag(getFragment().getActivity(),
                        "player_single_task");
            }
        } else {
            // The stop status can still be swallowed here by one pending suppression from a song
            // change, buffering or a quality change.
            sendStopStatus();
        }
    }

    public void selectQuality(int quality) {
        LogUtils.info(TAG, "qualitySelected quality: " + quality);
        // isAuto is read before any change, so the checks below compare against the state before
        // this selection.
        boolean isAuto = QualityManager.getInstance().isAutoQualityEnabled();
        // Quality 4 stands for auto. If auto is already enabled, selecting it again does nothing,
        // and no analytics event is posted either.
        if ((quality == 4 && isAuto)) {
            return;
        }
        if (quality == 4) {
            QualityUtils.enableAutoQuality();
            sendMusicInfo();
            ToastUtils2.showToast(hostFragment.getActivity(),
                    String.format(hostFragment.getString(R.string.quality_selected),
                            QualityUtils.qualityName(quality)));
            return;
        }
        // The configured quality before the change. Example: auto off, configured 2, user picks 2,
        // so no toast and no pay page appear, though the analytics event is still posted. With
        // auto on and the same pick, the toast shows, because auto is being turned off.
        int target = QualityManager.getInstance().getQuality();
        boolean suc = QualityUtils.selectQuality("from_player_quality_select", quality,
                hostFragment, null);
        // The choice is stored only when selectQuality fails, so musicVipObserver can apply it
        // after payment.
        setQuality = suc ? -2 : quality;
        // A toast or the pay page is shown only if the quality actually changes, or if this turns
        // auto off.
        if ((isAuto || target != quality) && hostFragment.getActivity() != null &&
                !hostFragment.getActivity().isFinishing()) {
            if (suc) {
                ToastUtils2.showToast(hostFragment.getActivity(),
                        String.format(hostFragment.getString(R.string.quality_selected),
                                QualityUtils.qualityName(quality)));
                sendMusicInfo();
            } else {
                FlowMediaBasicInfo currentMusic = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                if (currentMusic instanceof FlowMusicInfo) {
                    sendVipPayPage("from_player_quality_select",
                            (FlowMusicInfo) currentMusic, setQuality);
                } else {
                    sendVipPayPage("from_player_quality_select", null, setQuality);
                }
            }
        }
        // Every selection other than auto reaches this analytics event, whether or not it
        // succeeded or showed anything.
        HashMap<String, String> params = new HashMap<>();
        params.put("quality_selected", String.valueOf(quality));
        params.put("is_success", suc ? "1" : "0");
        EventProxy.postEvent("lyric_quality_select", params);
    }

    /**
     * Answers the page's list request from the cache and moves the window. On the first screen it
     * sends all items or a window of 100 around the current song. Tail requests grow the end by 20
     * and never trim the start. Example: window [0, 100) on 130 items becomes [0, 120), then [0,
     * 130), and a further request toasts and rejects.
     */
    protected void sendCachedList(Promise promise, int orientation) {
        // An empty cache never settles the promise, and the logout toast appears only when nothing
        // is playing, the album is not a scene album and the fragment is attached.
        if (cachedMediaList.size() == 0) {
            LogUtils.error(TAG, "sendCachedPlayList getList empty");
            if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()
                    && !PlayAlbumManager.getInstance().isSceneAlbum()
                    && hostFragment.isAdded()) {
                ToastUtils2.showToastRes(hostFragment.getActivity(), R.string.account_logout_toast);
            }
            return;
        }
        LogUtils.info(TAG, "sendCachedPlayList size is:" + cachedMediaList.size());
        if (orientation == 0) {
            // A list of 100 items or fewer is sent in full, and the window then covers the whole
            // list, so hasMoreCache returns false.
            if (cachedMediaList.size() <= 100) {
                LogUtils.info(TAG, "first get cached list, push all data");
                HippyArray songList = buildSongListArray(cachedMediaList);
                cacheStartIdx = 0;
                cacheEndIdx = cachedMediaList.size();
                resolveSongList(songList, promise);
            } else {
                LogUtils.info(TAG, "first get cached list, push part data");
                updateCacheWindow();
                HippyArray songList =
                        buildSongListArray(cachedMediaList.subList(cacheStartIdx, cacheEndIdx));
                resolveSongList(songList, promise);
            }
        } else if (orientation == 1) {
            if (cacheEndIdx < cachedMediaList.size()) {
                // For example, cacheEndIdx 120 on a 130-item cache becomes 140 and is clamped to
                // 130.
                cacheEndIdx += 20;
                if (cacheEndIdx > cachedMediaList.size()) {
                    cacheEndIdx = cachedMediaList.size();
                }
                HippyArray songList =
                        buildSongListArray(cachedMediaList.subList(cacheStartIdx, cacheEndIdx));
                resolveSongList(songList, promise);
            } else {
                if (hostFragment.isAdded()) {
                    ToastUtils2.showToastRes(hostFragment.getActivity(), R.string.already_tail);
                }
                promise.reject(null);
            }
            LogUtils.info(TAG, "get more cached list tail: " + cacheStartIdx + " , " + cacheEndIdx);
        } else {
            // Any other orientation grows the window toward the head by 20, clamped at 0. If the
            // window then spans more than 100 items, the tail end is trimmed back to start + 100.
            if (cacheStartIdx > 0) {
                // Example: window [70, 170) becomes [50, 170). Its 120-item span exceeds 100, so
                // the end is trimmed to 150, and the scroll index is 70 - 50 - 3 = 17.
                int oldStartIdx = cacheStartIdx;
                cacheStartIdx -= 20;
                if (cacheStartIdx < 0) {
                    cacheStartIdx = 0;
                }
                if ((cacheEndIdx - cacheStartIdx) > 100) {
                    cacheEndIdx = cacheStartIdx + 100;
                    if (cacheEndIdx > cachedMediaList.size()) {
                        cacheEndIdx = cachedMediaList.size();
                    }
                }
                HippyArray songList =
                        buildSongListArray(cachedMediaList.subList(cacheStartIdx, cacheEndIdx));
                // 定位到原首项之前三项
                resolveSongListAt(songList, oldStartIdx - cacheStartIdx - 3, promise);
            } else {
                if (hostFragment.isAdded()) {
                    ToastUtils2.showToastRes(hostFragment.getActivity(), R.string.already_head);
                }
                promise.reject(null);
            }
            LogUtils.info(TAG, "get more cached list head: " + cacheStartIdx + " , " + cacheEndIdx);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Refreshes the page each time it is shown, like onResume.
        refreshPlayerState();
    }

    /**
     * Sends the current song's info and returns false when there is no current item or album,
     * which stops refreshPlayerState. FlowMusicInfo items get full song details, while non-song
     * items are described only by the mixed player. Each map that is sent is followed by
     * sendPrevNextState.
     */
    protected boolean sendMusicInfo() {
        final FlowMediaBasicInfo item = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (item == null) {
            LogUtils.info(TAG, "sendMusicInfo current item is null");
            return false;
        }
        FlowPlayingAlbumInfo list =
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (list == null) {
            return false;
        }
        HippyMap map = new HippyMap();
        if (item instanceof FlowMusicInfo) {
            LogUtils.info(TAG, "sendMusicInfo item: " + item.getTitle());
            final FlowMusicInfo musicBrief = (FlowMusicInfo) item;
            map.pushString("name", musicBrief.getTitle());
            map.pushString("id", musicBrief.musicId.getId());
            map.pushString("singer", musicBrief.getSingerDesc());
            map.pushString("coverImage", musicBrief.cover);
            map.pushString("albumName", musicBrief.albumName);
            map.pushBoolean("isFavored", musicBrief.isFavored);
            map.pushString("type", "music");
            map.pushString("containerId", list.id.getId());

            map.pushString("albumId", musicBrief.albumId.getId());
            map.pushString("containerTitle", list.title);
            map.pushString("sourceInfo", musicBrief.musicId.getSourceInfo());
            map.pushString("kSongMid", musicBrief.kSongId.getId());

            // The mode is the integer value of the player's play mode enum, the same numbering
            // playModeListener receives.
            map.pushInt("mode", FlowBizServiceProvider.getFlowPlayCtrl().getPlayMode().getValue());
            // The mixed player always reports mode 0, overriding the actual play mode set just
            // before.
            if (playerType.equals("ALBUM_PLAYER_TYPE_MIXED")) {
                map.pushInt("mode", 0);
            }
            map.pushBoolean("isAudioEffectOn", SoundEffectManager.getInstance().isEffectReady());
            map.pushInt("quality", QualityManager.getInstance().getCurrentQuality());
            map.pushBoolean("isQualityAuto", QualityManager.getInstance().isAutoQualityEnabled());
            map.pushString("singerId", musicBrief.singerId.getId());
            // otherSingers is sent only when singerList has entries. The page then gets the
            // primary singer plus that list, so the primary singer appears twice if singerList
            // also contains it.
            if (BeanConverter.isCollectionNotEmpty(musicBrief.singerList)) {
                HippyArray otherSingers = new HippyArray();
                // The primary singer is placed first, followed by every entry of singerList.
                HippyMap defaultSinger = new HippyMap();
                defaultSinger.pushString("id", musicBrief.singerId.getId());
                defaultSinger.pushString("name", musicBrief.singerName);
                defaultSinger.pushString("image", musicBrief.singerImg);
                otherSingers.pushMap(defaultSinger);
                for (FlowSingerInfo singerBean : musicBrief.singerList) {
                    HippyMap singer = new HippyMap();
                    singer.pushString("id", singerBean.singerId.getId());
                    singer.pushString("name", singerBean.singerName);
                    singer.pushString("image", singerBean.singerImg);
                    otherSingers.pushMap(singer);
                }
                map.pushArray("otherSingers", otherSingers);
            } else {
                LogUtils.info(TAG, "sendMusicInfo other singers is empty");
            }
            map.pushBoolean("isSong", true);
        } else if (playerType.equals("ALBUM_PLAYER_TYPE_MIXED")) {
            // Song-only features are zeroed for non-song items in the mixed player: mode, quality,
            // sound effect and favourite.
            map.pushInt("mode", 0);
            map.pushInt("quality", 0);
            map.pushBoolean("isAudioEffectOn", false);
            map.pushBoolean("isFavored", false);
            map.pushBoolean("isSong", false);

            // The item's own type is passed through, or music if it reports music.
            map.pushString("type", !"music".equals(item.getType()) ? item.getType() : "music");
            map.pushString("name", item.getTitle());
            map.pushString("id", item.getId().getId());
            map.pushString("singer", item.getSubTitle());
            map.pushString("coverImage", item.getCover());

            map.pushString("containerId", list.id.getId());
            // albumId is sent as an empty string, because non-song items carry no album id here.
            map.pushString("albumId", "");
            map.pushString("containerTitle", list.title);
            map.pushString("sourceInfo", item.getId().getSourceInfo());
        } else {
            // Non-music items outside the mixed player send nothing but still return true, so
            // refreshPlayerState continues.
            LogUtils.error(TAG, "radio OR news media, but not mixed player type");
            return true;
        }
        hostFragment.sendMapEvent(map, "music_player_music_info");
        sendPrevNextState();
        return true;
    }

    @Override
    public void onHide() {
        // The page state is refreshed even as it is hidden, so it is current the next time it
        // appears.
        refreshPlayerState();
    }
}
