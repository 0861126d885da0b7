/*
 * Exposes the player service to other processes over Binder, forwarding each remote call to a
 * process-wide singleton: PlayController for playback and focus, PlayListManager for list, lyric
 * and like state, PlayModeManager for ordering and modes, and SoundEffectManager for sound
 * effects. Events flow back through listeners the constructor registers on those singletons, which
 * fan each event out to remote listeners that clients have added. Playlist and play-mode listeners
 * sit in plain lists guarded by locking the list itself. Audio-focus listeners sit in a
 * RemoteCallbackList. Sound-effect resource jobs report progress through the caller's callback,
 * tagged with a fixed code per job.
 */
package com.tencent.wecarflow.player;

import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tencent.wecarflow.audiofocus.AudioFocusManager;
import com.tencent.wecarflow.tts.libbtts.TtsDeviceConfig;
import com.tencent.wecarflow.play.PlayController;
import com.tencent.wecarflow.play.PlaybackController;
import com.tencent.wecarflow.player.cache.SongCacheCleaner;
import com.tencent.wecarflow.player.database.PlayerDatabase;
import com.tencent.wecarflow.player.soundeffect.SoundEffectManager;
import com.tencent.wecarflow.playlist.PlayListManager;
import com.tencent.wecarflow.playlist.PlayModeEvents.PlayModeChangeListener;
import com.tencent.wecarflow.playlist.PlayModeManager;
import com.tencent.wecarflow.remote.IPlayerService;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.media.bean.CarModelBean;
import com.tencent.wecarflow.media.bean.EditableParamItem;
import com.tencent.wecarflow.media.bean.EditablePresetEffectItem;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.remote.listener.IAudioFocusListener;
import com.tencent.wecarflow.remote.listener.IPlayListListener;
import com.tencent.wecarflow.remote.listener.IPlayModeListener;
import com.tencent.wecarflow.remote.listener.IPlayerListener;
import com.tencent.wecarflow.remote.listener.ISearchListener;
import com.tencent.wecarflow.remote.listener.ISoundEffectCallback;
import com.tencent.wecarflow.tts.TtsPlayerManager;
import com.tencent.wecarflow.utils.AppContextHolder;
import com.tencent.wecarflow.utils.BackgroundExecutor;
import com.tencent.wecarflow.utils.DeviceCapabilities;
import com.tencent.wecarflow.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stub implementation of IPlayerService, so each public override below runs on a Binder thread
 * when a client process calls it. Calls may therefore arrive concurrently with the singleton
 * events forwarded in the constructor.
 */
public class PlayerBinder extends IPlayerService.Stub {

    /**
     * Sent as the package argument on every sound-effect resource callback (start, success and
     * failure) from the three resource jobs below.
     */
    public static final String MEDIA_PKG_NAME = "com.tencent.wecarflow.media";

    private final String TAG = "Player_PlayerBinder";

    /**
     * Remote playlist listeners that receive index, page, playlist and like events. Every read and
     * write locks this list, so broadcasts and add/remove calls never interleave.
     */
    private final List<IPlayListListener> mListeners = new ArrayList<>();
    private final List<PlayListManager.LikeChangeListener> mLikeChangeListeners = new ArrayList<>();
    /**
     * Remote play-mode listeners. Unlike mListeners, duplicates are not filtered on add, so a
     * listener added twice is notified twice per change.
     */
    private final List<IPlayModeListener> mPlayModeListeners = new ArrayList<>();
    private final List<PlayListManager.LyricChangeListener> mLyricChangeListeners = new ArrayList<>();
    /**
     * RemoteCallbackList tracks each registered listener's binder and drops it when that client
     * process dies. Broadcasts over it must be bracketed by beginBroadcast and finishBroadcast.
     */
    private final RemoteCallbackList<IAudioFocusListener> audioFocusListenerRemoteCallbackList = new RemoteCallbackList<>();

