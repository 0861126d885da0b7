/*
 * Keeps the play list in step with server data. It re-fetches song details for music items when
 * the VIP state or playback quality changes, applies like and unlike results to music items, and
 * re-fetches the day's program schedule for the current broadcast. A single instance, created on
 * the first getInstance call, registers its play-list, VIP and quality listeners in the
 * constructor. A song refresh runs refreshList, then buildSongIds in windows of 50, then
 * getNewItemInfo, then updateItem, which hands each returned song back to FlowPlayBridge. The
 * schedule refresh runs from handler message 1, which startBroadcastProgramUpdateLoop arms and
 * stopBroadcastProgramUpdateLoop or a non-broadcast list cancels; it needs setCurrentBroadcast to
 * have supplied a broadcast first.
 */
package com.tencent.wecarflow.playlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import taes.manager.TaesManager;

public class PlayListRefreshManager {

    private static final String TAG = "PlayListRefreshManager";

    /**
     * Static, so the first-update handling happens once per process even though greenDiamond
     * belongs to the instance. While it is true, an update with errcode -1 is ignored, and the
     * first other update only records the VIP state without refreshing anything.
     */
    private static boolean firstVipInit = true;
    /**
     * Last known green-diamond state; each later VIP update is compared against it to decide
     * whether to clear the music cache and refresh the list.
     */
    private boolean greenDiamond;
    private Observer<MusicVipInfoResponse> vipObserver;
    /**
     * Main-looper handler. Message 1 runs the scheduled schedule refresh, and the handler also
     * carries the observeForever registration to the main thread when initVipChangeListener is
     * called from another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Passes false as the first-time flag, unlike the short-duration path in
                // updateProgress, which passes true.
                refreshProgramList(false);
            }
        }
    };

    /**
     * Only updateProgress does any work; startBroadcastProgramUpdateLoop attaches this listener to
     * FlowPlayBridge and stopBroadcastProgramUpdateLoop detaches it.
     */
    private PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onAudioSessionId(int i) {

        }

