/*
 * Routes playback commands from voice tasks and keys either to the video controller or to the
 * audio bridge and play list, and turns the outcome into result codes and spoken replies. Result
 * codes include 200, 4005, 4012, 4014, 4017 and 4022. A positive taskId marks a voice request: it
 * gets a reply through LocalTTSProxy or is handed back through the speech callback, and most
 * replies are skipped for 0. Most commands check VideoPlayController.isVideoPlaying first, while
 * stop and play test whether CurrentPlayerManager holds a player. Panels are opened and closed by
 * posting string events on the default EventBus. Refresh listeners fire on PlayProxy callbacks,
 * and play-mode listeners fire after a mode is set.
 */
package com.tencent.wecarflow.control;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.launcherwidget.ModeChecker;
import com.tencent.wecarflow.media.player.MediaPlayerApi;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayProxy;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.PlayModeManagerProxy;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.MusicPlayingChecker;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.PlayCheckUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GlobalControlManager {
    /**
     * Receives the voice task id when play leaves the reply to the speech side instead of speaking
     * itself.
     */
    public interface ReleaseTaskCallback {
        public void releaseTask(long taskId);
    }

    /**
     * Set through setSpeechCallback. It may stay null, and then play only logs that it is missing.
     */
    private ReleaseTaskCallback mSpeechProxyCallBack;

    private static class InstanceHolder {
        private static final GlobalControlManager instance = new GlobalControlManager();
    }

    /**
     * addListener rejects null and duplicates.
     */
    private final List<RefreshListener> listeners = new ArrayList<>();

    /**
     * notifyPlayModeListeners iterates over a copy, so a listener may add or remove itself inside
     * onModeChanged.
     */
    private final List<PlayModeListener> playModeListeners = new ArrayList<>();

    public static GlobalControlManager getInstance() {
        return GlobalControlManager.InstanceHolder.instance;
    }

    /**
     * Registering in the constructor wires refresh listeners as soon as the singleton exists, and
     * each PlayProxy callback fans out through notifyListeners.
     */
    private GlobalControlManager() {
        PlayProxy.getInstance().setListener(()  -> notifyListeners());
    }


    public void removeListener(RefreshListener l) {
        listeners.remove(l);
    }

    /**
     * The player page's mode button: steps sequential, repeat, shuffle and back to sequential,
     * skipping shuffle outside music mode.
     */
    public void reloadPlaylist() {
        // Modes are 0 sequential, 1 repeat and 2 shuffle, as the switchTo methods pass them. From
        // repeat, (1 + 1) % 3 = 2, and outside music mode that becomes 0, so the button goes from
        // repeat to sequential. Task id 0 keeps switchPlayMode silent, and its result code is
        // dropped.
        int next = (getCurrentMode() + 1) % 3;
        if (next == 2 && !isMusicMode()) {
            next = 0;
        }
        switchPlayMode(0, next);
    }

    /**
     * Restarts from position 0 rather than continuing: video seeks to 0 and plays, and audio seeks
     * the bridge to 0 before resumeOrRetry.
     */
    public void resume() {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            VideoPlayController.getInstance().seekVideo(0);
            VideoPlayController.getInstance().playVideo();
        } else {
            FlowPlayBridge.getInstance().seekTo(0);
            FlowPlayBridge.getInstance().resumeOrRetry();
        }
    }

    public void setSpeechCallback(ReleaseTaskCallback callback) {
        mSpeechProxyCallBack = callback;
    }

    /**
     * Only speaks and opens or closes nothing itself. In the foreground the reply confirms opening
     * or closing. In the background, opening gets a refusal phrase and closing gets the
     * not-supported phrase. Nothing is said for a taskId of 0 or below.
     */
    public void notifyPlayListState(long taskId, boolean isShow) {
        if (ActivityUtils.isAppForeground()) {
            String listName;
            if (isShow) {
                if (taskId > 0) {
                    listName = ContextHolder2.getContext().getString(R.string.open_play_list);
                    LocalTTSProxy.getInstance().playTTSBySpeech(taskId, listName);
                }
            } else {
                if (taskId > 0) {
                    listName = ContextHolder2.getContext().getString(R.string.close_play_list);
                    LocalTTSProxy.getInstance().playTTSBySpeech(taskId, listName);
                }
            }
        } else {
            if (taskId > 0) {
                if (isShow) {
                    LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                            ContextHolder2.getContext().getString(R.string.cannot_open_play_list));
                } else {
                    LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                            ContextHolder2.getContext().getString(R.string.not_support_cmd));
                }
            }
        }
    }

    /**
     * A held player means video is in control, so only the video is paused; otherwise the audio
     * bridge is reset. OK is spoken either way for a positive taskId.
     */
    public void stop(long taskId) {
        LogUtils.info("GlobalControlManger", "stop");
        if (CurrentPlayerManager.getInstance().getPlayer() != null) {
            VideoPlayController.getInstance().pauseVideo();
        } else {
            FlowPlayBridge.getInstance().reset();
        }

        if (taskId > 0) {
            LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                    ContextHolder2.getContext().getString(R.string.m_ok));
        }
    }

    /**
     * Returns 200 on success and 4012 when the mode can't change: mixed-flow items, scene albums,
     * music not playing, or mode 2 while isMusicMode is false.
     */
    public int switchPlayMode(long taskId, int mMode) {
        // The checks run in order and the first refusal wins. Each refusal speaks the same
        // cannot-switch phrase for a positive taskId. Only the passing path sets the mode and
        // notifies mode listeners.
        BaseMediaBean bean = PlayListManager.getInstance().getCurrentMedia();
        if (bean != null && "mixed_flow_item_type".equals(bean.getMixedFlowType())) {
            if (taskId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                        ContextHolder2.getContext().getString(R.string.m_cannot_switch_mode));
            }
            return 4012;
        }

        // getValue may be null before any album is loaded, and null passes this check.
        BaseAlbumBean baseAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (baseAlbumBean != null
                && "ALBUM_PLAYER_TYPE_SCENE".equals(baseAlbumBean.getAlbumPlayerType())) {
            // 场景电台，且不支持播放模式切换
            if (taskId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                        ContextHolder2.getContext().getString(R.string.m_cannot_switch_mode));
            }
            return 4012;
        }

        if (MusicPlayingChecker.isMusicPlaying()) {
            if (!isMusicMode() && 2 == mMode) {
                if (taskId > 0) {
                    LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                            ContextHolder2.getContext().getString(R.string.m_cannot_switch_mode));
                }
                return 4012;
            }
            if (taskId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                        ContextHolder2.getContext().getString(R.string.m_ok));
            }
            FlowPlayBridge.getInstance().setPlayMode(mMode);
            notifyPlayModeListeners();
            return 200;
        } else {
            if (taskId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                        ContextHolder2.getContext().getString(R.string.m_cannot_switch_mode));
            }
            return 4012;
        }
    }

    /**
     * Lets the bridge choose the next mode itself and notifies no mode listeners, unlike
     * setPlayMode and switchPlayMode. Nothing happens while music is not playing.
     */
    public void switchToNextPlayMode() {
        if (MusicPlayingChecker.isMusicPlaying()) {
            FlowPlayBridge.getInstance().switchPlayMode();
        }
    }

    /**
     * Skips every check in switchPlayMode and speaks nothing, but mode listeners are still
     * notified.
     */
    public void setPlayMode(int mode) {
        FlowPlayBridge.getInstance().setPlayMode(mode);
        notifyPlayModeListeners();
    }

    public void addPlayModeListener(PlayModeListener l) {
        if (l != null && !playModeListeners.contains(l)) {
            playModeListeners.add(l);
        }
    }

    public void removePlayModeListener(PlayModeListener l) {
        playModeListeners.remove(l);
    }

    private void notifyPlayModeListeners() {
        for (PlayModeListener l : new ArrayList<>(playModeListeners)) {
            l.onModeChanged();
        }
    }

    /**
     * While music plays and isMusicMode is false, this speaks its own refusal and returns before
     * switchPlayMode runs.
     */
    public void switchToShuffleMode(long taskId) {
        if (MusicPlayingChecker.isMusicPlaying() && !isMusicMode()) {
            if (taskId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                        ContextHolder2.getContext().getString(R.string.m_cannot_switch_shuffle_mode));
            }
            return;
        }
        // When music is not playing the call still gets here, and switchPlayMode refuses it with
        // 4012 and the general cannot-switch phrase.
        switchPlayMode(taskId, 2);
    }

    public void switchToSequentialMode(long taskId) {
        switchPlayMode(taskId, 0);
    }

    public void switchToRepeatMode(long taskId) {
        switchPlayMode(taskId, 1);
    }

    public void addListener(RefreshListener l) {
        if (l == null) {
            return;
        }
        if (listeners.contains(l)) {
            return;
        }
        listeners.add(l);
    }

    /**
     * The event is posted only while the view is shown, so repeated closes post nothing; openLyric
     * uses the opposite check. Receivers match on the exact string.
     */
    public void closeLyric() {
        if (!ActivityUtils.isLyricViewShow()) {
            return;
        }
        EventBus.getDefault().post("close_lyric");
    }

    public void closePlaylist() {
        if (!ActivityUtils.isPlaylistShow()) {
            return;
        }
        EventBus.getDefault().post("close_playlist");
    }

    /**
     * Returns -1 when the quality select page is not shown and no event is posted, otherwise 0.
     */
    public int closeSoundEffectList() {
        if (!ActivityUtils.isQualitySelectPageShown()) {
            return -1;
        }
        EventBus.getDefault().post("close_sound_eff_list");
        return 0;
    }

    public int getCurrentMode() {
        return FlowPlayBridge.getInstance().getPlayMode();
    }

    /**
     * Scene albums, radio song lists and video all return 0 before the scene checks. Otherwise a
     * broadcast scene gives 1, the audio player gives 0 and anything else gives 7. isModeSupported
     * passes this value to ModeChecker.
     */
    public int getCurrentPlayType() {
        if (PlayAlbumManager.getInstance().isSceneAlbum()
                || PlayAlbumManager.getInstance().isRadioSongList()) {
            return 0;
        }

        if (VideoPlayController.getInstance().isVideoPlaying()) {
            return 0;
        }

        if (PlayModeManagerProxy.getInstance().isBroadcastScene()) {
            return 1;
        } else if (PlayModeManagerProxy.getInstance().isAudioPlayer()) {
            return 0;
        } else {
            return 7;
        }
    }

    /**
     * The comparison ignores case, so "Banya" also matches. A null name gives false because the
     * literal is the receiver.
     */
    public boolean isBanyaDevice() {
        return "banya".equalsIgnoreCase(PackageUtils2.getPlatformName(ContextHolder2.getContext()));
    }

    /**
     * Returns 1 or 0 rather than a boolean. Scene albums, radio song lists and video support no
     * mode, and modes outside 0 to 2 also give 0.
     */
    public int isModeSupported(int mode) {
        if (PlayAlbumManager.getInstance().isSceneAlbum()
                || PlayAlbumManager.getInstance().isRadioSongList()) {
            return 0;
        }
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            return 0;
        }

        LogUtils.info("GlobalControlManger", "isCurrentSupportChangeMode mode : " + mode);

        if (0 == mode) {
            return ModeChecker.supportsSequential(getCurrentPlayType()) ? 1 : 0;
        } else if (1 == mode) {
            return ModeChecker.supportsRepeat(getCurrentPlayType()) ? 1 : 0;
        } else if (2 == mode) {
            return ModeChecker.supportsShuffle(getCurrentPlayType()) ? 1 : 0;
        }
        return 0;
    }

    /**
     * The play modes the current content supports, one bit per mode (1 sequential, 2 repeat,
     * 4 shuffle).
     */
    public int getSupportPlayMode() {
        // Example: with sequential and shuffle supported and repeat not, 1 << 0 and 1 << 2 give 1
        // | 4 = 5. Scene albums and video give 0.
        int modes = 0;
        for (int mode = 0; mode <= 2; mode++) {
            if (isModeSupported(mode) == 1) {
                modes |= 1 << mode;
            }
        }
        return modes;
    }

    public boolean isPlaying() {
        return FlowPlayBridge.getInstance().isPlaying();
    }

    public boolean isMusicMode() {
        return FlowPlayBridge.getInstance().isMusicMode();
    }

    /**
     * Video goes first, and its return code is passed through. For audio, 4017 means PlayCheckUtil
     * refused. Otherwise OK is spoken before playNext, and 200 is returned without waiting for the
     * switch.
     */
    public int next(long taskId) {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info("GlobalControlManger", "next video");
            return VideoPlayController.getInstance().playNext();
        }

        LogUtils.info("GlobalControlManger", "next");
        if (!PlayCheckUtil.checkBroadcastStarted(taskId, ContextHolder2.getContext())) {
            return 4017;
        }
        if (taskId > 0) {
            LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                    ContextHolder2.getContext().getString(R.string.m_ok));
        }
        PlayListManager.getInstance().playNext();
        return 200;
    }

    public int nextBroadcast(long taskId) {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info("GlobalControlManger", "next video");
            return VideoPlayController.getInstance().playNext();
        }

        LogUtils.info("GlobalControlManger", "Broadcast next");
        // playNextChannel reports success with 0. Any other value becomes 4017, and no reply is
        // spoken here.
        if (0 != BroadcastChannelManager.getInstance().playNextChannel()) {
            return 4017;
        }
        if (taskId > 0) {
            LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                    ContextHolder2.getContext().getString(R.string.m_ok));
        }
        return 200;
    }

    /**
     * Iterates the list itself rather than a copy; the PlayProxy listener set in the constructor
     * calls this.
     */
    public void notifyListeners() {
        for (RefreshListener l : listeners) {
            l.onRefresh();
        }
    }

    public void openLyric() {
        if (ActivityUtils.isLyricViewShow()) {
            return;
        }
        EventBus.getDefault().post("open_lyric");
    }

    public void openPlaylist() {
        if (ActivityUtils.isPlaylistShow()) {
            return;
        }
        EventBus.getDefault().post("open_playlist");
    }

    /**
     * Returns -1 when the page is already shown, the reverse of closeSoundEffectList. A return of
     * 0 means the open event was posted, not that the page opened.
     */
    public int openSoundEffectList() {
        if (ActivityUtils.isQualitySelectPageShown()) {
            return -1;
        }
        EventBus.getDefault().post("open_sound_eff_list");
        return 0;
    }

    /**
     * Always asks for a spoken reply; pauseWithTts holds the logic.
     */
    public int pause(long taskId) {
        LogUtils.info("GlobalControlManger", "pause taskId: " + taskId);
        return pauseWithTts(taskId, true);
    }

    /**
     * A video pause returns the video controller's code directly, with no reply. For audio, 4005
     * means there is no current media and nothing was paused, yet the reply below is still given.
     * With TTS and a positive taskId, the launcher phrase is spoken when this app is the default
     * launcher, and OK otherwise. Without TTS, only banya devices answer OK.
     */
    public int pauseWithTts(long taskId, boolean withTts) {
        LogUtils.info("GlobalControlManger", "pause taskId: " + taskId + ", withTTS: " + withTts);
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info("GlobalControlManger", "pause video");
            return VideoPlayController.getInstance().pauseVideo();
        }
        int action;
        if (PlayListManager.getInstance().getCurrentMedia() == null) {
            action = 4005;
        } else {
            FlowPlayBridge.getInstance().pause();
            action = 200;
        }
        if (withTts) {
            if (taskId > 0) {
                if (PackageUtils2.isDefaultLauncher(ContextHolder2.getContext())) {
                    LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                            ContextHolder2.getContext().getString(R.string.m_fun_listening_is_the_desktop));
                } else {
                    LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                            ContextHolder2.getContext().getString(R.string.m_ok));
                }
            }
        } else {
            if (isBanyaDevice() && taskId > 0) {
                LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                        ContextHolder2.getContext().getString(R.string.m_ok));
            }
        }
        return action;
    }

    /**
     * For video, the video's own state picks the action; for audio, isPausing picks play and
     * otherwise it pauses.
     */
    public void togglePlayPause(long taskId) {
        // taskId is not passed on: both branches pass 0, so a toggle never speaks or calls the
        // speech callback, and the result codes are dropped.
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            if (VideoPlayController.getInstance().isPlaying()) {
                pause(0);
            } else {
                playTask(0);
            }
            return;
        }

        if (FlowPlayBridge.getInstance().isPausing()) {
            playTask(0);
        } else {
            pause(0);
        }
    }

    public int playTask(long taskId) {
        // Turns audio success 200 into 0, while codes such as 4005 or 4022 pass through. The video
        // branch returns playVideo's code unchanged.
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info("GlobalControlManger", "play video");
            return VideoPlayController.getInstance().playVideo();
        }
        int playResult = play(taskId, true);
        return playResult == 200 ? 0 : playResult;
    }

    public int play(long taskId, boolean withTts) {
        LogUtils.info("GlobalControlManger", "play");
        // A held player means video: it plays and returns 200 with no reply. An empty list gives
        // 4005 and hands the empty case to PlayChainWrapper; otherwise the bridge resumes or
        // retries.
        MediaPlayerApi player = CurrentPlayerManager.getInstance().getPlayer();
        int action = 200;
        if (player != null) {
            VideoPlayController.getInstance().playVideo();
            return 200;
        }
        if (PlayListManager.getInstance().isEmpty()) {
            action = 4005;
            PlayChainWrapper.getInstance().dealWithNullCallback();
        } else {
            FlowPlayBridge.getInstance().resumeOrRetry();
        }
        // With TTS and a positive taskId, a current item hands the task back through the speech
        // callback instead of speaking. A missing item speaks not-found and changes the code to
        // 4022. Without TTS, banya devices speak only when the item is missing, and that call is
        // made without checking taskId. Other devices hand back any positive taskId.
        if (withTts) {
            if (taskId > 0) {
                BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
                if (currentMedia != null) {
                    if (mSpeechProxyCallBack != null) {
                        mSpeechProxyCallBack.releaseTask(taskId);
                    } else {
                        LogUtils.info("GlobalControlManger", "play withTTS mSpeechProxyCallBack is null!");
                    }
                } else {
                    LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                            ContextHolder2.getContext().getString(R.string.not_found));
                    action = 4022;
                }
            }
        } else {
            if (isBanyaDevice()) {
                BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
                if (currentMedia != null) {
                    // do nothing
                } else {
                    LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                            ContextHolder2.getContext().getString(R.string.not_found));
                    action = 4022;
                }
            } else if (taskId > 0) {
                if (mSpeechProxyCallBack != null) {
                    mSpeechProxyCallBack.releaseTask(taskId);
                } else {
                    LogUtils.info("GlobalControlManger", "play withoutTTS mSpeechProxyCallBack is null!");
                }
            }
        }
        return action;
    }

    /**
     * The index goes to PlayListManager without checks here, and its return code is passed
     * straight back.
     */
    public int playIndex(int currentIndex) {
        LogUtils.info("GlobalControlManger", "play currentIndex: " + currentIndex);
        return PlayListManager.getInstance().playIndex(currentIndex);
    }

    public void speakCurrentSong(long taskId) {
        PlayCheckUtil.speakCurrentSong(taskId, ContextHolder2.getContext());
    }

    /**
     * Same shape as next, returning 4014 when checkCanPrevious refuses.
     */
    public int previous(long taskId) {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info("GlobalControlManger", "pre video");
            return VideoPlayController.getInstance().playPrevious();
        }

        LogUtils.info("GlobalControlManger", "pre");
        if (!PlayCheckUtil.checkCanPrevious(taskId, ContextHolder2.getContext())) {
            return 4014;
        }
        if (taskId > 0) {
            LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                    ContextHolder2.getContext().getString(R.string.m_ok));
        }
        PlayListManager.getInstance().playPrevious();
        return 200;
    }

    public int previousBroadcast(long taskId) {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info("GlobalControlManger", "pre video");
            return VideoPlayController.getInstance().playPrevious();
        }
        LogUtils.info("GlobalControlManger", "Broadcast pre");
        // As in nextBroadcast, a non-zero channel result becomes 4017.
        if (0 != BroadcastChannelManager.getInstance().playPreviousChannel()) {
            return 4017;
        }
        if (taskId > 0) {
            LocalTTSProxy.getInstance().playTTSBySpeech(taskId,
                    ContextHolder2.getContext().getString(R.string.m_ok));
        }
        return 200;
    }
}