    /**
     * Subscribes to the singletons' event sources once per binder instance. Events from playlist,
     * play mode, likes and audio focus are then relayed to the remote listeners held in the fields
     * above.
     */
    public PlayerBinder() {
        // Index and page events are routed through the private notify helpers. Playlist-change
        // events are not relayed from here; setPlayList notifies clients directly instead.
        PlayListManager.getInstance().addPlayListEventListener(new PlayListManager.PlayListEventListener() {

            @Override
            public void onIndexChanged(String pkg, int index) {
                notifyIndexChanged(pkg, index);
            }

            @Override
            public void onPageNeedChange(String pkg, String action) {
                notifyPageChanged(pkg, action);
            }

            @Override
            public void onPlayListChange(String pkg, List<MediaBean> list) {
            }
        });
        PlayModeManager.getInstance().addPlayModeChangeListener(new PlayModeChangeListener() {

            @Override
            public void onPlayModeReset() {
            }

            @Override
            public void onPlayModeChanged(String packageName, int newMode) {
                // The lock is held across every remote call, so add/removePlayModeListener block
                // until the loop ends. This also keeps the list from changing mid-iteration, which
                // would throw ConcurrentModificationException.
                synchronized (mPlayModeListeners) {
                    for (IPlayModeListener listener : mPlayModeListeners) {
                        // The try sits inside the loop, so one listener whose process has gone
                        // away is logged and skipped while the rest are still notified.
                        try {
                            listener.onPlayModeChanged(packageName, newMode);
                        } catch (RemoteException e) {
                            LogUtil.error(TAG, "  onPlayModeChanged  " + e.getMessage());
                        }
                    }
                }
            }
        });

        PlayListManager.getInstance().addLikeChangeListener(new PlayListManager.LikeChangeListener() {

            @Override
            public void onLikeChanged(String source, int index, boolean isLiked) {
                // Like changes reach the same listener list as index and page events, using that
                // list's lock.
                synchronized (mListeners) {
                    LogUtil.info(TAG, "onLikeChanged mListeners size: " + mListeners.size());
                    for (IPlayListListener listener : mListeners) {
                        try {
                            listener.onLikeChange(source, index, isLiked);
                        } catch (RemoteException e) {
                            LogUtil.error(TAG, "  likeItem RemoteException " + e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onLikeUpdated(String source, int index, boolean isLiked) {

            }
        });

        AudioFocusManager.getInstance().addAudioFocusChangeListener(new AudioFocusManager.AudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                // beginBroadcast snapshots the live callbacks and returns their count, and
                // getBroadcastItem(i) is valid only for i below that count. A second
                // beginBroadcast before finishBroadcast throws, so the finishBroadcast after the
                // loop is required.
                int N = audioFocusListenerRemoteCallbackList.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    IAudioFocusListener audioFocusListener = audioFocusListenerRemoteCallbackList.getBroadcastItem(i);
                    try {
                        audioFocusListener.onAudioFocusChange(focusChange);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Must run even when listeners fail; the per-item catch makes sure the loop always
                // reaches it.
                audioFocusListenerRemoteCallbackList.finishBroadcast();
            }
        });
    }

    /**
     * Pushes the new current index for a package to every playlist listener, with each failure
     * caught per listener. Triggered by PlayListManager through the constructor's listener.
     */
    private void notifyIndexChanged(String pkg, int playIndex) {
        LogUtil.info(TAG, "notifyIndexChanged " + pkg + "  " + playIndex);
        synchronized (mListeners) {
            for (IPlayListListener listener : mListeners) {
                try {
                    listener.onIndexChanged(pkg, playIndex);
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "  notifyIndexChanged RemoteException " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same per-listener delivery as notifyIndexChanged, but carries the page action string that
     * PlayListManager reports for the package.
     */
    private void notifyPageChanged(String pkg, String action) {
        LogUtil.info(TAG, "notifyIndexChanged, pkgName = " + pkg + ",  action = " + action);
        synchronized (mListeners) {

            for (IPlayListListener listener : mListeners) {
                try {
                    listener.onPageNeedChange(pkg, action);
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "  notifyIndexChanged RemoteException " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the full list to each playlist listener. It is called only from setPlayList, after the
     * list has been stored, so listeners that read it back see the new contents.
     */
    private void notifyPlayListChanged(String pkg, List<MediaBean> playList) {
        synchronized (mListeners) {
            for (IPlayListListener listener : mListeners) {
                try {
                    listener.onPlayListChange(pkg, playList);
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "  notifyPlayListChanged RemoteException " + e.getMessage());
                } catch (Exception e) {
                    LogUtil.error(TAG, "  notifyPlayListChanged Exception " + e.getMessage());
                }
            }
        }
    }

    //更新MediaBean数据
    private void updatePlayListItem(MediaBean oldBean, MediaBean newBean) {
        oldBean.setItemContent(newBean.getItemContent());
        oldBean.setExtras(newBean.getExtras());
        oldBean.setItemUrl(newBean.getItemUrl());
    }

    @Override
    public int useSoundEffect(int effectId) throws RemoteException {
        LogUtil.info(TAG, "useSoundEffect effectId: " + effectId);
        // Returns whatever SoundEffectManager reports for this effect id unchanged to the remote
        // caller.
        return SoundEffectManager.getInstance().useSoundEffect(effectId);
    }

    @Override
    public void disableSoundEffect() {
        LogUtil.info(TAG, "disableSoundEffect");
        SoundEffectManager.getInstance().disableSoundEffect();
    }

    @Override
    public void setEditableEffectFloatParam(int effectId, String paramName,
            float paramData) throws RemoteException {
        SoundEffectManager.getInstance().setEditableEffectFloatParam(effectId, paramName, paramData);
    }

    @Override
    public void setEditableEffectFloatParams(int effectId, String[] paramNames,
            float[] paramDatas) {
        SoundEffectManager.getInstance().setEditableEffectFloatParams(effectId, paramNames, paramDatas);
    }

    @Override
    public List<EditableParamItem> getEditableEffectParamItemList(int effectId)
            throws RemoteException {
        return SoundEffectManager.getInstance().getEditableEffectParamItemList(effectId);
    }

    @Override
    public List<EditablePresetEffectItem> getEditablePresetEffectItemList(int effectId) {
        return SoundEffectManager.getInstance().getEditablePresetEffectItemList(effectId);
    }

    @Override
    public List<SoundEffectItemBean> getRecommendEffect() throws RemoteException {
        LogUtil.info(TAG, "getRecommendEffect");
        return SoundEffectManager.getInstance().getRecommendEffect();
    }

    @Override
    public List<CarBrandBean> getCarBrandList() throws RemoteException {
        LogUtil.info(TAG, "getCarBrandList");
        return SoundEffectManager.getInstance().getCarBrandList();
    }

    @Override
    public List<CarModelBean> getCarModelList(int brandId) {
        LogUtil.info(TAG, "getCarModelList");
        return SoundEffectManager.getInstance().getCarModelList(brandId);
    }

    @Override
    public void setCarModel(int modelId) throws RemoteException {
        SoundEffectManager.getInstance().setCarModel(modelId);
    }

    @Override
    public void copySEAssetResource(ISoundEffectCallback callback) throws RemoteException {
        // The job runs inside SoundEffectManager, and each stage is forwarded to the client
        // callback tagged with 102. That tag lets one ISoundEffectCallback shared across copy,
        // extract and check tell which job reported. Callback failures are only logged, so the job
        // itself is unaffected.
        SoundEffectManager.getInstance().copyAssetResource(new SoundEffectManager.SoundEffectResourceCallback() {

            @Override
            public void onStart() {
                LogUtil.info(TAG, "copySEAssetResource onStart");
                try {
                    callback.onResourceHandleStart(102, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    LogUtil.info(TAG, "copySEAssetResource start notify error " + e.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.info(TAG, "copySEAssetResource onSuccess");
                try {
                    callback.onResourceHandleSuccess(102, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    LogUtil.info(TAG, "copySEAssetResource success notify error " + e.getMessage());
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                LogUtil.info(TAG, "copySEAssetResource onFailed code: " + errCode + ", msg: " + errMsg);
                try {
                    callback.onResourceHandleFailed(102, errCode, errMsg, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    LogUtil.info(TAG, "copySEAssetResource failed notify error " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void extractAssetEffectFile(ISoundEffectCallback callback) throws RemoteException {
        // Same relay pattern as copySEAssetResource, but every stage carries the code 103.
        SoundEffectManager.getInstance().extractAssetEffectFile(new SoundEffectManager.SoundEffectResourceCallback() {

            @Override
            public void onStart() {
                LogUtil.info(TAG, "extractAssetEffectFile onStart");
                try {
                    callback.onResourceHandleStart(103, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    LogUtil.info(TAG, "extractAssetEffectFile start notify error " + e.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.info(TAG, "extractAssetEffectFile onSuccess");
                try {
                    callback.onResourceHandleSuccess(103, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    LogUtil.info(TAG, "extractAssetEffectFile success notify error" + e.getMessage());
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                LogUtil.info(TAG, "extractAssetEffectFile onFailed code: " + errCode + ", msg: " + errMsg);
                try {
                    callback.onResourceHandleFailed(103, errCode, errMsg, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    LogUtil.info(TAG, "extractAssetEffectFile failed notify error " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void checkSEResourceReady(ISoundEffectCallback callback) throws RemoteException {
        // Same relay pattern as the other resource jobs, tagged with the code 101.
        SoundEffectManager.getInstance().checkResourceReady(new SoundEffectManager.SoundEffectResourceCallback() {

            @Override
            public void onStart() {
                LogUtil.info(TAG, "checkSEResourceReady onStart");
                try {
                    callback.onResourceHandleStart(101, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    LogUtil.info(TAG, "checkResourceReady start notify error" + e.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.info(TAG, "checkSEResourceReady onSuccess");
                try {
                    callback.onResourceHandleSuccess(101, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    LogUtil.info(TAG, "checkResourceReady success notify error " + e.getMessage());
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                LogUtil.info(TAG, "checkSEResourceReady onFailed code: " + errCode + ", msg: " + errMsg);
                try {
                    callback.onResourceHandleFailed(101, errCode, errMsg, MEDIA_PKG_NAME);
                } catch (RemoteException e) {
                    LogUtil.info(TAG, "checkResourceReady failed  notify error " + e.getMessage());
                }
            }

        });
    }

    @Override
    public void init(Bundle params) throws RemoteException {
        boolean forceUseMediaPlayer = params.getBoolean("android_mediaplayer", false);//是否强制使用Android MediaPlayer播放
        boolean useAndroidAudioFocus = params.getBoolean("android_audiofocus", DeviceCapabilities.isAudioFocusEnabled());//Android是否请求系统焦点
        LogUtil.debug(TAG, "init " + "useMediaPlayerForce: " + forceUseMediaPlayer + ", useAndroidAudioFocus: " + useAndroidAudioFocus);
    }

    @Override
    public void initTTSPlayer() throws RemoteException {
        // Initialises the TTS player against the context held by AppContextHolder, not a context
        // from the caller.
        TtsPlayerManager.getInstance().initialize(AppContextHolder.getContext());
    }

    @Override
    public void destroy() throws RemoteException {
        LogUtil.debug(TAG, "destroy");
        // Releases only PlaybackController; the registered listeners and the singletons' state are
        // left as they are.
        PlaybackController.getInstance().release();
    }

    /********************* 播放列表 开始 ************************/

    @Override
    public void setPlayList(String pkg, List<MediaBean> list) throws RemoteException {
        // Order matters: the list is stored first, then PlayModeManager learns the new length so
        // next/pre/getFirst compute over it, and only then are listeners told. The list must be
        // non-null, because size() is read right after storing it.
        PlayListManager.getInstance().setPlayList(pkg, list);
        PlayModeManager.getInstance().updateListSize(list.size());
        LogUtil.info(TAG, "setPlayList size" + list.size());
        notifyPlayListChanged(pkg, list);
    }

    @Override
    public void setPlayIndex(String pkg, int index) throws RemoteException {
        LogUtil.info(TAG, "setPlayIndex pkgName " + pkg + "  index " + index);
        PlayListManager.getInstance().setPlayIndex(pkg, index);
    }

    @Override
    public List<MediaBean> getPlayList() throws RemoteException {
        return PlayListManager.getInstance().getPlayList();
    }

    @Override
    public List<MediaBean> getPlayListBatch(int index) throws RemoteException {
        // Only triggers a batch request on PlayListManager for the given index. It returns null in
        // every case, so callers cannot read the batch from the return value.
        PlayListManager.getInstance().requestPlayListBatch(index);
        return null;
    }

    @Override
    public int getPlayListSize() throws RemoteException {
        // Counts the list that getPlayList returns, so it matches what a getPlayList call made at
        // the same moment would contain.
        return PlayListManager.getInstance().getPlayList().size();
    }

    @Override
    public int getPlayIndex() throws RemoteException {
        LogUtil.info(TAG, "getPlayIndex ");
        return PlayListManager.getInstance().getPlayIndex();
    }

    @Override
    public void removePlayList() throws RemoteException {
        PlayListManager.getInstance().clearPlayList();
    }

    @Override
    public void setPlayMode(String packageName, int mode) throws RemoteException {
        PlayModeManager.getInstance().setPlayMode(AppContextHolder.getContext(), packageName, mode);
    }

    @Override
    public int getPlayMode() throws RemoteException {
        return PlayModeManager.getInstance().getPlayMode();
    }

    @Override
    public void switchPlayMode(String packageName) throws RemoteException {
        PlayModeManager.getInstance().switchPlayMode(AppContextHolder.getContext(), packageName);
    }

    @Override
    public void setRecommendMode(String packageName, int mode) throws RemoteException {
        LogUtil.info(TAG, "setRecommendMode " + mode);
        // Mode 0 resets, mode 1 enables, and any other value disables. For example, 2 or -1 both
        // end in disableRecommendMode.
        if (mode == 0) {
            PlayModeManager.getInstance().resetRecommendMode();
        } else if (mode == 1) {
            PlayModeManager.getInstance().enableRecommendMode();
        } else {
            PlayModeManager.getInstance().disableRecommendMode();
        }
    }

    @Override
    public int getFirst() throws RemoteException {
        return PlayModeManager.getInstance().getFirst();
    }

    @Override
    public int getNextWhenComplete(int currentIndex) throws RemoteException {
        return PlayModeManager.getInstance().getNextWhenComplete(currentIndex);
    }

    @Override
    public int next(int currentIndex) throws RemoteException {
        // PlayModeManager picks the target from the current index using the active mode and the
        // list size it was given in setPlayList. The result is logged before being returned.
        int next = PlayModeManager.getInstance().next(currentIndex);
        LogUtil.info(TAG, "get next, current: " + currentIndex + ", target: " + next);
        return next;
    }

    @Override
    public int pre(int currentIndex) throws RemoteException {
        int pre = PlayModeManager.getInstance().pre(currentIndex);
        LogUtil.info(TAG, "get pre, current: " + currentIndex + ", target: " + pre);
        return pre;
    }

    @Override
    public boolean isSupportShuffleMode() throws RemoteException {
        return PlayModeManager.getInstance().isSupportShuffleMode();
    }

    @Override
    public void addPlayModeListener(IPlayModeListener listener) throws RemoteException {
        // Null is ignored, but duplicates are not; see mPlayModeListeners.
        if (listener != null) {
            synchronized (mPlayModeListeners) {
                mPlayModeListeners.add(listener);
            }
        }
    }

    @Override
    public void removePlayModeListener(IPlayModeListener listener) throws RemoteException {
        synchronized (mPlayModeListeners) {
            // List.remove(Object) removes only the first match, so a listener added twice needs
            // two removes to stop all notifications.
            mPlayModeListeners.remove(listener);
        }
    }

    @Override
    public void setPlayListener(final IPlayerListener l) throws RemoteException {
        // A null listener returns early, so whatever adapter PlayController already holds stays in
        // place.
        if (l == null) {
            return;
        }
        // Each call hands PlayController a new adapter wrapping l, translating local player events
        // into calls on the remote listener. Each adapter method catches RemoteException, so a
        // dead client cannot throw back into the player.
        PlayController.getInstance().setPlayerEventListener(new PlayController.PlayerEventListener() {

            @Override
            public void onStop() {
                try {
                    l.onStop();
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "on updateProgress  " + e.getMessage());
                }
            }

            @Override
            public void onCompletion() {
                try {
                    l.onCompletion();
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "  onCompletion  " + e.getMessage());
                }
            }

            @Override
            public void onError(int error, String exception) {
                LogUtil.debug(TAG, "IPlayerListener  onError： " + error);
                try {
                    l.onError(error, exception);
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "  onError  " + e.getMessage());
                }
            }

            @Override
            public void onBufferStart() {
                try {
                    l.onBufferStart();
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "  onBufferStart  " + e.getMessage());
                }
            }

            @Override
            public void onBufferEnd() {
                try {
                    l.onBufferEnd();
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "  onBufferEnd  " + e.getMessage());
                }
            }

            @Override
            public void updateProgress(long currentMillis, long totalMillis) {
                try {
                    l.onProgress(currentMillis, totalMillis);
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "on updateProgress  " + e.getMessage());
                }
            }

            @Override
            public void play(boolean playing) {
                LogUtil.debug(TAG, "IPlayerListener  on Play： " + playing);
                try {
                    // One boolean event is split into two remote callbacks: true becomes onPlay
                    // and false becomes onPause.
                    if (playing) {
                        l.onPlay();
                    } else {
                        l.onPause();
                    }
                } catch (RemoteException e) {
                    LogUtil.error(TAG, "  play  " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void addSearchListener(ISearchListener listener) throws RemoteException {
        // Search listeners are kept by PlayListManager, not in this binder, so they are not
        // covered by the locks used here.
        PlayListManager.getInstance().addSearchListener(listener);
    }

    @Override
    public void removeSearchListener(ISearchListener searchListener) {
        PlayListManager.getInstance().removeSearchListener(searchListener);
    }

    @Override
    public void addPlayListListener(IPlayListListener listener) throws RemoteException {
        if (listener == null) {
            return;
        }
        // The contains check makes repeated adds of an equal listener a no-op, so each listener
        // gets one copy of each event.
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    @Override
    public void removePlayListener(IPlayListListener listener) throws RemoteException {
        synchronized (mListeners) {
            // Locked like every other access so that removal cannot run while a notify loop is
            // iterating this list.
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    @Override
    public boolean isBuffering() throws RemoteException {
        return PlayController.getInstance().isBuffering();
    }

    @Override
    public void decreaseVolume() throws RemoteException {
        LogUtil.debug(TAG, "decreaseVolume ");
        PlayController.getInstance().decreaseVolume();
    }

    @Override
    public void resumeVolume() throws RemoteException {
        PlayController.getInstance().resumeVolume();
    }

    @Override
    public void play(boolean requestFocus) throws RemoteException {
        LogUtil.debug(TAG, "play by user ->: " + requestFocus);
        // The flag is passed straight to PlayController, which decides whether to request audio
        // focus before starting playback.
        PlayController.getInstance().play(requestFocus);
    }

    @Override
    public void pause(boolean losingTransient) throws RemoteException {
        LogUtil.debug(TAG, "pause ->");
        PlayController.getInstance().pause(losingTransient);
    }

    @Override
    public void stop() throws RemoteException {
        LogUtil.debug(TAG, "stop");
        PlayController.getInstance().stop();
    }

    @Override
    public void setDeviceId(String deviceId) throws RemoteException {
        LogUtil.info(TAG, "setDeviceId " + deviceId);
        TtsDeviceConfig.setDeviceId(deviceId);
    }

    @Override
    public int getAudioFocus() {
        int audioFocus = PlayController.getInstance().getAudioFocus();
        LogUtil.info(TAG, "getAudioFocus " + audioFocus);
        return audioFocus;
    }

    @Override
    public boolean hasAudioFocus() throws RemoteException {
        return PlayController.getInstance().hasAudioFocus();
    }

    @Override
    public void addAudioFocusListener(IAudioFocusListener listener) throws RemoteException {
        // Registration goes through RemoteCallbackList, so the listener is dropped automatically
        // if its process dies, with no remove call needed.
        audioFocusListenerRemoteCallbackList.register(listener);
    }

    @Override
    public void removeAudioFocusListener(IAudioFocusListener listener) throws RemoteException {
        audioFocusListenerRemoteCallbackList.unregister(listener);
    }

    @Override
    public void requestAudioFocus() {
        PlayController.getInstance().requestAudioFocus();
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        return PlayController.getInstance().isPlaying();
    }

    @Override
    public long getCurrentPosition() throws RemoteException {
        return PlayController.getInstance().getCurrentPosition();
    }

    @Override
    public long getDuration() throws RemoteException {
        return PlayController.getInstance().getDuration();
    }

    @Override
    public long getUploadPosition() throws RemoteException {
        return PlayController.getInstance().getUploadPosition();
    }

    @Override
    public boolean isSeekable() throws RemoteException {
        return PlayController.getInstance().isSeekable();
    }

    @Override
    public void seekTo(long time) throws RemoteException {
        LogUtil.debug(TAG, "seekTo position: " + time);
        PlayController.getInstance().seekTo(time);
    }

    @Override
    public void setPlayListBatch(String pkg, List<MediaBean> list, int page,
            int totalPage) throws RemoteException {
        LogUtil.info(TAG, "setPlayListBatch page: " + page + ", totalPage: " + totalPage);
        // A null or empty page is logged and dropped before it reaches PlayListManager, so the
        // stored list and page state stay unchanged.
        if (list == null || list.isEmpty()) {
            LogUtil.info(TAG, "cannot set a empty list");
            return;
        }
        PlayListManager.getInstance().setPlayListBatch(pkg, list, page, totalPage);
    }

    /************************* 歌词 开始 *****************************/

    @Override
    public void updateLyricCurrentLine(long timestamp, String name) throws RemoteException {
        PlayListManager.getInstance().updateLyricLine(timestamp, name);
    }

    @Override
    public void updateListItem(String packageName, int index, MediaBean bean) throws RemoteException {
        LogUtil.debug(TAG, "updateListItem index -> : " + index + ", bean: " + bean);
        // Rejects indexes outside the current list. For example, with 5 items, index 5 or -1 is
        // logged and ignored, while 0 through 4 pass.
        if (index < 0 || index >= PlayListManager.getInstance().getPlayList().size()) {
            LogUtil.debug(TAG, "invalid index " + index);
            return;
        }
        if (bean == null) {
            LogUtil.debug(TAG, "invalid bean ");
            return;
        }
        // Updates the existing element in place through updatePlayListItem. No listener is
        // notified of the change from here.
        MediaBean oldBean = PlayListManager.getInstance().getPlayList().get(index);
        updatePlayListItem(oldBean, bean);
    }

    @Override
    public void likeItem(String packageName, int index, boolean like) throws RemoteException {
        LogUtil.info(TAG, "likeItem like -> : " + like + ", pkgName: " + packageName + ", index: " + index);
        // packageName is only logged; PlayListManager receives the index, the like flag and a
        // third argument fixed to true.
        PlayListManager.getInstance().setLiked(index, like, true);
    }

    @Override
    public void clearSongCache() throws RemoteException {
        LogUtil.info(TAG, "clearSongCache");
        // Runs on the background executor, so the binder call returns at once and any failure is
        // never reported to the caller.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Database records are deleted before the cache cleaner runs. If the deletion
                    // throws, the catch below is reached and cleaning is skipped.
                    PlayerDatabase.getInstance().songUrlRecordDao().deleteAll();
                    new SongCacheCleaner().clean();
                } catch (Exception e) {
                    LogUtil.debug(TAG, "Expetion in clearSongCache: " + e.toString());
                }
            }
        });
    }
}
