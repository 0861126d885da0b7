/*
 * Wraps PlayProxy in one app-wide player API, relays player callbacks to registered
 * PlayerEventListeners on the main thread, and handles playback errors by retrying the current
 * song or skipping to the next item. PlayListManager index and progress callbacks arrive through
 * playListener, which syncs the playing index to the server and picks a per-media-type upload task
 * that receives progress, start, pause and release calls. Play and pause events also save the last
 * play state in the "player_record" MMKV store, and clearLastPlayState removes it.
 * errorOnLiveProgram and error403RetryCount are shared state: errors set them, and later play,
 * buffering and list events reset them.
 */
package com.tencent.wecarflow.playback;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.CDNManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.manager.StateNotifier;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.report.DeviceShadowHelper;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务这层的已封装的播放器封装。
 */
public class FlowPlayBridge {
    private static final String TAG = "FlowPlayBridge";

    /**
     * Every read and write of this list happens inside a Runnable posted to the main-looper
     * handler, so adding, removing and dispatching run one after another on the main thread.
     * addListener skips a listener that is already present.
     */
    private final List<PlayerEventListener> listeners = new ArrayList<>();

    // 直播节目是否播放出错
    private boolean errorOnLiveProgram;

    /**
     * Last focus state pushed by audioFocusListener through StateNotifier. dispatchPlayState reads
     * it to decide whether to save the play state. It stays 0 until the first notification
     * arrives.
     */
    private int audioFocusState;

    /**
     * Set in init and may be null. handleProgress calls onPause then onStart on it, a play event
     * calls onPause, and a pause event calls onStop.
     */
    private PlayStateListener speechCallback;
    /**
     * One upload task per media kind. They are all typed as NoOpUploadTask, so currentState can
     * point at any of them and get the same reportProgress, onStart, onPause and onRelease calls.
     */
    private final NoOpUploadTask defaultState = new NoOpUploadTask();
    private final NoOpUploadTask musicState = new MusicPlayUploadTask();
    private final NoOpUploadTask albumState = new AlbumPlayUploadTask();
    private final NoOpUploadTask mixedFlowState = new MixedFlowMusicPlayUploadTask();
    private final NoOpUploadTask bookState = new TTSPlayUploadTask();
    private final NoOpUploadTask radioState = new RadioProgressUploadTask();
    private final NoOpUploadTask broadcastState = new BroadcastHistoryUploadTask();
    /**
     * Starts on the default task and is changed only by updateStateForBean, which handleProgress
     * and dispatchPlayState call before they use it.
     */
    private NoOpUploadTask currentState = defaultState;

    /**
     * Counts 403 retries of the same music item and skips made after errors. It is reset by a
     * successful play, by error 15001 and by a 403 skip. canPlayNextOnError compares it to the
     * playlist size, so skipping stops once it reaches that size.
     */
    private int error403RetryCount = 0;
    /**
     * Media that updateCurrentBean last captured from PlayListManager. fetchCurrentSongInfo uses
     * it to ask for fresh song info.
     */
    private BaseMediaBean currentBean;

    /**
     * Bound to the main looper, so listener callbacks and listener-list changes always run on the
     * main thread, whatever thread the player reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registered with PlayListManager in init. It turns playlist events into server index syncs,
     * resume calls and progress uploads.
     */
    private final PlayListManager.PlayIndexListener playListener = new PlayListManager.PlayIndexListener() {

        @Override
        public void onIndexChanged(String pkgName, int index) {
            LogUtils.info(TAG, "onIndexChanged : " + index);
            // The index goes to the server only when the change came from this app's own package.
            // An index change reported for another package name is logged only.
            syncPlayingIndex(index, pkgName.equals(
                ContextHolder2.getContext().getPackageName()));
        }

        @Override
        public void onInfoReloaded(boolean isInTeenagerMode) {
            // After a reload the current index is always pushed to the server, whatever package
            // caused it.
            syncPlayingIndex(PlayListManager.getInstance().getCurrentIndex(), true);
            // In teenager mode, playback restarts through resumeOrRetry after a reload, but only
            // while the mini bar is not showing.
            if (isInTeenagerMode && (!ActivityUtils.isMiniBarShow())) {
                FlowPlayBridge.getInstance().resumeOrRetry();
            }
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> baseMediaBeans) {
            LogUtils.info(TAG, "onListChanged");
            // A new list means any earlier live-broadcast error no longer applies. Without this
            // reset, resumeOrRetry would still jump to the current broadcast index.
            errorOnLiveProgram = false;
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> baseMediaBeans, int currentIndex) {

        }

        @Override
        public void uploadProgress(BaseMediaBean currentMedia, long position) {
            LogUtils.info(TAG, "uploadProgress  bean = " + currentMedia + "  progress = " + position);
            handleProgress(currentMedia, position);
        }
    };

