/*
 * Drives playback of the current play-list item as a singleton: it picks one of four PlayStrategy
 * instances by item type and forwards play, pause, stop, seek, volume and speed calls to it. Play
 * and stop requests, seeks from other threads and the volume helpers go through a main-looper
 * Handler, which also runs a one-second progress tick while playback is active and the steps of
 * the volume fade-in. The current strategy, URL, bean, play index and the playInfoInit flag
 * together decide whether a play request resumes, restarts from the last position or starts a new
 * item. init() hooks the controller into play-list index changes and audio-focus callbacks, and
 * registered PlayerListeners receive progress, play-state, buffering, error and stop events.
 */
package com.tencent.wecarflow.playback3;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.media.player.PlayServiceControl;
import com.tencent.wecarflow.media.player.cache2.PlayerPreloader;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.PlayListUtil;
import com.tencent.wecarflow.media.FlowMediaChannelUtil;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.tts.TtsPlaybackCallback;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器控制，
 * 1.  负责根据策略进行播放，暂停，停止控制
 * 2.  向外通知播放状态
 */
public class PlayController {

    private static final String TAG = "Play_Media";

    /**
     * Message codes handled by the handler below; MSG_UPDATE_PROGRESS reposts itself every 1000 ms
     * until some path removes it.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_STOP = 4;
    private static final int MSG_RESUME = 5;
    private static final int MSG_ERROR_MSG = 6;
    private static final int MSG_SEEK = 7;

    /**
     * 收音机
     */
    private final PlayStrategy radioStrategy = new DefaultPlayStrategy();

    /**
     * 音乐
     */
    private final PlayStrategy musicStrategy = new MediaPlayStrategy();

    /**
     * 有声书
     */
    private final PlayStrategy bookStrategy = new TTSPlayStrategy();

    /**
     * 广播
     */
    private final PlayStrategy broadcastStrategy = new BroadcastPlayStrategy();

    // 记录当前播放Bean
    private MediaBean currentBean;
    // 记录当前播放状态
    private boolean pausedByUser;
    /**
     * Set by playWithFlag and cleared by pause; it is only read back through isPlayByUser.
     */
    private boolean playByUser;
    // 当前seek状态
    private boolean seeking;
    // 当前位置
    private long currentPosition;
    // 当前播放Url
    private String currentUrl;
    // 初始化状态，用来区别第一次播放不是继续播放的场景
    private boolean playInfoInit;
    /**
     * Index into PlayList of the item to play; it stays -1 until the index listener reports a
     * change.
     */
    private int playIndex = -1;
    /**
     * Latest scheduled fade step; each step replaces it, so removeCallbacks on this field cancels
     * whichever step is pending.
     */
    private VolumeFadeRunnable fadeRunnable;
    // 当前播放策略
    private PlayStrategy currentStrategy;

    /**
     * Every add and notify synchronizes on this list itself.
     */
    private final List<PlayerListener> listeners = new ArrayList<>();
    /**
     * fadeInEnabled and fadeInTime are read once from config in the constructor and are not
     * refreshed later.
     */
    private boolean fadeInEnabled;
    private int fadeInTime;