        @Override
        public void onPlay(boolean isPlaying, boolean pausedByUser) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }

        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferEnd() {

        }

        @Override
        public void onBufferingEvent(int percent) {

        }

        @Override
        public void updateProgress(long position, long duration) {
            // A duration under 30 000 ms while a broadcast is current starts a schedule refetch.
            // Every progress update that meets this condition issues a new request, because
            // nothing here limits how often that happens.
            if (duration < 30 * 1000
                    && PlayListManager.getInstance().getCurrentMedia() instanceof BroadcastMediaBean) {
                LogUtils.warn(TAG, "updateProgress invalid total: " + duration);
                refreshProgramList(true);
            }
        }
    };

    private PlayListManager.PlayIndexListener playListListener =
            new PlayListManager.PlayIndexListener() {

                @Override
                public void onIndexChanged(String windowNo, int newIndex) {

                }

                @Override
                public void onListAdded(List<? extends BaseMediaBean> newList, int startIndex) {

                }

                @Override
                public void uploadProgress(BaseMediaBean media, long position) {

                }

                @Override
                public void onListChanged(List<? extends BaseMediaBean> newList) {
                    LogUtils.info(TAG, "onListChanged");
                    // A null or empty list leaves the broadcast loop running.
                    if (newList == null || newList.isEmpty()) {
                        LogUtils.info(TAG, "onListChanged empty list");
                        return;
                    }
                    BaseMediaBean first = newList.get(0);
                    // Only the first item's type is checked: a list that starts with a broadcast
                    // keeps the loop, and any other type cancels the pending refresh and detaches
                    // the player listener.
                    if (!"broadcast".equals(first.getItemType())) {
                        stopBroadcastProgramUpdateLoop();
                    }
                }

                @Override
                public void onInfoReloaded(boolean infoReloaded) {

                }
            };

    /**
     * Success and failure callbacks both write a like state. onAdd and onRemoveFailure mark items
     * liked, and onRemove and onAddFailure mark them not liked, so a failed request restores the
     * state it tried to change. ids may hold several comma-separated ids.
     */
    private final ILikeContract.SongLikeChangeListener likeListener = new ILikeContract.SongLikeChangeListener() {
        @Override
        public void onAdd(String ids) {
            changePlayListItemLike(ids, true, true);
        }

        @Override
        public void onAddFailure(String ids) {
            changePlayListItemLike(ids, false, true);
        }

        @Override
        public void onRemove(String ids) {
            changePlayListItemLike(ids, false, true);
        }

        @Override
        public void onRemoveFailure(String ids) {
            changePlayListItemLike(ids, true, true);
        }
    };
    /**
     * Elapsed-realtime of the last refreshList call, 0 until the first call; refreshList uses it
     * to throttle bursts of calls.
     */
    private long lastRefreshTime = 0;
    // 电台节目列表的刷新
    private BroadcastHelper broadcastProgramHelper = new BroadcastHelper();
    /**
     * Holds the broadcast whose schedule refreshProgramList fetches; it is written only through
     * setCurrentBroadcast.
     */
    private MutableLiveData<BroadcastFeedItem> currentBroadcast = new MutableLiveData<>();

    /**
     * Runs once, when getInstance first loads SingletonHolder; from then on the instance receives
     * play-list, VIP and quality events.
     */
    private PlayListRefreshManager() {
        PlayListManager.getInstance().addIndexListener(playListListener);
        onInit();
        initVipChangeListener();
        initQualityChangeListener();
    }

    /**
     * Initialization-on-demand holder: JVM class loading creates the instance lazily and exactly
     * once, without explicit locking.
     */
    private static class SingletonHolder {

        private static final PlayListRefreshManager instance = new PlayListRefreshManager();
    }

    public static PlayListRefreshManager getInstance() {
        return SingletonHolder.instance;
    }

    private void onInit() {

    }

    /**
     * Joins the ids of "music" items at positions startIndex through startIndex+49 and stops at
     * the end of the list; other item types are skipped. A comma goes before each id whose
     * position is not a multiple of 50, so startIndex 50 with music at 50, 51 and 53 yields three
     * ids joined by two commas.
     */
    private String buildSongIds(int startIndex, List<BaseMediaBean> playList) {
        StringBuilder sb = new StringBuilder();
        int size = 50;
        for (int i = startIndex; i < startIndex + size; i++) {
            if (i >= playList.size()) {
                break;
            }
            BaseMediaBean bean = playList.get(i);
            if (TextUtils.equals(bean.getItemType(), "music")) {
                if (i % size != 0) {
                    sb.append(",");
                }
                sb.append(bean.getItemId());
            }
        }
        return sb.toString();
    }

    /**
     * Requests song details for the ids and passes the result to updateItem together with the same
     * playList reference. Errors are only logged and leave the list unchanged, and each window is
     * applied on its own when its response arrives.
     */
    private void getNewItemInfo(String ids, final List<BaseMediaBean> playList,
            final int startIndex,
            boolean isForceFetchNoCache) {
        RequestCallback<SongInfoResponseBean> callback = new RequestCallback<SongInfoResponseBean>() {

            @Override
            public void onResult(@NonNull SongInfoResponseBean result) {
                List<BaseSongItemBean> songList = result.getSonglist();
                updateItem(playList, songList, startIndex, isForceFetchNoCache);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMessage) {
                LogUtils.error(TAG, "getNewItemInfo onError: " + errorMessage.getMsg());
            }
        };
        RequestUtils.sendRequest(OnlineRepository.getInstance().getSongInfoById(
                AccountProxy.getInstance().getUserId(), ids,
                SourceInfoStorage.getInstance().getSongListDetailSourceInfo()), callback);
    }

    private void updateItem(List<BaseMediaBean> playList, List<BaseSongItemBean> songList,
            int startIndex,
            boolean isForceFetchNoCache) {
        // Captured before any item is replaced, so it can be copied into the returned version of
        // the current song.
        long playPos = FlowPlayBridge.getInstance().getPosition();
        // Read before the updates below, which stop the player when the current song's URL changes.
        boolean isPlaying = FlowPlayBridge.getInstance().isPlaying();
        BaseMediaBean current = PlayListManager.getInstance().getCurrentMedia();
        // For each returned song, the inner loop visits every play-list position once, starting at
        // i and wrapping modulo the list size; with 4 items and i = 2 it checks 2, 3, 0 and 1.
        // Every position whose id equals the song's id is handed to playItem with that song, so
        // duplicates in the list all receive it. An empty list skips the inner loop, so the modulo
        // never divides by zero.
        for (int i = 0; i < songList.size(); i++) {
            int index = i;
            for (int j = 0; j < playList.size(); ++j) {
                BaseMediaBean bean = playList.get(index);
                BaseSongItemBean song = songList.get(i);
                // The returned song that matches the current media by both id and type gets the
                // captured position through setLastPosition before it is handed on.
                if (current != null && TextUtils.equals(song.getItemId(), current.getItemId()) &&
                        TextUtils.equals(song.getItemType(), current.getItemType())) {
                    // 设置当前歌曲的seek
                    song.setLastPosition(playPos);
                }
                if (TextUtils.equals(bean.getItemId(), song.getItemId())) {
                    FlowPlayBridge.getInstance().playItem(index, song);
                }
                index++;
                index = index % playList.size();
            }
        }
        int currentIndex = PlayListManager.getInstance().getCurrentIndex();
        // startIndex is used only in this log line.
        LogUtils.info(TAG, "updateItem index: " + startIndex + ", old size: " + playList.size()
                + ", new size: " + songList.size() + ", currentIndex: " + currentIndex);
        // The current item is refreshed only if it came back in this chunk. Playback is resumed
        // only when the refresh was forced and the player was playing before the updates.
        if (hasCurrentSong(songList)) {
            PlayListManager.getInstance().refreshCurrentItem();
            LogUtils.info(TAG, "updateItem isPlaying = " + isPlaying);
            if (isForceFetchNoCache && isPlaying) {
                FlowPlayBridge.getInstance().resumeOrRetry();
            }
        }
    }

    /**
     * True only when the current media is a "music" item whose id appears among the returned
     * songs. Unlike the position check in updateItem, the returned songs' types are not compared
     * here.
     */
    private boolean hasCurrentSong(List<BaseSongItemBean> songList) {
        BaseMediaBean current = PlayListManager.getInstance().getCurrentMedia();
        if (current != null && TextUtils.equals(current.getItemType(), "music")) {
            for (BaseSongItemBean song : songList) {
                if (TextUtils.equals(song.getItemId(), current.getItemId())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A call within 1000 ms of the previous one is dropped but still moves lastRefreshTime
     * forward. With calls at 0, 600 and 1300 ms, only the first runs, because 1300 minus 600 is
     * under 1000.
     */
    private void refreshList(boolean isFirstInitVip) {
        LogUtils.info(TAG, "start refreshList");
        // 只要发现同一时间内有两个或以上的refreshList调用，就丢弃第一个或第一个以后连续调用
        if (lastRefreshTime != 0 && (SystemClock.elapsedRealtime() - lastRefreshTime < 1000)) {
            lastRefreshTime = SystemClock.elapsedRealtime();
            LogUtils.info(TAG, "refreshList : two OR more invke, too much, drop one");
        } else {
            LogUtils.info(TAG, "refreshList : pass timestamp");
            lastRefreshTime = SystemClock.elapsedRealtime();
            List<BaseMediaBean> playList = PlayListManager.getInstance().getPlayList();
            // Sends one request per 50-item window; a list of 120 items sends three, for windows
            // starting at 0, 50 and 100.
            for (int i = 0; i < playList.size(); i += 50) {
                String ids = buildSongIds(i, playList);
                // isFirstInitVip becomes updateItem's isForceFetchNoCache, which controls whether
                // playback is resumed once the current song is refreshed.
                getNewItemInfo(ids, playList, i, isFirstInitVip);
            }
        }
    }
    /**
     * vipObserver being non-null blocks a second registration, so at most one observer is attached
     * for the life of the instance.
     */
    public void initVipChangeListener() {
        if (vipObserver == null) {
            vipObserver = new Observer<MusicVipInfoResponse>() {
                @Override
                public void onChanged(@Nullable MusicVipInfoResponse musicVipInfoResponseBean) {
                    LogUtils.info(TAG,
                            "initVipChangeListener onChanged,  musicVipResponseBean = " + musicVipInfoResponseBean);
                    if (musicVipInfoResponseBean == null) {
                        return;
                    }
                    if (firstVipInit) {
                        if (musicVipInfoResponseBean.getErrcode() == -1) {
                            LogUtils.info(TAG, "not init yet, filter this change");
                            return;
                        }
                        greenDiamond = musicVipInfoResponseBean.isGreenDiamond();
                        LogUtils.info(TAG,
                                "initVipChangeListener isFirstInitVip, old vip state = " + greenDiamond);
                        firstVipInit = false;
                    } else {
                        // After the first update, the music cache is cleared only when the VIP
                        // state changes.
                        // 非第一次init,vip状态发生了改变，需要刷新列表
                        if ((musicVipInfoResponseBean.isGreenDiamond() != greenDiamond) || ContextHolder2
                                .getContext().getResources().getBoolean(R.bool.is_test_vip)) {
                            FlowPlayBridge.getInstance().clearMusicCache();
                            LogUtils.info(TAG,
                                    "initVipChangeListener old vip state = " + greenDiamond);
                            greenDiamond = musicVipInfoResponseBean.isGreenDiamond();
                            BaseMediaBean media = PlayListManager.getInstance()
                                    .getCurrentMedia();
                            if (media != null && TextUtils.equals(media.getItemType(), "music")) {
                                // Passes the new VIP state as the flag, so the forced path in
                                // updateItem applies only when the user now has green diamond.
                                refreshList(greenDiamond);
                            }
                        }
                    }
                }
            };
            LiveData<MusicVipInfoResponse> liveData = TaesManager.getInstance().getApi(IMusicVipContract.class)
                    .getMusicVipInfoLiveData();
            // LiveData.observeForever must be called on the main thread, so a call from any other
            // thread is posted to the main-looper handler.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        liveData.observeForever(vipObserver);
                    }
                });
            } else {
                liveData.observeForever(vipObserver);
            }
        }
    }

    /**
     * Each call registers one more listener with QualityManager.
     */
    public void initQualityChangeListener() {
        QualityManager.QualityListener qualityListener = new QualityManager.QualityListener() {
            @Override
            public void onQualityChanged(String from, int newQuality) {
                LogUtils.info(TAG, "onQualityChange from: " + from + ", quality: "
                        + newQuality);
                BaseMediaBean current = PlayListManager.getInstance().getCurrentMedia();
                if ((current != null) && TextUtils.equals(current.getItemType(), "music")) {
                    // Only changes that come from the player's or the user's quality selection
                    // trigger a refresh, and only while a "music" item is current. The refresh is
                    // passed true, so a song that was playing is resumed.
                    if ("from_player_quality_select".equals(from) || "from_user_quality_select"
                            .equals(
                                    from)) {
                        refreshList(true);
                    }
                }
            }
        };
        QualityManager.getInstance().addListener(qualityListener);
    }

    /**
     * Fetches today's schedule for the current broadcast on RequestUtils.fixedThreadPool and
     * applies it on the main thread. isFirst is passed unchanged to
     * BroadcastHelper.updateProgramList.
     */
    private void refreshProgramList(boolean isFirst) {
        BroadcastFeedItem broadcast = currentBroadcast.getValue();
        LogUtils.info(TAG, "refreshProgramList mCurrentBroadcast: " + broadcast);
        if (broadcast == null) {
            return;
        }
        OnlineRepository.getInstance()
                .getBroadcastProgramList(broadcast.getId(), "schedule", "today",
                        broadcast.getSourceInfo())
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BroadcastProgramListResponse>() {

                    @Override
                    public void accept(BroadcastProgramListResponse r) throws Exception {
                        LogUtils.info(TAG, "refreshProgramList accept response: " + r);
                        if (r.isSuccess() && r.getProgramList() != null) {
                            // The broadcast is read again because it may have been cleared or
                            // switched while the request was running. The result is applied only
                            // if it is still the broadcast the request was made for.
                            if (currentBroadcast.getValue() != null && Objects.equals(
                                    currentBroadcast.getValue().getId(), broadcast.getId())) {
                                BroadcastHelper helper = new BroadcastHelper();
                                // A fresh helper applies the update; broadcastProgramHelper is
                                // only used for timing in startBroadcastProgramUpdateLoop.
                                helper.updateProgramList(currentBroadcast.getValue(), r,
                                        isFirst, true);
                                // subscribeStatus 1 counts as liked and any other value as not
                                // liked. The state is stored first, then listeners are notified.
                                LikeManager.getInstance().setLikeStates(broadcast.getId(),
                                        r.getSubscribeStatus() == 1);
                                LikeManager.getInstance()
                                        .notifyLikeStatusChanged(broadcast.getId(),
                                                r.getSubscribeStatus() == 1);
                            }
                        } else {
                            LogUtils.info(TAG, "refreshProgramList failed: " + r);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and no new refresh is scheduled here.
                        LogUtils.info(TAG, "refreshProgramList onError: " + throwable.getMessage());
                    }
                });
    }

    /**
     * Every caller in this class passes notify as true.
     */
    private void changePlayListItemLike(String ids, boolean isLike, boolean notify) {

        LogUtils.info(TAG, "changePlayListItemLike ids: " + ids + ", like: " + isLike);
        List<BaseMediaBean> playList = PlayListManager.getInstance().getPlayList();
        // An empty play list, or null or empty ids, changes nothing.
        if (playList.isEmpty() || TextUtils.isEmpty(ids)) {
            LogUtils.warn(TAG, "playList or ids is empty");
            return;
        }
        // Splitting "a,b" gives "a" and "b". An item matches only on an exact id, so an item with
        // id "ab" is left untouched.
        List<String> idList = Arrays.asList(ids.split(","));
        for (int i = 0; i < playList.size(); i++) {
            BaseMediaBean mediaBean = playList.get(i);
            if ("music".equals(mediaBean.getItemType())) {
                String itemId = mediaBean.getItemId();
                // Matching is an exact test against the ids split on commas.
                if (idList.contains(itemId)) {
                    LogUtils.info(TAG, "changePlayListItemLike song id: " + itemId);
                    Bundle extras = mediaBean.getExtras();
                    // The "hot" extra mirrors the like state as 1 or 0, and BaseSongItemBean items
                    // also get their hot fields set.
                    extras.putInt("hot", isLike ? 1 : 0);
                    mediaBean.setExtras(extras);
                    if (mediaBean instanceof BaseSongItemBean) {
                        ((BaseSongItemBean) mediaBean).setHot(isLike);
                        ((BaseSongItemBean) mediaBean).setHotValue(isLike);
                    }
                    if (notify) {
                        // Each changed item is handed to playItem with its own index.
                        FlowPlayBridge.getInstance().playItem(i, mediaBean);
                    }
                }
            }
        }
    }

    /**
     * postValue stores the value later on the main thread, so a refreshProgramList that runs right
     * after this call may still read the previous broadcast. It can be called from any thread.
     */
    public void setCurrentBroadcast(BroadcastFeedItem item) {
        currentBroadcast.postValue(item);
    }

    /**
     * Arms one schedule refresh. The delay is the remaining time from getRemainingMillis plus 250
     * ms times a random integer from 1 to requestHash; a remaining 60 000 ms and a requestHash of
     * 4 give a delay between 60 250 and 61 000 ms.
     */
    public void startBroadcastProgramUpdateLoop(List<BroadcastMediaBean> bl) {
        long period = broadcastProgramHelper.getRemainingMillis(bl);
        LogUtils.info(TAG, "startBroadcastProgramUpdateLoop period: " + period);
        int randomHash = (int) (1 + (Math.random()
                * MusicConfigManager.getInstance().getMusicStatusConfigBean().getRequestHash()));
        // Clears any earlier pending message, so at most one refresh is waiting at a time.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, (int) period + randomHash * 250);
        // Lets short reported durations also trigger refetches while the loop is active.
        FlowPlayBridge.getInstance().addListener(playerListener);
    }

    /**
     * Pair with removeLikeListener; like results reach the play list only while the listener is
     * registered.
     */
    public void addLikeListener() {
        TaesManager.getInstance().getApi(ILikeContract.class).addSongLikeChangeListener(likeListener);
    }

    /**
     * Cancels the pending refresh and detaches the player listener; currentBroadcast keeps its
     * value.
     */
    public void stopBroadcastProgramUpdateLoop() {
        handler.removeMessages(1);
        FlowPlayBridge.getInstance().removeListener(playerListener);
    }

    /**
     * Stops like results from being applied to the play list.
     */
    public void removeLikeListener() {
        TaesManager.getInstance().getApi(ILikeContract.class).removeSongLikeChangeListener(likeListener);
    }
}