    /**
     * The index is always logged. setPlayIndexToServer is called only when updateServer is true.
     */
    private void syncPlayingIndex(int index, boolean updateServer) {
        LogUtils.info(TAG, "play set state playing index: " + index + ", set indexToServer: " + updateServer);
        if (updateServer) {
            PlayProxy.getInstance().setPlayIndexToServer(index);
        }
    }

    /**
     * Called from notifyError only for errors that handlePlayError did not handle. It records
     * whether the failing item was the broadcast now on air, so resumeOrRetry can later retry the
     * live program instead of the stale item.
     */
    private void recordError(int what, String extra) {
        LogUtils.info(TAG, "recordError code: " + what + ", msg: " + extra);
        BaseMediaBean bean = PlayListManager.getInstance().getCurrentMedia();
        if (bean == null) {
            LogUtils.info(TAG, "recordError current is null");
            return;
        }

        if ("broadcast".equals(bean.getItemType())) {
            BroadcastHelper helper = new BroadcastHelper();
            // For a broadcast item, the flag is true only if BroadcastHelper says it is the
            // current broadcast. A failed past broadcast leaves the flag false.
            errorOnLiveProgram = helper.isCurrentBroadcast(bean);
            LogUtils.info(TAG, "recordError current broadcast mErrorOnLiveProgram: " + errorOnLiveProgram);
        } else {
            errorOnLiveProgram = false;
            LogUtils.info(TAG, "recordError current " + bean);
        }
    }

    /**
     * Used by the 403 retry path: it captures the current media again and requests its song info,
     * which refreshes the playlist entry. If there is no current media, currentBean keeps its old
     * value and nothing is requested.
     */
    private void updateCurrentBean() {
        if (PlayListManager.getInstance().getCurrentMedia() != null) {
            currentBean = PlayListManager.getInstance().getCurrentMedia();
            fetchCurrentSongInfo();
        }
    }