    /**
     * Bound to the main looper, so every message and posted runnable below runs on the main thread
     * in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            long current = 0L;
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // While seeking, no progress is sent, but the tick is still rescheduled so
                    // updates come back as soon as setSeeking(false) is called.
                    if (!seeking) {
                        current = getCurrentPosition();
                        long total = getDuration();
                        notifyProgress(current, total);
                    } else {
                        LogUtils.info(TAG, "handleMessage MSG_UPDATE_PROGRESS isSeeking: " + seeking);
                    }
                    // The tick only ends when MSG_UPDATE_PROGRESS is removed, as
                    // notifyPlay(false), notifyError and a strategy switch in initPlayInfo do.
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    break;
                case MSG_PLAY:
                    LogUtils.info(TAG, "handleMessage MSG_PLAY");
                    handlePlayMessage(msg);
                    break;
                case MSG_PAUSE:
                    if (currentStrategy != null) {
                        // The volume is zeroed before pausing; msg.obj must hold a Boolean or the
                        // unboxing cast below throws.
                        currentStrategy.setVolume(0f);
                        currentStrategy.pauseNow();
                        boolean byUser = (boolean) msg.obj;
                        currentStrategy.setPausedByUser(byUser);
                    } else {
                        LogUtils.info(TAG, "handleMessage MSG_PAUSE null mCurrentPlayStrategy:");
                    }
                    break;
                case MSG_STOP:
                    if (currentStrategy != null) {
                        boolean byUser = (boolean) msg.obj;
                        // Stops the strategy and fires onBufferEnd and onStop, then onPlay(false),
                        // which also ends the progress tick.
                        stopStrategyAndNotify(byUser);
                        LogUtils.info(TAG, "handleMessage MSG_STOP");
                        // 会将activate置false
                        notifyPlay(false);
                    } else {
                        LogUtils.info(TAG, "handleMessage MSG_STOP null mCurrentPlayStrategy: ");
                    }
                    break;
                case MSG_RESUME:
                    if (currentStrategy != null) {
                        currentStrategy.resumeVolume();
                    } else {
                        LogUtils.info(TAG, "handleMessage MSG_RESUME null mCurrentPlayStrategy: ");
                    }
                    break;
                case MSG_ERROR_MSG:
                    notifyPlay(false);
                    break;
                case MSG_SEEK:
                    if (currentStrategy != null) {
                        // The boxed Long put in msg.obj by seekTo when it is called off the main
                        // thread.
                        Long position = (Long) msg.obj;
                        currentStrategy.seekTo(position);
                    } else {
                        LogUtils.info(TAG, "handleMessage MSG_SEEK null mCurrentPlayStrategy: ");
                    }
                    break;
            }
        }
    };
    /**
     * Only index changes matter here: they update playIndex and recompute playInfoInit through
     * setPlayIndex.
     */
    private final PlayList.PlayListListener indexListener = new PlayList.PlayListListener() {
        @Override
        public void onListReset(String transId, List<MediaBean> list) {
        }

        @Override
        public void onPageChanged(String transId, String page) {
        }

        @Override
        public void onIndexChanged(String transId, int index) {
            setPlayIndex(index);
        }
    };

    /**
     * preloadSize is in bytes once init() has converted it from the configured megabytes.
     */
    private boolean preloadEnabled;
    private boolean useThumb;
    private long preloadSize;

    // 标记本次播放不需要重新设置自动音质
    boolean reinit = false;

    /**
     * Created on the first preload() call and reused; each later call removes the pending run and
     * posts it again, so only the latest delay counts.
     */
    Runnable preloadRunnable = null;

    /**
     * onLoss pauses through the strategy with focus abandoned, and also stops when config asks for
     * stop on loss; on platforms whose name starts with "fca" the focus is released through the
     * gateway first. onTransientLoss pauses but keeps focus, onGain resumes, and onDuck mixes only
     * when mixed playback is supported, otherwise it does nothing.
     */
    private AudioFocusGateway.FocusListener audioFocusListener = new AudioFocusGateway.FocusListener() {
        @Override
        public void onLoss() {
            if (PackageUtils2.getPlatformName(ContextHolder2.getContext()).startsWith("fca")) {
                lossAudioFocus(true, null);
            }
            strategyPause(true);
            if (MusicConfigManager.getInstance()
                    .getMusicStatusConfigBean()
                    .isAudioFocusLossStrategyStop()) {
                strategyStop(true);
            }
        }

        @Override
        public void onGain() {
            strategyPlay();
        }

        @Override
        public void onTransientLoss() {
            pauseForFocus();
        }

        @Override
        public void onDuck() {
            //如果支持多媒体混合播放的，就走混合逻辑
            if (FlowMediaChannelUtil.supportsMixPlay()) {
                mixStrategy();
            }
        }
    };

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, under the JVM's
     * class-initialisation lock.
     */
    private static class SingletonHolder {
        private static final PlayController INSTANCE = new PlayController();
    }

    /**
     * Callbacks run on whichever thread calls the matching notify method, while the listener list
     * lock is held.
     */
    public interface PlayerListener {
        void updateProgress(long current, long totle);

        void onPlay(boolean isPlay, boolean pausedByUser);

        void onCompletion();

        void onError(int code, String msg);

        void onStop();

        void onBufferStart();

        void onBufferEnd();

        void onAudioSessionId(int sessionId);

        void onBufferingEvent(int event);
    }

    public static PlayController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PlayController() {
        fadeInEnabled = MusicConfigManager.getInstance().getMusicStatusConfigBean().getIsFadeIn();
        fadeInTime = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFadeInTime();
    }