    /**
     * Checks run in a fixed order. The mixed-flow type wins over the item type, so an item with
     * item type "music" and mixed flow type "mixed_flow_item_type" gets mixedFlowState. A null
     * bean leaves currentState unchanged.
     */
    private void updateStateForBean(BaseMediaBean bean) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getMixedFlowType())
            && "mixed_flow_item_type".equals(bean.getMixedFlowType())) {
            currentState = mixedFlowState;
        } else if ("broadcast".equals(bean.getItemType())) {
            currentState = broadcastState;
        } else if ("radio".equals(bean.getItemType())) {
            currentState = radioState;
        } else if ("book".equals(bean.getItemType())) {
            currentState = bookState;
        } else if ("music".equals(bean.getItemType())) {

            try {
                LogUtils.info(TAG,
                    " LogI getAlbumFrom = " + PlayAlbumManager.getInstance().getAlbumLiveData().getValue()
                        .getAlbumFrom());
                // A music item counts as album playback only when the current album came from
                // "music_song_list". Any other source uses musicState. If the album data cannot be
                // read, currentState stays as it was and only the error is logged.
                if (PlayAlbumManager.getInstance().getAlbumLiveData() != null && PlayAlbumManager.getInstance().getAlbumLiveData().getValue()!= null ) {
                    if (TextUtils.equals(PlayAlbumManager.getInstance().getAlbumLiveData().getValue().getAlbumFrom(),
                        "music_song_list")) {
                        this.currentState = this.albumState;
                        LogUtils.info(TAG,"play bean is null return");
                    } else {
                        this.currentState = this.musicState;
                    }
                }
            } catch (Exception e) {
                LogUtils.error(TAG,e.getMessage());
            }

        } else {
            // Item types not matched above, such as "news", go back to the default task.
            currentState = defaultState;
        }
    }

    private void fetchCurrentSongInfo() {
        LogUtils.info(TAG, "getSongInfo mCurrentBean: " + currentBean);
        if (currentBean == null) {
            return;
        }
        LogUtils.info(TAG, "getSongInfo mCurrentBean: " + currentBean.getItemTitle());

        // Only music items have their song info fetched. Other types return after logging, and the
        // item id is sent as its decimal string.
        if (TextUtils.equals(currentBean.getItemType(), "music")) {
            fetchSongInfo(String.valueOf(currentBean.getItemId()));
        }
    }

    /**
     * Reached from playListener.uploadProgress. The order matters: the task chosen for the
     * previous bean is released first, then the task for this bean is chosen and given the
     * position. That way a change of media type hands off from one task to the next.
     */
    private void handleProgress(BaseMediaBean bean, long position) {
        // onRelease is called on the task chosen for the previous bean, before updateStateForBean
        // switches it. It is called even when the bean is null.
        currentState.onRelease();
        if (bean == null) {
            LogUtils.info(TAG,"play bean is null return");
            return;
        }
        updateStateForBean(bean);
        currentState.reportProgress(bean, position);

        LogUtils.info(TAG, "play set state playing STATE: STATE_PLAYING,"
            + "mStateToSpeechCallBack :" + speechCallback);
        // The speech callback gets onPause and then onStart on every progress upload that has a
        // bean.
        if (speechCallback != null) {
            speechCallback.onPause();
            speechCallback.onStart();
        }
    }


    /**
     * 静态内部类单例模式。
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialized by the JVM on the first getInstance call, so the
         * instance is created lazily, only once, and without explicit locking.
         */
        private static final FlowPlayBridge INSTANCE = new FlowPlayBridge();
    }

    /**
     * 当前播放位置【单位毫秒ms】。
     */
    public long getPosition() {
        return PlayProxy.getInstance().getCurrentPosition();
    }

    /**
     * 是否持有音频焦点。
     */
    public boolean hasAudioFocus() {
        return PlayProxy.getInstance().hasAudioFocus();
    }

    /**
     * 单例模式。
     */
    public static FlowPlayBridge getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FlowPlayBridge() {
    }

    /**
     * 初始化。
     */
    public void init(PlayStateListener listener) {
        // The index listener and the focus listener are registered before the proxy is
        // initialized, so events raised during initPlayProxy already reach this bridge.
        PlayListManager.getInstance().addIndexListener(playListener);
        StateNotifier.getInstance().addListener(this.audioFocusListener);
        speechCallback = listener;
        PlayProxy.getInstance().initPlayProxy();
        // Each new account id value is passed to PlayProxy as the device id, for as long as the
        // app runs, because observeForever is not bound to a lifecycle.
        AccountProxy.getInstance().getWeCarIdLiveData().observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                PlayProxy.getInstance().setDeviceId(s);
            }
        });
    }

    /**
     * 初始化TTS播报引擎。
     */
    public void initTtsPlayer() {
        PlayProxy.getInstance().initTtsPlayer();
    }

    /**
     * 是否正在缓冲。
     */
    public boolean isBuffering() {
        return PlayProxy.getInstance().isBuffering();
    }

    /**
     * 是否暂停中。
     */
    public boolean isPausing() {
        return PlayProxy.getInstance().isPausing();
    }

    /**
     * 是否正在播放（FlowPlayCtrl.isPlaying 与播放列表按播放状态读取）。
     */
    public boolean isPlaying() {
        return PlayProxy.getInstance().isPlaying();
    }

    /**
     * 是否快进快退。
     */
    public boolean canSeek() {
        return PlayProxy.getInstance().isSeekable();
    }

    /**
     * 是否为音乐播放模式。
     */
    public boolean isMusicMode() {
        return PlayProxy.getInstance().isMusicMode();
    }

    /**
     * 按播放模式取下一首的索引。
     */
    public int getNextIndex(int currentIndex) {
        return PlayProxy.getInstance().getNextIndex(currentIndex);
    }

    public void notifyAudioSessionId(int audioSessionId) {
        LogUtils.info(TAG, "notifyAudioSessionId id: " + audioSessionId);
        // Delivered on the main thread. The id is captured when posted, so listeners get the value
        // as it was reported.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onAudioSessionId(audioSessionId);
                }
            }
        });
    }

    protected void notifyBufferEnd() {
        LogUtils.info(TAG, "notifyBufferingEnd");
        // The live-error flag is cleared at once on the calling thread, while the listener
        // callbacks run later on the main thread.
        errorOnLiveProgram = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onBufferEnd();
                }
            }
        });
    }

    public void notifyBufferingEvent(int what) {
        LogUtils.info(TAG, "notifyBufferingEvent: " + what);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onBufferingEvent(what);
                }
            }
        });
    }

    protected void notifyBufferStart() {
        LogUtils.info(TAG, "notifyBufferingStart");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onBufferStart();
                }
            }
        });
    }

    protected void notifyCompletion() {
        LogUtils.info(TAG, "notifyCompletion");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onCompletion();
                }
            }
        });
    }

    /**
     * 异常。
     */
    public void notifyError(final int what, final String extra) {
        // The CDN error count goes up for every error, including code 15004, which is then dropped
        // without reaching any listener.
        CDNManager.getInstance().addErrorCount();
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(TAG, "notifyError code: " + what + ", msg: " + extra);
                if (15004 == what) {
                    return;
                }
                // Only a music 403 that is retried in place counts as handled. Skips to the next
                // item still return false, so listeners still receive onError for them.
                boolean handled = handlePlayError(what, extra);
                if (handled) {
                    LogUtils.info(TAG, "notifyError code: " + what + ", handled: " + handled);
                } else {
                    recordError(what, extra);
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onError(what, extra);
                    }
                }
            }
        });
    }

    protected void notifyOnStop() {
        LogUtils.info(TAG, "notifyOnStop");
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onStop();
                }
            }
        });
    }

    protected void notifyPlay(final boolean play, final boolean pausedByUser) {
        // Any play or pause notification resets the CDN error count that notifyError builds up.
        CDNManager.getInstance().clearErrorCount();
        LogUtils.info(TAG, "notifyPlay play: " + play + ", pauseByUser: " + pausedByUser);
        // Player-originated events always ask to save the state. Whether it is actually stored
        // depends on the focus and user conditions inside dispatchPlayState.
        dispatchPlayState(play, true, pausedByUser);
        ExitReporter.getInstance().reportPlayState(ContextHolder2.getContext(), play);
        // 更新影子状态
        BaseMediaBean  mediaBean =  PlayListManager.getInstance().getCurrentMedia();
        // The device shadow gets "play" or "pause" for the current media. Nothing is reported
        // while the playlist has no current item.
        if (mediaBean != null) {
            if (play) {
                DeviceShadowHelper.reportPlayState("currentMedia",
                    mediaBean, "play");
            } else {
                DeviceShadowHelper.reportPlayState("currentMedia",
                    mediaBean, "pause");
            }
        }

    }

    protected void dispatchPlayState(final boolean play, boolean saveState, final boolean pausedByUser) {
        LogUtils.info(TAG, "notifyPlay play: " + play + ", saveSate: " + saveState + ", version: "
            + "0.1.0.9-SNAPSHOT," + "mAudioFocusState: "
            + audioFocusState + ", mPausedByUser: " + pausedByUser);
        // The state is saved on play, on a user pause, or on a pause caused by permanent focus
        // loss, but never during a transient focus loss. For example, a pause with audioFocusState
        // AUDIOFOCUS_LOSS_TRANSIENT and pausedByUser false leaves the earlier stored true value in
        // place.
        if (saveState && audioFocusState != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
            && (pausedByUser || play || audioFocusState == AudioManager.AUDIOFOCUS_LOSS)) {
            MMKV kv = MMKV.mmkvWithID("player_record", MMKV.SINGLE_PROCESS_MODE);
            // Nothing is written while the playlist is empty, so the stored value always belongs
            // to a session that had media.
            if (kv != null && !PlayListManager.getInstance().isEmpty()) {
                kv.encode("play_state", play);
                LogUtils.info(TAG, "play state after apply: " + kv.decodeBool("play_state", false));
            } else {
                LogUtils.info(TAG, "save last status failed");
            }
        }
        // Starting playback means the live program recovered, so resumeOrRetry goes back to a
        // plain play.
        if (play) {
            // reset error status
            errorOnLiveProgram = false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(TAG, "notifyPlay play in handler post: " + play);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPlay(play, pausedByUser);
                }
                if (play) {
                    // A real play ends the current error streak, so later 403 errors get their
                    // in-place retries again.
                    error403RetryCount = 0;
                    LogUtils.info(TAG, " setState STATE_PLAYING,mStateToSpeechCallBack:" + speechCallback);
                    if (speechCallback != null) {
                        speechCallback.onPause();
                    }
                    // The task is chosen again from the current media before onStart, so a media
                    // change that comes with no progress upload still starts the right task.
                    updateStateForBean(PlayListManager.getInstance().getCurrentMedia());
                    currentState.onStart();
                } else {
                    LogUtils.info(TAG, " clearState STATE_PLAYING,mStateToSpeechCallBack:" + speechCallback);
                    if (speechCallback != null) {
                        speechCallback.onStop();
                    }
                    // The matching path for pause: the current media's task is chosen, then
                    // paused.
                    updateStateForBean(PlayListManager.getInstance().getCurrentMedia());
                    currentState.onPause();
                }
            }
        });
    }

    /**
     * 暂停。
     */
    public void pause() {
        PlayProxy.getInstance().pause();
    }

    /**
     * 播放下一首。
     */
    public void playNext() {
        PlayProxy.getInstance().playNext();
    }

    /**
     * 恢复/重试播放。
     */
    public void resumeOrRetry() {
        LogUtils.info(TAG, "play mErrorOnLiveProgram: " + errorOnLiveProgram);
        // After a live-broadcast error, playback goes to whatever broadcast is on air now. If that
        // is a different index, the list switches to it; otherwise the current item is played
        // again.
        if (errorOnLiveProgram) {
            BroadcastHelper broadcastHelper = new BroadcastHelper();
            int index = broadcastHelper.getCurrentBroadcastIndex();
            if (index != PlayListManager.getInstance().getCurrentIndex()) {
                PlayListManager.getInstance().playIndex(index);
            } else {
                PlayProxy.getInstance().play();
            }
        } else {
            PlayProxy.getInstance().play();
        }
    }

    /**
     * 按播放模式取上一首的索引。
     */
    public int getPreviousIndex(int currentIndex) {
        return PlayProxy.getInstance().getPreviousIndex(currentIndex);
    }

    /**
     * 给播放页面添加。
     */
    public void addListener(final PlayerEventListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        });
    }

    /**
     * 停止。
     */
    public void stop() {
        PlayProxy.getInstance().stop();
    }

    /**
     * 开始播放。
     */
    public void startPlayback() {
        PlayProxy.getInstance().startPlayback();
    }

    /**
     * 恢复音量。
     */
    public void resumeVolume() {
        PlayProxy.getInstance().resumeVolume();
    }

    /**
     * 播放器播放时间定位。
     * seek 在currentPosition基础上，播放[offset]的毫秒数。
     */
    public void seekBy(long offset) {
        // No video check here: seekTo does it, along with the unknown-time and seekable checks.
        seekTo(getPosition() + offset);
    }

    /**
     * 播放器播放时间定位。
     * input currentTime 当前播放时间 单位毫秒
     */
    public void seekTo(long currentTime) {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info(TAG, "video is not support seekTo");
            return;
        }
        // 未知时间，不处理
        if (currentTime == -9223372036854775807L) {
            LogUtils.info(TAG, "seek TO EXO_UNKNOWN_TIME");
            return;
        }
        // A seek on a non-seekable stream is dropped without a log line.
        if (canSeek()) {
            PlayProxy.getInstance().seekTo(currentTime);
        }
    }

    /**
     * 设置最新的播放列表，播放列表为首位。
     */
    public void setPlaylist(List<? extends BaseMediaBean> medias) {
        PlayProxy.getInstance().setPlayList(medias);
    }

    /**
     * 设置播放列表。
     */
    public void setPlaylistAt(List<? extends BaseMediaBean> medias, int startIndex) {
        // Adds the given media to the tail of the proxy's list with startIndex, unlike
        // setPlaylist, which replaces the list.
        PlayProxy.getInstance().addPlayListTail(medias, startIndex);
    }

    /**
     * 设置播放模式。
     */
    public void setPlayMode(int playbackMode) {
        PlayProxy.getInstance().setPlayMode(playbackMode);
    }

    /**
     * 设置播放速度。
     */
    public void setSpeed(float speed) {
        PlayProxy.getInstance().setPlaySpeed(speed);
        // The new speed is also passed to the event reporter.
        PlayEventReporter.getInstance().setPlaybackSpeed(speed);
    }

    /**
     * 自动降码率后重新播放。
     */
    public void autoLowerQuality() {
        // Works only when auto quality is on and switchAutoQuality reports a change. Otherwise the
        // quality and the playing item stay as they are.
        if (!QualityManager.getInstance().isAutoQualityEnabled()) {
            LogUtils.info(TAG, "auto is off, return");
            return;
        }
        if (QualityManager.getInstance().switchAutoQuality()) {
            LogUtils.info(TAG, "autoLowerQuality: " + QualityManager.getInstance().getCurrentQuality());
            int index = PlayListManager.getInstance().getCurrentIndex();
            BaseMediaBean bean = PlayListManager.getInstance().getCurrentMedia();
            if (bean != null) {
                // The current position is stored in the bean before it is replaced, so playback at
                // the new quality resumes at the same point and does not restart from zero.
                bean.setLastPosition(FlowPlayBridge.getInstance().getPosition());
                PlayProxy.getInstance().updateItem(index, bean, true);
                PlayController.getInstance().markReinit();
                // The item is updated and the controller marked for reinit before resumeOrRetry,
                // so the retry plays the rebuilt item.
                resumeOrRetry();
            }
        }
    }

    public void setRecommendMode(int mode) {
        PlayProxy.getInstance().setRecommendMode(mode);
    }

    /**
     * 判断出错时是不是可以播放下一个。
     */
    public boolean canPlayNextOnError(BaseMediaBean bean) {
        // Decides whether an error may skip ahead. A null bean never skips.
        if (bean == null) {
            return false;
        }

        BroadcastHelper broadcastHelper = new BroadcastHelper();
        int listSize = PlayListManager.getInstance().getPlayList().size();
        // Music, news, radio and mixed-flow items can always be skipped. A broadcast can be
        // skipped only when it has ended and the list holds more than one item. For example, an
        // ended broadcast alone in a one-item list gives false.
        boolean canPlay = "music".equals(bean.getItemType())
            || "news".equals(bean.getItemType())
            || "radio".equals(bean.getItemType())
            || "mixed_flow_item_type".equals(bean.getMixedFlowType())
            || (broadcastHelper.isEnded(bean) && listSize > 1);
        LogUtils.info(TAG, "canPlayNextOnError bean: " + bean
            + ", can: " + canPlay
            + ", size: " + listSize + ", mError403RetryCount: " + error403RetryCount);
        // The retry counter caps skipping. With 3 items and a counter of 3, no further skip is
        // allowed, which stops an error loop through the whole list.
        if (canPlay && error403RetryCount < listSize) {
            return true;
        }
        return false;
    }

    public void setSeeking(boolean seeking) {
        PlayProxy.getInstance().setSeeking(seeking);
    }

    /**
     * 重置播放内核。
     */
    public void reset() {
        PlayProxy.getInstance().reset();
    }

    public void clearLastPlayState() {
        LogUtils.info(TAG, "clearLastPlayState");
        // This is the same store and key that dispatchPlayState writes, so after this call the
        // next read sees no saved play state.
        MMKV kv = MMKV.mmkvWithID("player_record", MMKV.SINGLE_PROCESS_MODE);
        if (kv != null) {
            kv.remove("play_state");
        }
    }

    public void switchPlayMode() {
        PlayProxy.getInstance().switchPlayMode();
    }

    public void clearMusicCache() {
        PlayProxy.getInstance().clearMusicCache();
    }

    /**
     * 从播放页面剔除。
     */
    public void removeListener(final PlayerEventListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted like addListener, so a removal never runs while the list is being
                // iterated, and it always runs after any add posted earlier.
                listeners.remove(listener);
            }
        });
    }

    /**
     * 降低音量。
     */
    public void decreaseVolume() {
        PlayProxy.getInstance().decreaseVolume();
    }

    /**
     * Only the latest focus state is kept. The package name that comes with it is ignored.
     */
    private StateNotifier.StateListener audioFocusListener =
        new StateNotifier.StateListener() {
            @Override
            public void onStateChanged(int state, String packageName) {
                audioFocusState = state;
            }
        };

    public void playItem(int index, BaseMediaBean item) {
        PlayProxy.getInstance().updateItem(index, item, false);
    }

    /**
     * 播放器播放时间定位。、
     * forward 在currentPosition基础上，播放[offset]的毫秒数。
     */
    public void forward(long offset) {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info(TAG, "video is not support forward");
            return;
        }
        seekTo(getPosition() + offset);
    }

    /**
     * 播放器播放时间定位。
     * rewind 在currentPosition基础上，倒退[offset]的毫秒数。
     */
    public void rewind(long offset) {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info(TAG, "video is not support rewind");
            return;
        }
        if (getPosition() - offset < 0) {
            // The target is clamped at zero. With a position of 3000 ms and an offset of 5000 ms,
            // the seek goes to 0, not -2000.
            seekTo(0);
        } else {
            seekTo(getPosition() - offset);
        }
    }

    public void fetchSongInfo(String id) {
        LogUtils.info(TAG, "getSongInfo id: " + id);
        // The request uses the current user id with an empty third argument. The result is handled
        // asynchronously.
        RequestUtils.sendRequest(
            OnlineRepository.getInstance().getSongInfoById(AccountProxy.getInstance().getUserId(), id, ""),
            new RequestCallback<SongInfoResponseBean>() {

                @Override
                public void onResult(@NonNull SongInfoResponseBean response) {
                    LogUtils.info(TAG, "updateMusicItem accept: " + response);
                    // The returned song list replaces the matching playlist items. On error, the
                    // playlist stays unchanged and only the message is logged.
                    PlayListManager.getInstance().refreshItems(response.getSonglist(), true);
                }

                @Override
                public void onError(@NonNull ServerErrorMessage serverError) {
                    LogUtils.error(TAG,"onerror : "+serverError.getMsg());
                }
            });
    }

    public int getAudioFocus() {
        return PlayProxy.getInstance().getAudioFocus();
    }
    protected  void updateProgress(long position, long duration) {
         // Progress from the player is always dispatched as playing.
         dispatchProgress(position, duration, true);
    }

    public long getDuration() {
        return PlayProxy.getInstance().getDuration();
    }


    /**
     * 更新进度。
     */
    protected void dispatchProgress(final long position, final long duration, boolean playing) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Updates with a duration of zero or less never reach listeners, so they never get
                // a zero divisor or an unknown length.
                if (duration <= 0) {
                    return;
                }
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).updateProgress(position, duration);
                }

            }
        });
    }

    public int getFirstIndex() {
        return PlayProxy.getInstance().getHeadOffset();
    }

    public int getLastIndex() {
        return PlayProxy.getInstance().getTailOffset();
    }

    public int getPlayMode() {
        return PlayProxy.getInstance().getCurrentPlayMode();
    }

    public float getSpeed() {
        return PlayProxy.getInstance().getPlaySpeed();
    }


    /**
     * Returns true only when the error was fully handled here. Codes 15001, 15005 and 403 end
     * early in their own branches. 15002 and 404 skip when allowed, 15007 always skips, and every
     * other code returns false untouched.
     */
    private boolean handlePlayError(int what, String extra) {
        LogUtils.info(TAG,
            "mOnPlayListener onError code: " + what + ", msg: " + extra + ", mError403RetryCount: "
                + error403RetryCount);
        BaseMediaBean bean = PlayListManager.getInstance().getCurrentMedia();
        // Code 15001 resets the streak and is passed on to listeners.
        if (what == 15001) {
            error403RetryCount = 0;
            return false;
        }
        if (what == 403) {
            if (bean == null) {
                return false;
            }
            // A music item gets two in-place retries: the counter goes 0→1 and then 1→2. On the
            // third 403, with the counter at 2, the code falls through to the skip check.
            if ("music".equals(bean.getItemType()) && error403RetryCount <= 1) {
                error403RetryCount++;
                updateCurrentBean();
                return true;
            }
            // After a 403 skip the counter goes back to 0, unlike the 15002/404 path, which counts
            // each skip.
            if (canPlayNextOnError(bean)) {
                PlayListManager.getInstance().playNext();
                error403RetryCount = 0;
            }
            return false;
        }
        if (what == 15005) {
            return false;
        }
        // Each skip raises the counter, so a run of failing items stops once the counter reaches
        // the playlist size.
        if (what == 15002
            || what == 404) {
            if (canPlayNextOnError(bean)) {
                PlayListManager.getInstance().playNext();
                error403RetryCount++;
            }
        } else if (what == 15007) {
            // Code 15007 skips without the canPlayNextOnError check, but it still raises the
            // counter that later checks read.
            PlayListManager.getInstance().playNext();
            error403RetryCount++;
        }
        return false;
    }
}