    /**
     * Runs on the main thread for each MSG_PLAY. The reinit flag is one-shot: markReinit skips the
     * auto-quality reset for the next play only, otherwise the auto quality is recomputed for the
     * current media before getPlayUrl reads it. If playInfoInit is false, as after an index change
     * to a different item or after a stop, the item is loaded from scratch; otherwise the existing
     * strategy resumes.
     */
    private void handlePlayMessage(Message msg) {
        LogUtils.info(TAG, "initAndPlay mPlayInfoInit: " + playInfoInit);

        if (reinit) {
            reinit = false;
        } else {
            QualityManager.getInstance().setAutoQualityLevel(
                    QualityManager.getInstance().getAvailableQuality(
                            PlayListManager.getInstance().getCurrentMedia()));
        }

        // First play for this index: the UI is told "not playing" before loading, and the flag is
        // set so the next MSG_PLAY takes the resume branch.
        if (!playInfoInit) {
            notifyPlay(false);
            playInfoInit = true;
            initPlayInfo(true);
        } else {
            LogUtils.info(TAG, "initAndPlay mCurrentPlayStrategy: " + currentStrategy);
            // playInfoInit can be true with no strategy yet, for example after an index change to
            // the item that is already current.
            if (currentStrategy == null) { // 完全没播放过
                startPlayback();
                return;
            }

            // A fade-in only applies when resuming from a non-playing state; an already playing
            // strategy just gets its full volume back.
            if (fadeInEnabled && !currentStrategy.isPlaying()) {
                //暂停状态，则是恢复播放
                fadeInVolume(fadeInTime);
            } else {
                currentStrategy.resumeVolume();
            }
            currentStrategy.setPausedByUser(false);
            boolean byUser = (boolean) msg.obj;
            // Focus is requested before playByUser so the strategy starts with focus where the
            // gateway grants it.
            requestAudioFocus();
            boolean playSuccess = currentStrategy.playByUser(byUser);
            LogUtils.info(TAG, "MSG_PLAY playSuccess: " + playSuccess);
            // On success the UI only learns "playing" if the strategy already reports playing;
            // otherwise no play event is sent from here.
            if (!playSuccess) {
                //播放失败了再结束等待状态-控制界面停留
                notifyPlay(false);
            } else if (currentStrategy.isPlaying()) {
                notifyPlay(playSuccess);
            }
        }
    }

    private MediaBean startPlayback() {
        return initPlayInfo(false);
    }

    //初始化媒体参数，包括播放源等
    private MediaBean initPlayInfo(boolean forceInit) {
        LogUtils.info(TAG, "initPlayInfoAndStart mPlayIndex: " + playIndex + ", forceInit: " + forceInit);
        MediaBean bean = PlayList.getInstance().getMedia(playIndex);
        if (bean == null) {
            return null;
        }
        String url = getPlayUrl(bean);
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        // Next tracks are preloaded for music items, and for any item when the current album is a
        // mixed-type album.
        if (TextUtils.equals(bean.getItemType(), "music")) {
            preload();
        } else {
            if (albumBean != null && "ALBUM_PLAYER_TYPE_MIXED".equals(albumBean.getAlbumPlayerType())) {
                //混合歌单也应当支持预加载
                preload();
            }
        }
        LogUtils.info(TAG, "mAudioFocusGateway.hasFocus():" + AudioFocusGateway.getInstance().hasFocus());
        // Same URL with a live strategy: playback resumes at the strategy's own position instead
        // of restarting. Example: current 30000 and total 240000 give playUrl(url, 240000, 30000).
        // If current has reached total, or broadcast time is active, the code falls through to a
        // fresh start.
        if (TextUtils.equals(url, currentUrl) && currentStrategy != null) {
            long current = currentStrategy.getPosition();
            long total = currentStrategy.getDuration();
            LogUtils.info(TAG, "initPlayInfoAndStart same url: " + url
                    + ", forceInit: " + forceInit + ", current: " + current + ", duration: " + total);
            if (current < total && !isInBroadcastTime()) {
                //如果没有焦点申请一下焦点
                if (!AudioFocusGateway.getInstance().hasFocus()) {
                    requestAudioFocus();
                }
                LogUtils.info(TAG, "initPlayInfoAndStart same current, forceInit: " + forceInit);
                currentStrategy.playUrl(url, total, current);
                // If focus was not granted, playback is paused at once and listeners are told it
                // is not playing.
                if (!hasAudioFocus()) {
                    currentStrategy.pause();
                    PlayController.getInstance().notifyPlay(false);
                } else {
                    PlayController.getInstance().notifyPlay(true);
                }
                return null;
            }
        }
        // Recorded before the validity check, so an empty or failed URL still counts as "same URL"
        // on the next call.
        currentUrl = url;
        LogUtils.info(TAG, "initPlayInfoAndStart direct: " + bean.isItemPlayDirect());
        // The old strategy is stopped and its progress tick removed before switching, even when
        // the new item selects the same strategy instance.
        if (currentStrategy != null) {
            //切换策略前增加状态判断
            stopStrategyOnUiThread();

            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }
        currentStrategy = selectStrategy(bean);
        LogUtils.info(TAG, "initPlayInfoAndStart selected Strategy: " + currentStrategy);
        LogUtils.info(TAG, "initPlayInfoAndStart selected url: " + url);
        // Error codes by item type: music 15006, book 15007, anything else 15002; notifyError also
        // ends the progress tick. currentStrategy keeps the newly selected value.
        if (TextUtils.isEmpty(url) || currentStrategy == null) {
            //如果都没有播放地址还播放个毛线啊
            if (TextUtils.equals(bean.getItemType(), "music")) {
                notifyError(15006, "AUTH_ERROR");
            } else if (TextUtils.equals(bean.getItemType(), "book")) {
                notifyError(15007, "BOOK_PLAY_ERROR");
            } else {
                notifyError(15002, "SOURCE_ERROR");
            }
            return null;
        }

        //播放前请求一下焦点
        requestAudioFocus();

        // Starts at the saved last_position, then clears it on the new bean, the previous bean and
        // the play list's current media, so a later restart of the same item begins at 0.
        currentStrategy.playUrl(url, bean.getItemTotal(), bean.getExtras().getLong("last_position"));
        //上次播放位置已使用，将last position去掉
        bean.getExtras().putLong("last_position", 0L);
        if (currentBean != null) {
            currentBean.getExtras().putLong("last_position", 0L);
        }
        PlayListManager.getInstance().getCurrentMedia().setLastPosition(0L);
        // setPlayIndex compares later indexes against this bean's item id.
        currentBean = bean;
        return currentBean;
    }

    /**
     * A new PlayListUtil is built on every call.
     */
    public boolean isInBroadcastTime() {
        return new PlayListUtil().isInBroadcastTime();
    }

    /**
     * These status queries delegate to the current strategy and return false when none has been
     * selected yet.
     */
    public boolean isBuffering() {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "isBuffering mCurrentPlayStrategy is null");
            return false;
        }
        return currentStrategy.isBuffering();
    }

    /**
     * Set only by pause() and playWithFlag(); pauses caused by audio focus go through
     * strategyPause and leave it unchanged.
     */
    public boolean isPausedByUser() {
        return pausedByUser;
    }

    public boolean isPausing() {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "isPausing mCurrentPlayStrategy is null");
            return false;
        }
        return currentStrategy.isPaused();
    }

    public boolean isPlayByUser() {
        return playByUser;
    }

    public boolean isPlaying() {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "isPlaying mCurrentPlayStrategy is null");
            return false;
        }
        return currentStrategy.isPlaying();
    }

    public boolean isSeekable() {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "isSeekable mCurrentPlayStrategy is null");
            return false;
        }
        return currentStrategy.canSeek();
    }

    /**
     * on and reason are passed unchanged to AudioFocusGateway.abandonFocus; reason is also written
     * to the log.
     */
    void lossAudioFocus(boolean on, String reason) {
        LogUtils.info(TAG, " call lossFocus " + reason);
        AudioFocusGateway.getInstance().abandonFocus(on, reason);
    }

    /**
     * Consumed and reset by the next handlePlayMessage, so it affects exactly one play.
     */
    public void markReinit() {
        reinit = true;
    }

    public void notifyAudioSessionId(int id) {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onAudioSessionId(id);
            }
        }
    }

    public void notifyBufferEnd() {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onBufferEnd();
            }
        }
    }

    public void notifyBufferingEvent(int event) {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onBufferingEvent(event);
            }
        }
    }

    public void notifyBufferStart() {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onBufferStart();
            }
        }
    }

    public void notifyCompletion() {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onCompletion();
            }
        }
    }

    /**
     * The progress tick is removed first, so no progress update follows an error until
     * notifyPlay(true) restarts it.
     */
    public void notifyError(int code, String error) {
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onError(code, error);
            }
        }
    }

    /**
     * true restarts the tick with an immediate update through postProgressUpdate; false removes
     * it. pausedByUser is passed so listeners can tell a user pause from other pauses.
     */
    public void notifyPlay(boolean activate) {
        LogUtils.info(TAG, "notifyPlay play: " + activate + ", mPausedByUser: " + pausedByUser);
        if (activate) {
            postProgressUpdate();
        } else {
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }

        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onPlay(activate, pausedByUser);
            }
        }
    }

    public void notifyStop() {
        //stop的时候要把bufferEnd也更新下，不然有可能卡在那边
        notifyBufferEnd();
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.onStop();
            }
        }
    }


    /**
     * Unlike play, this acts on the caller's thread at once. A user pause also drops any queued
     * MSG_PLAY so an earlier play request cannot restart playback afterwards, and it gives up
     * audio focus when the channel is configured to release focus on user pause.
     */
    public void pause(boolean byUser) {
        LogUtils.info(TAG, "pause byUser: " + byUser);
        pausedByUser = byUser;
        playByUser = false;
        if (pausedByUser) {
            // 用户暂停时移除队列中尚未处理的播放消息，避免暂停后又触发播放
            handler.removeMessages(MSG_PLAY);
        }
        if (currentStrategy != null) {
            currentStrategy.pauseNow();
            currentStrategy.setPausedByUser(byUser);
            boolean releaseAudioFocusWhenPauseByUser = FlowMediaChannelUtil.isReleaseFocusOnUserPause();
            LogUtils.info(TAG, "pause byUser releaseAudioFocusWhenPauseByUser: " + releaseAudioFocusWhenPauseByUser);
            if (byUser && releaseAudioFocusWhenPauseByUser) {
                lossAudioFocus(false, null);
            }
        } else {
            LogUtils.info(TAG, "pause byUser: " + byUser + ", mCurrentPlayStrategy is null");
        }
    }


    public void play() {
        playWithFlag(true);
    }

    /**
     * pausedByUser and playByUser are updated even when the list is empty and nothing is posted.
     * The byUser flag travels boxed in msg.obj to handlePlayMessage.
     */
    public void playWithFlag(boolean byUser) {
        pausedByUser = false;
        playByUser = byUser;
        if (PlayList.getInstance().getMediaList().isEmpty()) {
            LogUtils.info(TAG, "play empty play list byUser: " + byUser);
            return;
        }
        LogUtils.info(TAG, "play byUser: " + byUser);
        Message msg = Message.obtain();
        msg.what = MSG_PLAY;
        msg.obj = byUser;
        handler.sendMessage(msg);
    }

    /**
     * Decides from the strategy's playing state; a paused or stopped player goes through play(),
     * which counts as a user play.
     */
    public void togglePlayPause() {
        if (isPlaying()) {
            pauseByUser();
        } else {
            play();
        }
    }

    private void pauseByUser() {
        pause(true);
    }

    /**
     * The enabled flag is read again on every call, and a disabled useThumb only logs. Caching is
     * prepared through PlayServiceControl when it is ready, otherwise the local PlayerPreloader is
     * initialised and its current pre-cache stopped. A negative configured delay becomes 5000 ms,
     * while 0 is kept and posts the run with no delay.
     */
    private void preload() {
        preloadEnabled = PlayerPreloader.isPreLoadEnabled();
        LogUtils.info(TAG, "preload: " + preloadEnabled + " - " + useThumb);
        if (!preloadEnabled) {
            LogUtils.info(TAG, "preLoad is NOT on");
            return;
        }
        if (!useThumb) {
            LogUtils.info(TAG, "use thumb is NOT on, but we can steal go ahead");
        }
        LogUtils.info(TAG, "prelaod size is: " + preloadSize + "MB");
        if (PlayServiceControl.getInstance().isReady()) {
            PlayServiceControl.getInstance().initPreCache();
        } else {
            PlayerPreloader.init();
            PlayerPreloader.stopPreCache();
        }

        int delay = MusicConfigManager.getInstance().getMusicStatusConfigBean().getPreLoadDelay();
        if (delay < 0) {
            delay = 5000;
        }

        LogUtils.info(TAG, "preload is ON:delay[" + delay + "]");

        if (null == preloadRunnable) {
            // Scans forward from the item after the current index, skipping non-music items and
            // empty URLs, and stops after two URLs. Example: current index 3 with items 4 book, 5
            // music, 6 music without URL and 7 music gives the URLs of 5 and 7. URLs are resolved
            // when the runnable runs, with the quality settings in force at that time.
            preloadRunnable = new Runnable() {
                @Override
                public void run() {
                    List<MediaBean> mediaBeanList = PlayList.getInstance().getMediaList();
                    List<String> urls = new ArrayList<>();

                    //捋一遍列表,找到后续两个歌曲都下载
                    for (int i = PlayList.getInstance().getCurrentIndex() + 1; i < mediaBeanList.size(); i++) {
                        MediaBean bean = mediaBeanList.get(i);

                        if ("music".equals(bean.getItemType())) {
                            String url = getPlayUrl(bean);
                            if (TextUtils.isEmpty(url)) {
                                LogUtils.error(TAG, "preload next url is null");
                            } else {
                                urls.add(url);
                                if (urls.size() >= 2) {
                                    break;
                                }
                            }
                        }
                    }
                    if (PlayServiceControl.getInstance().isReady()) {
                        PlayServiceControl.getInstance().initPrecacheUrls(new java.util.ArrayList<>(urls), preloadSize);
                    } else {
                        PlayerPreloader.preloadList(urls, preloadSize);
                    }
                }
            };
        } else {
            handler.removeCallbacks(preloadRunnable);
        }
        handler.postDelayed(preloadRunnable, delay);
    }

    //获取播放地址，可能返回null，请务必判空
    private String getPlayUrl(MediaBean bean) {
        if (null == bean) {
            return null;
        }
        String key = "";
        //1.首先判断是否与自动音质想关联
        if (QualityManager.getInstance().isAutoQualityEnabled()) {
            int qualityValue = QualityManager.getInstance().getCurrentQuality();
            if (2 == qualityValue) {
                key = "sq";
            } else if (1 == qualityValue) {
                key = "hq";
            } else if (0 == qualityValue) {
                key = "std";
            } else if (3 == qualityValue) {
                key = "default";
            }
        }
        String url = "";
        //自动音质优先级更高
        if (TextUtils.isEmpty(key)) {
            key = bean.getExtras().getString("quality");
        }
        if ("hq".equals(key)) {
            url = bean.getExtras().getString("song_play_url_hq");
        } else if ("sq".equals(key)) {
            url = bean.getExtras().getString("song_play_url_sq");
        } else if ("std".equals(key)) {
            url = bean.getExtras().getString("song_play_url_standard");
        } else {
            url = bean.getExtras().getString("song_play_url");
        }

        if (TextUtils.isEmpty(url)) {
            return bean.getItemUrl();
        } else {
            return url;
        }
    }

    /**
     * Item types map to strategies as book to TTS, radio to default, broadcast to broadcast;
     * music, any other type and a null type use the media strategy. The four instances are fields,
     * so returning to a type reuses the same object.
     */
    private PlayStrategy selectStrategy(MediaBean bean) {
        LogUtils.info(TAG, "selectStrategy bean: " + bean);
        if (bean == null) {
            return null;
        }
        if ("book".equals(bean.getItemType())) {
            return bookStrategy;
        } else if ("radio".equals(bean.getItemType())) {
            return radioStrategy;
        } else if ("broadcast".equals(bean.getItemType())) {
            return broadcastStrategy;
        } else {
            return musicStrategy;
        }
    }

    /**
     * playInfoInit stays true only when the new index holds the same item id as currentBean and
     * the player is still playing or paused; otherwise the next MSG_PLAY reloads the item from
     * scratch.
     */
    private void setPlayIndex(int index) {
        LogUtils.info(TAG, "setPlayIndex index: " + index + ", mPlayInfoInit: " + playInfoInit);
        MediaBean mediaBean = PlayList.getInstance().getMedia(index);
        playInfoInit = currentBean != null && mediaBean != null &&
                mediaBean.getItemId().equals(currentBean.getItemId());
        LogUtils.info(TAG, "setPlayIndex mPlayInfoInit:" + playInfoInit + " isStopped:" + isStopped());
        if (playInfoInit && isStopped()) {
            playInfoInit = false;
        }
        LogUtils.info(TAG, "after setPlayIndex index: " + index + ", mPlayInfoInit: " + playInfoInit);
        playIndex = index;
    }

    /**
     * Calls stop and notifyStop directly on the caller's thread; nothing is done when no strategy
     * exists.
     */
    public void stopStrategyOnUiThread() {
        LogUtils.info(TAG, "stopOnUIThread mCurrentPlayStrategy: " + currentStrategy);
        if (null != currentStrategy) {
            currentStrategy.stop();
            notifyStop();
        }
    }

    /**
     * Requires a non-null currentStrategy; its only caller, MSG_STOP, checks that first.
     */
    private void stopStrategyAndNotify(boolean byUser) {
        LogUtils.info(TAG, "stopOnUIThread mCurrentPlayStrategy: " + currentStrategy);
        currentStrategy.stopInternal(byUser);
        notifyStop();
    }

    /**
     * A null listener is ignored; duplicates are not checked, so a listener added twice receives
     * each event twice.
     */
    public void addPlayerListener(PlayerListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * The last value read is cached in currentPosition; it returns 0 without a strategy.
     */
    public long getCurrentPosition() {
        if (currentStrategy != null) {
            currentPosition = currentStrategy.getPosition();
            return currentPosition;
        }
        LogUtils.info(TAG, "getCurrent mCurrentPlayStrategy is null");
        return 0L;
    }

    /**
     * Only gates the progress tick; the tick keeps running while seeking.
     */
    public void setSeeking(boolean isSeeking) {
        this.seeking = isSeeking;
    }

    public void reloadAudioAttributes() {
        if (currentStrategy != null) {
            currentStrategy.reloadAudioAttributes();
        }
    }

    /**
     * Afterwards setPlayIndex always computes playInfoInit as false, so the next play reloads the
     * item.
     */
    public void clearCurrentBean() {
        currentBean = null;
    }

    public void requestAudioFocus() {
        AudioFocusGateway.getInstance().requestFocus();
    }

    public void releaseStrategy() {
        if (null != currentStrategy) {
            currentStrategy.release();
        }
    }

    /**
     * The null check happens when posting; the runnable reads currentStrategy again when it runs
     * on the main thread.
     */
    public void resumeVolume() {
        if (currentStrategy != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentStrategy.resumeVolume();
                }
            });
        } else {
            LogUtils.info(TAG, "resumeVolume mCurrentPlayStrategy is null");
        }
    }

    public void resetPlayInfoInit() {
        playInfoInit = false;
    }

    /**
     * The seek is applied directly on the main thread; from any other thread it is posted as
     * MSG_SEEK so the strategy is always touched on the main thread.
     */
    public void seekTo(long position) {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "seekTo mCurrentPlayStrategy is null");
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.info(TAG, "seekTo mCurrentPlayStrategy position:" + position);
            currentStrategy.seekTo(position);
        } else {
            LogUtils.info(TAG, "seekTo Message position:" + position);
            Message message = Message.obtain();
            message.what = MSG_SEEK;
            message.obj = position;
            handler.sendMessage(message);
        }
    }

    public void setPlaySpeed(float ratio) {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "setPlaySpeedRatio mCurrentPlayStrategy is null");
            return;
        }
        currentStrategy.setSpeed(ratio);
    }

    public void notifyProgress(long current, long total) {
        synchronized (listeners) {
            for (PlayerListener listener : listeners) {
                listener.updateProgress(current, total);
            }
        }
    }

    /**
     * A plain stop counts as not by the user.
     */
    public void stop() {
        LogUtils.info(TAG, "stop");
        stopByUser(false);
    }

    public void decreaseVolume() {
        if (currentStrategy != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentStrategy.decreaseVolume();
                }
            });
        } else {
            LogUtils.info(TAG, "decreaseVolume mCurrentPlayStrategy is null");
        }
    }

    /**
     * A user stop marks the strategy as paused by the user right away, before the posted MSG_STOP
     * runs. Any pending fade step is cancelled even when no strategy exists.
     */
    public void stopByUser(boolean byUser) {
        LogUtils.info(TAG, "stop byUser :" + byUser);
        if (null != currentStrategy) {
            if (byUser) {
                currentStrategy.setPausedByUser(byUser);
            }
            Message message = Message.obtain();
            message.what = MSG_STOP;
            message.obj = byUser;
            handler.sendMessage(message);
        }
        //停止的时候，取消掉所有的渐变效果
        if (fadeRunnable != null) {
            handler.removeCallbacks(fadeRunnable);
        }
    }

    /**
     * The fade runs in ten steps of time / 10 each. Example: time 1000 gives delay 100, with steps
     * from about 100 ms to 1100 ms after the call raising the volume from 0 by 0.1 each until
     * about 1.
     */
    public void fadeInVolume(long time) {
        LogUtils.info(TAG, "fadeInVolume time: " + time);
        if (currentStrategy == null) {
            LogUtils.info(TAG, "fadeInVolume");
            return;
        }
        if (fadeRunnable != null) {
            handler.removeCallbacks(fadeRunnable);
        }
        //默认从0调整到1，分10次调整到现在声音
        long delay = time / 10;
        currentStrategy.setVolume(0f);
        fadeRunnable = new VolumeFadeRunnable(time, delay, 0f);
        handler.postDelayed(fadeRunnable, delay);
    }

    /**
     * Each step sets its volume on whatever strategy is current when it runs, then schedules a
     * successor with 0.1 more volume and delay less remaining time while time remains and the
     * volume is below 1.
     */
    private class VolumeFadeRunnable implements Runnable {

        private long remainingTime;
        private long delay;
        private float volume;

        public VolumeFadeRunnable(long remainingTime, long delay, float volume) {
            this.remainingTime = remainingTime;
            this.delay = delay;
            this.volume = volume;
            LogUtils.info(TAG, "FeedInVolumeRunnable con time: " + remainingTime + ", delay: " + delay);
        }

        @Override
        public void run() {
            LogUtils.info(TAG, "FeedInVolumeRunnable run volume: " + volume);
            if (currentStrategy != null) {
                currentStrategy.setVolume(volume);
                if (remainingTime > 0 && volume < 1f) {
                    remainingTime = remainingTime - delay;
                    volume = volume + 0.1f;
                    fadeRunnable = new VolumeFadeRunnable(remainingTime, delay, volume);
                    handler.postDelayed(fadeRunnable, delay);
                }
            }
        }
    }

    /**
     * Returns -1 when no strategy exists, whatever state the gateway holds.
     */
    public int getAudioFocusState() {
        if (currentStrategy != null) {
            return AudioFocusGateway.getInstance().getFocusState();
        }
        return -1;
    }

    void mixStrategy() {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "strategyMix mCurrentPlayStrategy is null");
            return;
        }
        currentStrategy.mix();
    }

    /**
     * Reads the play list at playIndex instead of returning the currentBean field, so the two can
     * differ, for example before the first playback or after clearCurrentBean.
     */
    public MediaBean getCurrentBean() {
        return PlayList.getInstance().getMedia(playIndex);
    }

    /**
     * A transient loss pauses without abandoning focus.
     */
    void pauseForFocus() {
        strategyPause(false);
    }

    public long getDuration() {
        if (currentStrategy != null) {
            return currentStrategy.getDuration();
        }
        LogUtils.info(TAG, "getDuration mCurrentPlayStrategy is null");
        return 0L;
    }

    void strategyPause(boolean abandonFocus) {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "strategyPause mCurrentPlayStrategy is null");
            return;
        }
        currentStrategy.pauseByUser(abandonFocus);
    }

    /**
     * Called on focus gain; nothing resumes when the play list is empty.
     */
    void strategyPlay() {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "strategyPlay mCurrentPlayStrategy is null");
            return;
        }
        if (PlayList.getInstance().getMediaList().isEmpty()) {
            LogUtils.info(TAG, "strategyPlay getList is null");
            return;
        }
        currentStrategy.resume();
    }

    /**
     * Without a strategy the normal speed 1.0 is reported.
     */
    public float getPlaySpeed() {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "setPlaySpeedRatio mCurrentPlayStrategy is null");
            return 1.0f;
        }
        return currentStrategy.getSpeed();
    }

    void strategyStop(boolean abandonFocus) {
        if (currentStrategy == null) {
            LogUtils.info(TAG, "strategyStop mCurrentPlayStrategy is null");
            return;
        }
        currentStrategy.stop(abandonFocus);
    }

    public TtsPlaybackCallback getTtsListener() {
        return ttsListener;
    }

    /**
     * While TTS speaks, the current strategy's volume is lowered, and it is restored when TTS
     * stops; both changes are posted to the main thread.
     */
    private final TtsPlaybackCallback ttsListener = new TtsPlaybackCallback() {
        @Override
        public void onPlaybackStarted() {
            decreaseVolume();
        }

        @Override
        public void onPlaybackStopped() {
            resumeVolume();
        }
    };

    /**
     * Removing before sending keeps a single tick chain, so repeated calls do not speed up the
     * one-second cadence.
     */
    public void postProgressUpdate() {
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        } else {
            LogUtils.info(TAG, "mHandler  is  null");
        }
    }

    public long getUploadPosition() {
        if (currentStrategy != null) {
            return currentStrategy.getUploadPosition();
        }
        LogUtils.info(TAG, "getUploadPosition mCurrentPlayStrategy is null");
        return 0;
    }

    /**
     * True only for AudioManager.AUDIOFOCUS_GAIN, so no strategy (state -1) means false; if
     * reading the state throws, focus is assumed to be held.
     */
    public boolean hasAudioFocus() {
        try {
            int result = getAudioFocusState();
            LogUtils.info(TAG, "hasAudioFocus result: " + result);
            return result == AudioManager.AUDIOFOCUS_GAIN;
        } catch (Exception e) {
            LogUtils.warn(TAG, "hasAudioFocus Exception " + e);
            return true;
        }
    }

    /**
     * Also true when no strategy exists, since both queries then return false.
     */
    private boolean isStopped() {
        return !isPlaying() && !isPausing();
    }

    /**
     * Only sets the focus callback; focus itself is requested when playback starts. The preload
     * size is configured in MB with a minimum of 1 and converted to bytes, then multiplied by 100
     * when useThumb is off. Example: configured 0 becomes 1 MB, that is 1048576 bytes, or
     * 104857600 bytes without thumb.
     */
    public void init() {
        LogUtils.info(TAG, "init");
        PlayList.getInstance().addIndexListener(indexListener);
        AudioFocusGateway.getInstance().setListener(audioFocusListener);//只设置回调，在需要播放的时候才request
        useThumb = MusicConfigManager.getInstance().getMusicStatusConfigBean().isAudioUseThumb();
        preloadSize = MusicConfigManager.getInstance().getMusicStatusConfigBean().getPreLoadSize();
        preloadSize = preloadSize <= 0 ? 1 : preloadSize;
        preloadSize = preloadSize * 1024 * 1024;
        if (!useThumb) {
            //这边就算不用ffcaches 也放开缓存
            preloadSize *= 100;
        }
    }

}
