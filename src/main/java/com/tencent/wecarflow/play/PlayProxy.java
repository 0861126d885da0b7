/*
 * Wraps a remote media-playback service behind a process-wide singleton. Playback, playlist,
 * audio-focus, sound-effect and car-configuration calls are forwarded to it, and each returns a
 * neutral default while no connection exists. initMediaApi connects and retries every two seconds
 * on failure or disconnect. Once connected, initPlayer configures the service, registers its
 * callbacks, reconciles the playlist with PlayListManager2, and only then marks the proxy ready.
 * Callbacks from the service are relayed to PlayerManager, PlayListManager2 and FavorManager, and
 * a finished item triggers a play report built per item type. Lists cross the connection converted
 * between BaseMediaBean subtypes and MediaBean, and lists over 100 entries are sent in batches.
 */
package com.tencent.wecarflow.play;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.taiutils.StringUtils;
import com.tencent.wecarflow.favor.FavorListener;
import com.tencent.wecarflow.favor.FavorManager;
import com.tencent.wecarflow.launcherwidget.LauncherWidgetNavigator;
import com.tencent.wecarflow.lyric.LyricManager;
import com.tencent.wecarflow.media.check.BroadcastPlayableChecker;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.net.network.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.playlist.CurrentAlbumHolder;
import com.tencent.wecarflow.playlist.ListBatcher;
import com.tencent.wecarflow.playlist.PlayListManager2;
import com.tencent.wecarflow.quality.AudioQualityManager;
import com.tencent.wecarflow.remote.TAESMediaManager;
import com.tencent.wecarflow.remote.api.media.MediaRemoteApi;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.media.bean.CarModelBean;
import com.tencent.wecarflow.media.bean.EditableParamItem;
import com.tencent.wecarflow.media.bean.EditablePresetEffectItem;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.remote.impl.ipc.OnConnectCallback;
import com.tencent.wecarflow.remote.listener.IAudioFocusListener;
import com.tencent.wecarflow.remote.listener.IPlayListListener;
import com.tencent.wecarflow.remote.listener.IPlayModeListener;
import com.tencent.wecarflow.remote.listener.IPlayerListener;
import com.tencent.wecarflow.remote.listener.ISearchListener;
import com.tencent.wecarflow.remote.listener.ISoundEffectCallback;
import com.tencent.wecarflow.report.ReportConstants;
import com.tencent.wecarflow.report.ReportManager;
import com.tencent.wecarflow.utils.AppContextHolder;
import com.tencent.wecarflow.utils.BindRequestLauncher;
import com.tencent.wecarflow.utils.BundleUtils;
import com.tencent.wecarflow.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayProxy {

    /**
     * Both flags are read only when initPlayer builds the init bundle, so a setConfig call takes
     * effect only for a connection that completes after it.
     */
    private boolean androidMediaPlayer = false;
    private boolean androidAudioFocus = true;

    /**
     * Splits playlists longer than 100 entries into numbered batches, both when pulling the list
     * from the service and when pushing it.
     */
    ListBatcher listBatcher = new ListBatcher();
    /**
     * Bound to the main looper, so posted work moves remote callbacks off the calling thread,
     * delays the index sync by 200 ms and schedules reconnect attempts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only ever posted true, once per successful initPlayer. postValue lets it be set from
     * whatever thread delivers the connection callback.
     */
    protected MutableLiveData<Boolean> readyState = new MutableLiveData<>();
    /**
     * Null until onClientReady stores the connected API and reset to null on disconnect. Every
     * forwarding method checks it first and falls back to a default result or does nothing.
     */
    private MediaRemoteApi mediaApi;
    /**
     * Flipped to true by the first play call made while connected, so the sound-effect resource
     * loading in play runs only once per process.
     */
    private boolean soundEffectInited;
    // 播放状态
    private boolean paused;

    /**
     * Holder-class idiom: the JVM initializes INSTANCE once, lazily and thread-safely, on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static final PlayProxy INSTANCE = new PlayProxy();
    }

    /**
     * Being a singleton, the constructor registers exactly one favor listener for the life of the
     * process. It pushes favor changes for the currently playing item back to the remote service.
     */
    private PlayProxy() {
        FavorManager.getInstance().addFavorListener(new FavorListener() {
            @Override
            public void onFavorChanged(boolean z, String str) {
                BaseMediaBean c2 = PlayListManager2.getInstance().getCurrentItem();
                if (c2 == null) {
                    return;
                }
                // The match is a substring test: a change string "a1,b2" with current item id "b2"
                // calls likeCurrent(z). An empty or null string, or no current item, is ignored.
                if (!TextUtils.isEmpty(str) && str.contains(c2.getItemId())) {
                    likeCurrent(z);
                }
            }

            @Override
            public void onFavorStateChanged(boolean z) {

            }

            @Override
            public void onFavorListChanged() {
            }
        });
    }


    /**
     * Returns the single shared proxy. It is not connected until initMediaApi succeeds.
     */
    public static PlayProxy getInstance() {
        return PlayProxy.SingletonHolder.INSTANCE;
    }

    /**
     * Called only from onClientReady, after mediaApi has been assigned, so the listener
     * registrations below find a non-null API. The init bundle is sent before any listener or sync
     * call.
     */
    private void initPlayer() {
        LogUtil.debug("Player_PlayProxy", " initPlayer ");
        Bundle bundle = new Bundle();
        bundle.putBoolean("android_mediaplayer", androidMediaPlayer);
        bundle.putBoolean("android_audiofocus", androidAudioFocus);
        //初始化参数
        mediaApi.init(bundle);
        //注册监听器
        registerPlayListListener();
        registerPlayModeListener();
        registerPlayerListener();
        // The playlist is reconciled before the ready flag is posted. The index half of the sync
        // is delayed 200 ms, however, so it can land after observers already see ready.
        syncPlayList();
        syncPlaybackState();
        // Posted after the list and play-state syncs have been issued. The search listener is
        // registered afterwards, so it is the one registration that follows the ready signal.
        readyState.postValue(true);
        registerSearchListener();
    }

    /**
     * Remote callbacks run on the thread that delivers them. Index changes are re-posted to the
     * main thread, while page changes and like changes are handled directly on the calling thread.
     */
    private void registerPlayListListener() {
        LogUtil.debug("Player_PlayProxy", " addPlayListListener " + (mediaApi != null));
        if (mediaApi != null) {
            mediaApi.addPlayListListener(new IPlayListListener.Stub() {
                @Override
                public void onPageNeedChange(String pkgName, String page) throws RemoteException {
                    // Forwarded as is, without a main-thread hop and without filtering by package.
                    PlayListManager2.getInstance().onPageNeedChange(pkgName, page);
                }

                @Override
                public void onIndexChanged(final String pkgName, final int index) throws RemoteException {
                    LogUtil.info("Player_PlayProxy", "onIndexChanged " + pkgName + " index " + index);
                    // Events carrying this app's own package name are echoes of
                    // setPlayIndexToServer and are skipped, so only other clients' index changes
                    // move the local index.
                    if (!pkgName.equals(AppContextHolder.getContext().getPackageName())) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread because mainHandler is bound to the main
                                // looper.
                                PlayListManager2.getInstance().onRemoteIndexChanged(pkgName, index, true);
                            }
                        });
                    }
                }

                @Override
                public void onPlayListChange(String pkgName, List<MediaBean> list) throws RemoteException {
                    LogUtil.info("Player_PlayProxy", "onPlayListChange pkgName: " + pkgName);
                    if (!pkgName.equals(AppContextHolder.getContext().getPackageName())) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }

                @Override
                public void onLikeChange(String pkgName, int index, boolean like) throws RemoteException {
                    // The index and package are not consulted. FavorManager is told only like or
                    // unlike, with 0L as the argument in both branches.
                    if (like) {
                        FavorManager.getInstance().onLiked(0L);
                    } else {
                        FavorManager.getInstance().onUnliked(0L);
                    }
                }
            });
        }
    }

    /**
     * 监听播放相关回调
     *
     */
    private void registerPlayerListener() {

        // The listener relays play state, buffering, progress, completion and errors to
        // PlayerManager and the reporting code. Several callbacks only log or are empty.
        LogUtil.info("Player_PlayProxy", "addListener ");
        if (mediaApi != null) {
            mediaApi.setPlayListener(new IPlayerListener.Stub() {
                @Override
                public void onPlay() throws RemoteException {
                    LogUtil.info("Player_PlayProxy", "addListener onPlay");
                    // Updates PlayerManager only; the local paused flag read by isPausing stays as
                    // the last local command left it.
                    PlayerManager.getInstance().onPlayStateChanged(true);
                }

                @Override
                public void onPause() throws RemoteException {
                    LogUtil.info("Player_PlayProxy", "addListener onPause");
                    PlayerManager.getInstance().onPlayStateChanged(false);
                }

                @Override
                public void onStop() throws RemoteException {
                    LogUtil.debug("Player_PlayProxy", "onStop");

                }

                @Override
                public void onCompletion() throws RemoteException {
                    LogUtil.debug("Player_PlayProxy", "onCompletion");
                    // The completed item is taken from the local playlist at callback time. With
                    // no current item nothing is reported.
                    BaseMediaBean currentItem = PlayListManager2.getInstance().getCurrentItem();
                    if (currentItem == null) {
                        return;
                    }
                    handleCompletion(currentItem);
                }

                @Override
                public void onInfo(int what, int extra) throws RemoteException {

                }

                @Override
                public void onError(int what, String msg) throws RemoteException {
                    LogUtil.debug("Player_PlayProxy", "onError code: " + what + ", msg: " + msg);

                    // PlayerManager is notified before the current-item check, so it learns of the
                    // error even when there is no item to attach a report to.
                    PlayerManager.getInstance().onError(what, msg);

                    BaseMediaBean currentITem = PlayListManager2.getInstance().getCurrentItem();
                    if (currentITem == null) {
                        return;
                    }

                    // The error code is sent as a decimal string next to the literal "0", together
                    // with the item's ids, title, type and source info.
                    ReportManager.reportPlayError(currentITem.getItemContainerId(), currentITem.getItemId(),
                            currentITem.getItemTitle(),
                            "0", what + "", msg, currentITem.getItemType(), ReportConstants.PLAY_ERROR_TYPE, currentITem.getSource_info());
                }

                @Override
                public void onSeekComplete() throws RemoteException {
                    LogUtil.debug("Player_PlayProxy", "onBufferStart");
                }

                @Override
                public void onBufferingStart() throws RemoteException {

                }

                @Override
                public void onBufferingEnd() throws RemoteException {

                }

                @Override
                public void onBufferStart() throws RemoteException {
                    LogUtil.debug("Player_PlayProxy", "onBufferStart");
                    PlayerManager.getInstance().onBufferStart();
                }

                @Override
                public void onBufferEnd() throws RemoteException {
                    LogUtil.debug("Player_PlayProxy", "onBufferEnd");
                    PlayerManager.getInstance().onBufferEnd();
                }

                @Override
                public void onBufferingUpdate(int percent) throws RemoteException {

                }

                @Override
                public void onProgress(long current, long total) throws RemoteException {
                    // Positions are forwarded unchanged on the callback thread, with no
                    // main-thread hop.
                    PlayerManager.getInstance().onProgress(current, total);
                }

                @Override
                public void onPrepared() throws RemoteException {
                    LogUtil.info("Player_PlayProxy", "onPrepared");
                }
            });
        }
    }

    /**
     * The local flag is set to playing even when disconnected and the seek was never sent.
     */
    public void seekTo(long value) {
        LogUtil.info("Player_PlayProxy", "seekTo position: " + value);
        if (mediaApi != null) {
            mediaApi.seekTo(value);
        }
        updatePlayFlag(true);
    }

    /**
     * Marks the proxy as paused whether or not the stop reached the service.
     */
    public void stop() {
        LogUtil.info("Player_PlayProxy", "stop ");
        if (mediaApi != null) {
            mediaApi.stop();
        }
        updatePlayFlag(false);
    }

    /**
     * A disconnected proxy reports mode 0, which callers cannot tell apart from a real mode 0.
     */
    public int getPlayMode() {
        LogUtil.info("Player_PlayProxy", "getPlayMode");
        if (mediaApi != null) {
            return mediaApi.getPlayMode();
        }
        return 0;
    }

    /**
     * Returns 0 when disconnected; otherwise passes through whatever position the service reports
     * for upload.
     */
    public long getUploadPosition() {
        LogUtil.info("Player_PlayProxy", "getUploadPosition");
        if (mediaApi != null) {
            return mediaApi.getUploadPosition();
        }
        return 0;
    }

    /**
     * Defaults to false without a connection, so callers treat a disconnected player as not
     * seekable.
     */
    public boolean isSeekable() {
        LogUtil.info("Player_PlayProxy", "isSeekable ");
        if (mediaApi != null) {
            return mediaApi.isSeekable();
        }
        return false;
    }

    /**
     * Defaults to false when disconnected, so shuffle is reported as unsupported.
     */
    public boolean isSupportShuffleMode() {
        LogUtil.info("Player_PlayProxy", "isSeekable ");
        if (mediaApi != null) {
            return mediaApi.isSupportShuffleMode();
        }
        return false;
    }

    /**
     * Returns the service's index, or 0 when disconnected. syncPlayList reads it to align the
     * local index.
     */
    public int getPlayIndex() {
        LogUtil.info("Player_PlayProxy", "getPlayIndex");
        if (mediaApi != null) {
            return mediaApi.getPlayIndex();
        }
        return 0;
    }

    /**
     * Returns 0 rather than failing when disconnected, logging the missing API instead.
     */
    public long getCurrentPosition() {
        if (mediaApi != null) {
            return mediaApi.getCurrentPosition();
        }
        LogUtil.info("Player_PlayProxy", "getCurrentPosition mIMediaApi is null");
        return 0;
    }

    /**
     * Tags the change with this app's package name. onIndexChanged ignores events with that same
     * name, so this change does not bounce back into PlayListManager2.
     */
    public void setPlayIndexToServer(int index) {
        LogUtil.info("Player_PlayProxy", "setPlayIndexToServer index: " + index);
        if (mediaApi != null) {
            mediaApi.setPlayIndex(AppContextHolder.getContext().getPackageName(), index);
        }
    }

    /**
     * A disconnected proxy reports a duration of 0, logging the missing API.
     */
    public long getDuration() {
        if (mediaApi != null) {
            return mediaApi.getDuration();
        }
        LogUtil.info("Player_PlayProxy", "getDuration mIMediaApi is null");
        return 0;
    }

    /**
     * Lists of up to 100 items are fetched in one call. Larger ones are fetched batch by batch
     * from index 0 to batchCount - 1, with null or empty batches skipped and the rest concatenated
     * in order. The result is null when disconnected or when a single-call list is empty, but a
     * possibly empty list on the batched path.
     */
    public List<BaseMediaBean> getPlayListFromServer() {
        LogUtil.info("Player_PlayProxy", "getPlayList from server");
        if (mediaApi != null) {
            int playListSize = mediaApi.getPlayListSize();
            // For example, a size of 100 takes the single call and a size of 101 takes the batched
            // loop.
            if (playListSize <= 100) {
                return toBaseMediaBeans(mediaApi.getPlayList());
            } else {
                List<BaseMediaBean> totalList = new ArrayList<>();
                int batchCount = listBatcher.getBatchCount(playListSize);
                for (int i = 0; i < batchCount; i++) {
                    List<BaseMediaBean> subList = toBaseMediaBeans(mediaApi.getPlayListBatch(i));
                    if (subList == null || subList.size() == 0) {
                        continue;
                    }
                    totalList.addAll(subList);
                }
                return totalList;
            }
        }
        return null;
    }

    /**
     * Null or empty input yields null, not an empty list. Only the fields set below are carried
     * over; the play URL and mixed-flow type that toMediaBean writes are not read back.
     */
    private List<BaseMediaBean> toBaseMediaBeans(List<MediaBean> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<BaseMediaBean> baseMediaBeanList = new ArrayList<>();
        for (MediaBean bean : list) {
            BaseMediaBean itemBean;
            // The subtype is chosen by exact type string: "song" becomes a BaseSongItemBean, while
            // "radio" or any unknown or null type falls through to a plain BaseMediaBean.
            if ("broadcast".equals(bean.getItemType())) {
                itemBean = new BroadcastMediaBean();
            } else if ("book".equals(bean.getItemType())) {
                itemBean = new BaseBookItemBean();
            } else if ("song".equals(bean.getItemType())) {
                itemBean = new BaseSongItemBean();
            } else if ("news".equals(bean.getItemType())) {
                itemBean = new NewsMediaBean();
            } else {
                itemBean = new BaseMediaBean();
            }

            itemBean.setItemType(bean.getItemType());
            itemBean.setItemTitle(bean.getItemTitle());
            itemBean.setItemAuthor(bean.getItemAuthor());
            itemBean.setItemContainerId(bean.getItemContainerId());
            itemBean.setItemContainerTitle(bean.getItemContainerTitle());
            itemBean.setItemId(bean.getItemId());
            itemBean.setItemContent(bean.getItemContent());
            itemBean.setItemIndex(bean.getItemIndex());
            itemBean.setItemImageUrl(bean.getItemImageUrl());
            // The boolean direct-play flag is stored as 1 or 0, the same encoding toMediaBean uses
            // in the other direction.
            itemBean.setItemPlayDirect(bean.isItemPlayDirect() ? 1 : 0);
            itemBean.setExtras(bean.getExtras());
            baseMediaBeanList.add(itemBean);
        }
        return baseMediaBeanList;
    }

    /**
     * Returns false when disconnected, so focus is treated as not held.
     */
    public boolean hasAudioFocus() {
        LogUtil.info("Player_PlayProxy", "hasAudioFocus");
        if (mediaApi != null) {
            return mediaApi.hasAudioFocus();
        }
        return false;
    }

    /**
     * Does nothing without a connection; no retry or queueing happens here.
     */
    public void requestAudioFocus() {
        LogUtil.info("Player_PlayProxy", "requestAudioFocus");
        if (mediaApi != null) {
            mediaApi.requestAudioFocus();
        }
    }

    /**
     * The callback is handed to the service unchanged and is never invoked here, even when
     * disconnected.
     */
    public void checkSEResourceReady(ISoundEffectCallback callback) {
        LogUtil.info("Player_PlayProxy", "checkSEResourceReady , mIMediaApi: " + mediaApi);
        if (mediaApi != null) {
            mediaApi.checkSEResourceReady(callback);
        }
    }

    /**
     * Sound effects can only be turned off while connected; otherwise the call is dropped.
     */
    public void disableSoundEffect() {
        LogUtil.info("Player_PlayProxy", "disableSoundEffect");
        if (mediaApi != null) {
            mediaApi.disableSoundEffect();
        }
    }

    /**
     * Returns the service's result, or -1 when disconnected.
     */
    public int useSoundEffect(int seId) {
        LogUtil.info("Player_PlayProxy", "useSoundEffect effectId: " + seId);
        if (mediaApi != null) {
            return mediaApi.useSoundEffect(seId);
        }
        return -1;
    }

    /**
     * The callback is passed through to the service; when disconnected it is never called.
     */
    public void copySEAssetResource(ISoundEffectCallback callback) {
        LogUtil.info("Player_PlayProxy", "copySEAssetResource , mIMediaApi: " + mediaApi);
        if (mediaApi != null) {
            mediaApi.copySEAssetResource(callback);
        }
    }

    /**
     * Like copySEAssetResource, this forwards the callback as is and silently drops it when
     * disconnected.
     */
    public void extractAssetEffectFile(ISoundEffectCallback callback) {
        LogUtil.info("Player_PlayProxy", "extractAssetEffectFile , mIMediaApi: " + mediaApi);
        if (mediaApi != null) {
            mediaApi.extractAssetEffectFile(callback);
        }
    }

    /**
     * The disconnected fallback is Collections.emptyList(), which is immutable, so callers must
     * not add to the result.
     */
    public List<SoundEffectItemBean> getRecommendEffectList() {
        LogUtil.info("Player_PlayProxy", "getRecommendEffect");
        if (mediaApi != null) {
            return mediaApi.getRecommendEffect();
        }
        return Collections.emptyList();
    }

    /**
     * The report event is sent whether or not the volume call reached the service.
     */
    public void decreaseVolume() {
        LogUtil.info("Player_PlayProxy", "decreaseVolume ");
        if (mediaApi != null) {
            mediaApi.decreaseVolume();
        }
        ReportManager.reportEvent("v_volume_up", "v_volume_up", "", "100905", "", "", "", "");
    }

    /**
     * As with decreaseVolume, the report is sent even when disconnected.
     */
    public void resumeVolume() {
        LogUtil.info("Player_PlayProxy", "resumeVolume ");
        if (mediaApi != null) {
            mediaApi.resumeVolume();
        }
        ReportManager.reportEvent("v_volume_down", "v_volume_down", "", "100906", "", "", "", "");
    }

    //设置播放模式
    public void setPlayMode(int playMode) {
        // The mode is tagged with this app's package name. The resulting onPlayModeChanged
        // callback is not filtered by package.
        LogUtil.info("Player_PlayProxy", "setPlayMode " + playMode);
        if (mediaApi != null) {
            mediaApi.setPlayMode(AppContextHolder.getContext().getPackageName(), playMode);
        }
    }

    /**
     * Every mode change, including ones this app made, triggers a favor refresh on the main
     * thread. The mode value itself is only logged.
     */
    private void registerPlayModeListener() {
        LogUtil.debug("Player_PlayProxy", " addPlayListListener " + (mediaApi != null));
        if (mediaApi != null) {
            mediaApi.addPlayModeListener(new IPlayModeListener.Stub() {
                @Override
                public void onPlayModeChanged(final String pkg, final int mode) throws RemoteException {
                    LogUtil.info("Player_PlayProxy", "onPlayModeChanged " + pkg + " index " + mode);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FavorManager.getInstance().refresh();
                        }
                    });
                }
            });
        }
    }

    /**
     * media must be non-null, because the log line dereferences it before any check. Index values
     * 0 through the playlist size inclusive pass the guard. The local item is patched in place
     * first, then the full converted bean is sent to the service at the same index.
     */
    public void updateItem(int index, BaseMediaBean media) {
        LogUtil.info("Player_PlayProxy", "updateItem index: " + index + ", media: "
                + media.getItemTitle() + ", mIMediaApi: " + mediaApi);
        if (index < 0 || index > PlayListManager2.getInstance().getPlayList().size() || mediaApi == null) {
            return;
        }
        // 更新本地播放列表
        BaseMediaBean bean = PlayListManager2.getInstance().getItem(index);
        // copyBeanFields does nothing if getItem returns null, but the remote update below is
        // still sent.
        copyBeanFields(bean, media);

        // 更新远端播放列表
        MediaBean serverBean = toMediaBean(media);
        mediaApi.updateListItem(AppContextHolder.getContext().getPackageName(), index, serverBean);
    }

    /**
     * The lyric for the given time is looked up even when disconnected. An empty lyric line is not
     * sent.
     */
    public void updateCurrentLyric(long curLineTime) {
        String lyric = LyricManager.getInstance().getLyricAt(curLineTime);
        LogUtil.info("Player_PlayProxy", "updateCurrentLyric time: " + curLineTime + ", currentLyric: " + lyric);
        if (mediaApi != null && !StringUtils.isEmpty((CharSequence) lyric)) {
            mediaApi.updateLyricCurrentLine(curLineTime, lyric);
        }
    }

    /**
     * Drops the service-side list only; PlayListManager2 is not touched.
     */
    public void removePlayList() {
        LogUtil.info("Player_PlayProxy", "removePlayList");
        if (mediaApi != null) {
            mediaApi.removePlayList();
        }
    }

    /**
     * Returns false when disconnected.
     */
    public boolean isBuffering() {
        LogUtil.info("Player_PlayProxy", "isBuffering ");
        if (mediaApi != null) {
            return mediaApi.isBuffering();
        }
        return false;
    }

    /**
     * Returns an immutable empty list when disconnected, otherwise the service's models for the
     * brand id.
     */
    public List<CarModelBean> getCarModelList(int brandId) {
        LogUtil.info("Player_PlayProxy", "getCarModelList brandId: " + brandId);
        if (mediaApi != null) {
            return mediaApi.getCarModelList(brandId);
        }
        return Collections.emptyList();
    }

    /**
     * No-op without a connection; not called from initPlayer, so callers must invoke it after the
     * proxy is ready.
     */
    public void initTTSPlayer() {
        LogUtil.info("Player_PlayProxy", "initTTSPlayer ");
        if (mediaApi != null) {
            mediaApi.initTTSPlayer();
        }
    }

    /**
     * Immutable empty list when disconnected.
     */
    public List<CarBrandBean> getCarBrandList() {
        LogUtil.info("Player_PlayProxy", "getCarBrandList");
        if (mediaApi != null) {
            return mediaApi.getCarBrandList();
        }
        return Collections.emptyList();
    }

    /**
     * Pass-through with 0 as the disconnected default.
     */
    public int getFirst() {
        LogUtil.info("Player_PlayProxy", "getFirst");
        if (mediaApi != null) {
            return mediaApi.getFirst();
        }
        return 0;
    }

    /**
     * Tagged with this app's package name, like the other setters that change shared service
     * state.
     */
    public void setRecommendMode(int recommendMode) {
        LogUtil.info("Player_PlayProxy", "setRecommendMode " + recommendMode);
        if (mediaApi != null) {
            mediaApi.setRecommendMode(AppContextHolder.getContext().getPackageName(), recommendMode);
        }
    }

    public void setEditableEffectFloatParam(int seId, String paramName, float value) {
        LogUtil.info("Player_PlayProxy", "setEditableEffectFloatParam effectId: " + seId
                + ", paramName: " + paramName + ", value: " + value);
        if (mediaApi != null) {
            mediaApi.setEditableEffectFloatParam(seId, paramName, value);
        }
    }

    /**
     * The two arrays are forwarded as given; no length or null check is made here.
     */
    public void setEditableEffectFloatParams(int seId, String[] paramNames, float[] values) {
        LogUtil.info("Player_PlayProxy", "setEditableEffectFloatParam effectId: " + seId
                + ", paramNames: " + paramNames + ", values: " + values);
        if (mediaApi != null) {
            mediaApi.setEditableEffectFloatParams(seId, paramNames, values);
        }
    }

    /**
     * Returns an immutable empty list when disconnected.
     */
    public List<EditableParamItem> getEditableEffectParamItemList(int seId) {
        LogUtil.info("Player_PlayProxy", "getEditableEffectParamItemList effectId: " + seId);
        if (mediaApi != null) {
            return mediaApi.getEditableEffectParamItemList(seId);
        }
        return Collections.emptyList();
    }

    /**
     * Immutable empty list when disconnected, otherwise the service's presets for the effect id.
     */
    public List<EditablePresetEffectItem> getEditablePresetEffectItemList(int seId) {
        LogUtil.info("Player_PlayProxy", "getEditablePresetEffectItemList effectId: " + seId);
        if (mediaApi != null) {
            return mediaApi.getEditablePresetEffectItemList(seId);
        }
        return Collections.emptyList();
    }

    /**
     * Forwards to the service's song-cache clear; nothing is cleared locally.
     */
    public void clearMusicCache() {
        LogUtil.info("Player_PlayProxy", "clearMusicCache from: " + ", mIMediaApi: " + mediaApi);
        if (mediaApi != null) {
            mediaApi.clearSongCache();
        }
    }

    /**
     * The return value tells whether the listener was handed to the service. False means
     * disconnected, and the caller must register again once ready.
     */
    public boolean addAudioFocusListener(IAudioFocusListener listener) {
        LogUtil.info("Player_PlayProxy", "addAudioFocusListener listener: " + listener + ", mIMediaApi: " + mediaApi);
        if (mediaApi != null) {
            mediaApi.addAudioFocusListener(listener);
            return true;
        }
        return false;
    }

    /**
     * Dropped silently when disconnected.
     */
    public void removeAudioFocusListener(IAudioFocusListener listener) {
        LogUtil.info("Player_PlayProxy", "removeAudioFocusListener listener: " + listener + ", mIMediaApi: " + mediaApi);
        if (mediaApi != null) {
            mediaApi.removeAudioFocusListener(listener);
        }
    }

    /**
     * The flag is set to paused even when the pause call could not be sent.
     */
    public void pause(final boolean byUser) {
        LogUtil.info("Player_PlayProxy", "pause");
        if (mediaApi != null) {
            mediaApi.pause(byUser);
        }
        updatePlayFlag(false);
    }

    /**
     * While disconnected, nothing happens and the paused flag is left unchanged. The first
     * connected call loads sound-effect resources and defers the remote play to the load
     * callbacks. Every later call plays directly, sets the playing flag and records the play
     * action.
     */
    public void play(final boolean byUser) {
        LogUtil.info("Player_PlayProxy", "play mIMediaApi != null? " + (mediaApi != null) + ", byUser: " + byUser);
        if (mediaApi != null) {
            if (!soundEffectInited) {
                SoundEffectBridge.getInstance().loadResources(new SoundEffectBridge.ResourceCallback() {
                    @Override
                    public void onResourceHandleStart(int resType, String absolutePath) {
                        LogUtil.debug("Player_PlayProxy", "init onResourceHandleStart what: " + resType);
                    }

                    @Override
                    public void onResourceHandleSuccess(int resType, String absolutePath) {
                        LogUtil.debug("Player_PlayProxy", "init onResourceHandleSuccess what: " + resType);
                        // Playback starts on success only for resource types 101 and 103, and on
                        // failure only for 102 and 103. Other types start nothing, so the first
                        // play depends on one of these arriving. The effect is applied before play
                        // so the first audio already uses it.
                        if (resType == 101 || resType == 103) {
                            if (SoundEffectBridge.getInstance().isEffectEnabled()) {
                                SoundEffectBridge.getInstance().applyEffect();
                            }
                            mediaApi.play(byUser);
                        }
                    }

                    @Override
                    public void onResourceHandleFailed(int resType, int errCode, String absolutePath, String errMsg) {
                        LogUtil.debug("Player_PlayProxy", "init onResourceHandleFailed what: " + resType + ", code: " + errCode);
                        if (resType == 102 || resType == 103) {
                            mediaApi.play(byUser);
                        }
                    }
                });
                // Set as soon as loading is requested, not when it finishes, so a second play call
                // made before the callbacks arrive goes straight to the direct branch.
                soundEffectInited = true;
            } else {
                mediaApi.play(byUser);
                // Only this direct branch updates the paused flag and records the play action with
                // scene "3"; the deferred first play does neither.
                updatePlayFlag(true);
                PlayListManager2.getInstance().recordPlayAction(ReportConstants.PLAY_ACTION_SCENE, "3");
            }
        }
    }

    /**
     * Stores the inverse, so isPausing returns true after pause or stop and false after play or
     * seek.
     */
    private void updatePlayFlag(boolean isPlaying) {
        LogUtil.info("Player_PlayProxy", "updatePlay flag: " + isPlaying);
        paused = !isPlaying;
    }

    /**
     * Asks the service directly, unlike isPausing, which reads the local flag. The two can
     * disagree, for example after a remote onPause.
     */
    public boolean isPlaying() {
        LogUtil.info("Player_PlayProxy", "isPlaying");
        if (mediaApi != null) {
            return mediaApi.isPlaying();
        }
        return false;
    }

    /**
     * 返回true表示暂停
     */
    public boolean isPausing() {
        // Valid even when disconnected: the flag starts false and changes only through local
        // commands, never from remote callbacks.
        LogUtil.info("Player_PlayProxy", "isPausing: " + paused);
        return paused;
    }

    /**
     * The key is passed to the service unchanged. The result is the service's, or 0 when
     * disconnected.
     */
    public int playPrevious(int key) {
        LogUtil.info("Player_PlayProxy", "pre");
        if (mediaApi != null) {
            return mediaApi.pre(key);
        }
        return 0;
    }

    /**
     * Mirror of playPrevious: forwards the key to the service's next call, with 0 as the
     * disconnected default.
     */
    public int playNext(int key) {
        LogUtil.info("Player_PlayProxy", "next");
        if (mediaApi != null) {
            return mediaApi.next(key);
        }
        return 0;
    }

    /**
     * The next mode is chosen by the service; this app's package name is attached.
     */
    public void switchPlayMode() {
        LogUtil.info("Player_PlayProxy", "switchPlayMode");
        if (mediaApi != null) {
            mediaApi.switchPlayMode(AppContextHolder.getContext().getPackageName());
        }
    }

    /**
     * Every entry is converted first. Lists of 1 to 100 items go in one call. Longer lists, and an
     * empty list, take the batch path, which sends each batch with its index and the total count.
     * When disconnected, the list is discarded and a connection attempt starts; syncPlayList
     * pushes PlayListManager2's list after connecting if the service has none.
     */
    public void setPlayList(List<? extends BaseMediaBean> list) {
        LogUtil.info("Player_PlayProxy", "setPlayList");
        //先转成media,然后再设置
        if (mediaApi != null) {
            List<MediaBean> mediaBeans = new ArrayList<>();
            for (BaseMediaBean bean : list) {
                mediaBeans.add(toMediaBean(bean));
            }
            final int total = mediaBeans.size();
            LogUtil.debug("Player_PlayProxy", "setPlayList size: " + total);
            String packageName = AppContextHolder.getContext().getPackageName();
            // For example, 150 items take the else branch and are sent as
            // listBatcher.getBatchCount(150) calls, each carrying its batch index.
            if (total <= 100 && total > 0) {
                mediaApi.setPlayList(packageName, mediaBeans);
            } else {
                int batchCount = listBatcher.getBatchCount(total);
                //分批添加
                for (int i = 0; i < batchCount; i++) {
                    List<MediaBean> batchedList = listBatcher.getBatch(mediaBeans, i);
                    mediaApi.setPlayListBatch(packageName, batchedList, i, batchCount);
                }
            }
        } else {
            LogUtil.debug("Player_PlayProxy", "setPlayList mIMediaApi is null: ");
            initMediaApi();
        }
    }

    /**
     * Copies the shared fields, resolves the play URL through resolveItemContent and writes
     * last_position and quality into the Bundle returned by getExtras, which is then set on the
     * MediaBean.
     */
    private MediaBean toMediaBean(BaseMediaBean bean) {
        MediaBean mediaBean = new MediaBean();
        mediaBean.setItemAuthor(bean.getItemAuthor());
        mediaBean.setItemContent(bean.getItemContent());
        mediaBean.setItemId(bean.getItemId());
        mediaBean.setItemContainerId(bean.getItemContainerId());
        mediaBean.setItemContainerTitle(bean.getItemContainerTitle());
        mediaBean.setItemTitle(bean.getItemTitle());
        mediaBean.setItemImageUrl(bean.getItemImageUrl());
        mediaBean.setItemIndex(bean.getItemIndex());
        mediaBean.setItemPlayDirect(bean.isItemPlayDirect() ? 1 : 0);
        mediaBean.setItemUrl(resolveItemContent(bean));
        mediaBean.setItemType(bean.getItemType());
        mediaBean.setMixedItemType(bean.getMixedFlowType());
        Bundle bundle = bean.getExtras();
        bundle.putLong("last_position", bean.getLastPosition());
        // 设置音质
        String quality;
        // The checks run in a fixed order, so if several quality flags are true at once, "hq" wins
        // over "sq" and "sq" over "std". With none set, "default" is sent.
        if (AudioQualityManager.getInstance().isHighQuality()) {
            quality = "hq";
        } else if (AudioQualityManager.getInstance().isSuperQuality()) {
            quality = "sq";
        } else if (AudioQualityManager.getInstance().isStandardQuality()) {
            quality = "std";
        } else {
            quality = "default";
        }
        bundle.putString("quality", quality);
        mediaBean.setExtras(bundle);
        return mediaBean;
    }


    /**
     * Does nothing while already connected. The API is requested asynchronously, and success, link
     * failure and disconnect are each handled in the callback.
     */
    public void initMediaApi() {
        LogUtil.info("Player_PlayProxy", "initPlayProxy isAndroidMedia: " + androidMediaPlayer + ", isAndroidFocus: "
                + androidAudioFocus + ", mIMediaApi: " + mediaApi);
        if (mediaApi == null) {
            try {
                TAESMediaManager.getInstance().getApi("Media", new OnConnectCallback() {
                    @Override
                    public void onClientReady(MediaRemoteApi mediaRemoteApi) {
                        LogUtil.info("Player_PlayProxy", "initPlayProxy onClientReady , mMediaRemoteApi: " + mediaRemoteApi);
                        mediaApi = mediaRemoteApi;
                        initPlayer();
                    }

                    @Override
                    public void onLinkFailed(int errCode, String msg) {
                        LogUtil.info("Player_PlayProxy", "initPlayProxy onLinkFailed , errCode: " + errCode + ", msg: " + msg);
                        scheduleReconnect();
                    }

                    @Override
                    public void onClientDisconnect() {
                        LogUtil.info("Player_PlayProxy", "initPlayProxy onClientDisconnect ");
                        mediaApi = null;
                        scheduleReconnect();
                    }
                });
                // Still null here unless onClientReady ran synchronously inside getApi, so a retry
                // is normally queued even on a good connection. When it fires two seconds later,
                // initMediaApi returns at once if the link is up.
                if (mediaApi == null) {
                    LogUtil.error("Player_PlayProxy", " mIMediaApi is null, rebind.");
                    scheduleReconnect();
                }
            } catch (Exception e) {
                LogUtil.error("Player_PlayProxy", " Exception: " + e.getMessage());
                scheduleReconnect();
            }
        }
    }

    /**
     * A single Runnable instance lets scheduleReconnect cancel the pending retry by identity, so
     * at most one retry is queued at a time.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        public void run() {
            PlayProxy.this.initMediaApi();
        }
    };

    /**
     * Each call resets the timer. A link failure at t=0 followed by another trigger at t=0.5s
     * yields one retry at t=2.5s, not two.
     */
    private void scheduleReconnect() {
        mainHandler.removeCallbacks(reconnectRunnable);
        mainHandler.postDelayed(reconnectRunnable, 2000L);
    }

    /**
     * Only stores the flags; they reach the service on the next initPlayer, not immediately.
     */
    public void setConfig(boolean isAndroidMediaPlayer, boolean isAndroidAudioFocus) {
        LogUtil.info("Player_PlayProxy", "setConfig isAndroidMedia: " + isAndroidMediaPlayer + ", isAndroidFocus: " + isAndroidAudioFocus);
        androidMediaPlayer = isAndroidMediaPlayer;
        androidAudioFocus = isAndroidAudioFocus;
    }

    public void setDeviceId(String deviceId) {
        LogUtil.info("Player_PlayProxy", "setDeviceId ");
        // Dropped when disconnected and not resent later by initPlayer, so callers must call it
        // again once ready.
        if (mediaApi != null) {
            mediaApi.setDeviceId(deviceId);
        }
    }

    public void setCarModel(int carModelId) {
        LogUtil.info("Player_PlayProxy", "setCarModel modelId: " + carModelId);
        // Like setDeviceId, this is lost if called before the connection is up.
        if (mediaApi != null) {
            mediaApi.setCarModel(carModelId);
        }
    }

    /**
     * The service's list wins when non-empty; otherwise the local list is pushed. If both are
     * empty, nothing is sent. Example: the service holds 3 items at index 1, so the list is
     * re-sent and, 200 ms later, PlayListManager2 is moved to index 1.
     */
    private void syncPlayList() {
        LogUtil.info("Player_PlayProxy", "syncPlayList");

        //优先使用服务端的播放列表，服务端为空时使用本地播放列表
        List<BaseMediaBean> serverList = getPlayListFromServer();
        List<BaseMediaBean> clientList = PlayListManager2.getInstance().getPlayList();
        if (serverList != null && !serverList.isEmpty()) {
            setPlayList(serverList);
            // The index is read now, right after the list is re-sent, and only applied to the
            // client after the 200 ms delay.
            final int index = PlayProxy.getInstance().getPlayIndex();
            LogUtil.info("Player_PlayProxy", "syncPlayList from server size: " + serverList.size() + ", index: " + index);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //同步index
                    setPlayIndexToClient(index);
                }
            }, 200);
        } else if (clientList != null && !clientList.isEmpty()) {
            setPlayList(clientList);
            // The direction is reversed here: the local index is sent to the service after the
            // delay, tagged with this app's package name.
            final int index = PlayListManager2.getInstance().getCurrentIndex();
            LogUtil.info("Player_PlayProxy", "syncPlayList from client size: " + clientList.size() + ", index: " + index);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //同步index
                    setPlayIndexToServer(index);
                }
            }, 200);
        }
    }

    private void syncPlaybackState() {
        // Pushes the service's current playing state into PlayerManager once per connection, with
        // false as the second argument.
        PlayerManager.getInstance().syncPlayState(isPlaying(), false);
    }

    /**
     * Exposed as read-only LiveData so observers cannot post to it; the proxy alone sets it, in
     * initPlayer.
     */
    public LiveData<Boolean> getReadyState() {
        return readyState;
    }

    public void setPlayIndexToClient(int index) {
        // Moves only the local playlist; nothing is sent to the service.
        LogUtil.info("Player_PlayProxy", "setPlayIndexToClient, index = " + index);
        PlayListManager2.getInstance().setPlayIndex(index);
    }

    public void likeCurrent(final boolean like) {
        // Sends -1 instead of a position, together with this app's package name. Nothing is sent
        // when disconnected.
        LogUtil.info("Player_PlayProxy", "likeCurrent like: " + like + ", mIMediaApi: " + mediaApi);
        if (mediaApi != null) {
            mediaApi.likeItem(AppContextHolder.getContext().getPackageName(), -1, like);
        }
    }

    public int getAudioFocus() {
        // Pass-through, with 0 returned when disconnected.
        LogUtil.info("Player_PlayProxy", "getAudioFcous ");
        if (mediaApi != null) {
            return mediaApi.getAudioFocus();
        }
        return 0;
    }

    /**
     * 将source的播放相关字段复制到target
     */
    private void copyBeanFields(BaseMediaBean target, BaseMediaBean source) {
        // Title, ids and other descriptive fields are left untouched. The song URL fields are
        // copied only when target is a BaseSongItemBean. If source is not one, the cast throws,
        // the exception is printed, and the fields copied before the cast remain updated.
        if (target == null || source == null) {
            return;
        }
        //更新播放地址
        target.setItemContent(source.getItemContent());
        //所有类型都需要更新extras
        target.setExtras(source.getExtras());
        //试听
        target.setUseTryUrl(source.isUseTryUrl());
        //音乐
        try {
            if (target instanceof BaseSongItemBean) {
                ((BaseSongItemBean) target).setSongPlayUrlTry(((BaseSongItemBean) source).getSong_play_url_try());
                ((BaseSongItemBean) target).setSongPlayUrlSq(((BaseSongItemBean) source).getSong_play_url_sq());
                ((BaseSongItemBean) target).setSongPlayUrlHq(((BaseSongItemBean) source).getSong_play_url_hq());
                ((BaseSongItemBean) target).setSongPlayUrlStandard(((BaseSongItemBean) source).getSong_play_url_standard());
                ((BaseSongItemBean) target).setSongPlayUrl(((BaseSongItemBean) source).getSong_play_url());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes search requests by two tests: whether requestId is 1 and whether the payload equals
     * the play_favor JSON. Example: id 1 with that payload navigates the launcher widget, while id
     * 5 with it starts a favorites play.
     */
    private void registerSearchListener() {
        if (mediaApi != null) {
            mediaApi.addSearchListener(new ISearchListener.Stub() {
                @Override
                public void doSearch(long requestId, String result) throws RemoteException {
                    if (requestId == 1L) {
                        // The comparison is an exact string match, so the same JSON with different
                        // spacing or key order falls through to the search or request branch.
                        if ("{\"semantic\": \"play_favor\"}".equals(result)) {
                            LauncherWidgetNavigator.navigate(AppContextHolder.getContext(), "media-session");
                        } else {
                            BindRequestLauncher.startSearch(AppContextHolder.getContext(), requestId, result, 1);
                        }
                    } else {
                        if ("{\"semantic\": \"play_favor\"}".equals(result)) {
                            BindRequestLauncher.startFavorPlay(AppContextHolder.getContext(), requestId, result, 1);
                        } else {
                            BindRequestLauncher.startRequest(AppContextHolder.getContext(), requestId, result, 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Null becomes an empty string, and every whitespace character is removed: " a b\n" becomes
     * "ab". The pattern is compiled on each call.
     */
    private String removeWhitespace(String content) {
        if (content != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            return m.replaceAll("");
        } else {
            return "";
        }
    }

    /**
     * A null bean yields "". For songs, the URL comes from the extras bundle via BundleUtils. For
     * books whose content is blank after whitespace removal, the URL becomes container title +
     * author + title, so container "X", author "Y" and title "Z" give "XYZ". Every other type
     * keeps its item content.
     */
    private String resolveItemContent(BaseMediaBean bean) {
        if (bean == null) {
            return "";
        }
        String result = bean.getItemContent();
        if (bean.getItemType().equals("song")) {
            result = BundleUtils.getPlayUrl(bean.getExtras());
        } else if (bean.getItemType().equals("book") && TextUtils.isEmpty(removeWhitespace(result).trim())) {
            result = bean.getItemContainerTitle() + bean.getItemAuthor() + bean.getItemTitle();
        }
        return result;
    }

    /**
     * Used only for mixed-flow items. Album and container fields are empty strings, and duration
     * is "0" in both positions.
     */
    private void reportItemPlay(BaseMediaBean currentItem) {
        String itemType = currentItem.getItemType();
        String itemId = currentItem.getItemId();
        String duration = "0";

        // Play time and progress are read from PlayerManager at completion time and sent as
        // decimal strings.
        String playTime = PlayerManager.getInstance().getPlayTime() + "";
        String playProgress = PlayerManager.getInstance().getPlayProgress() + "";

        ReportManager.reportPlay(currentItem, itemType, "", itemId, duration, "",
                "", playTime, playProgress,
                ReportConstants.PLAY_REPORT_SCENE, ReportConstants.PLAY_REPORT_SOURCE, "",
                currentItem.getItemTitle(), currentItem.getItemContent(), duration, currentItem.getSource_info(), "");
    }

    /**
     * The mixed-flow type is checked before the item type, so a mixed-flow song gets
     * reportItemPlay, not playSong. Types other than broadcast, radio, news, song and book produce
     * no report.
     */
    private void handleCompletion(BaseMediaBean currentItem) {
        if (currentItem == null) {
            return;
        }
        if ("mixed_flow_item_type".equals(currentItem.getMixedFlowType())) {
            reportItemPlay(currentItem);
        } else {
            if ("broadcast".equals(currentItem.getItemType())) {
                try {
                    BaseAlbumBean currentAlbumBean = null;
                    // The current album is optional; when it or its value is null, album name,
                    // album id and container id all become empty strings.
                    if (CurrentAlbumHolder.getInstance().getCurrentAlbum() != null) {
                        currentAlbumBean = (BaseAlbumBean) CurrentAlbumHolder.getInstance().getCurrentAlbum().getValue();
                    }
                    String albumName = "";
                    String albumId = "";
                    albumName = currentAlbumBean != null ? currentAlbumBean.getAlbumName() : "";
                    albumId = currentAlbumBean != null ? currentAlbumBean.getAlbumId() : "";
                    // The container id is the album id, sent in both the album and container
                    // positions.
                    String containerId = currentAlbumBean != null ? currentAlbumBean.getAlbumId() : "";
                    String itemId = currentItem.getItemId();
                    String duration = "0";
                    String error = ""; // 自定义业务错误码
                    String metaInfo = currentItem.getItemContent();
                    // Both playTime and playProgress are taken from getPlayProgress here, whereas
                    // the book branch reads getPlayTime for playTime.
                    String playTime = PlayerManager.getInstance().getPlayProgress() + "";
                    String playProgress = PlayerManager.getInstance().getPlayProgress() + "";
                    String itemContent = resolveItemContent(currentItem);
                    // Only the broadcast branch computes availability, reported as "1" or "0";
                    // book and user-action reports always send "0".
                    BroadcastPlayableChecker checker = new BroadcastPlayableChecker();
                    String isUnavailable = checker.isUnavailable(currentItem) ? "1" : "0";

                    String abTestId = currentItem.getSource_info();

                    // Arguments are positional. Here the fifteenth carries isUnavailable, while
                    // reportItemPlay and playSong put duration in that slot.
                    ReportManager.reportPlay(currentItem, currentItem.getItemType(), albumId,
                            itemId, duration, error,
                            metaInfo, playTime, playProgress,
                            ReportConstants.PLAY_REPORT_SCENE, ReportConstants.PLAY_REPORT_SOURCE, containerId,
                            currentItem.getItemTitle(), itemContent, isUnavailable, abTestId,
                            albumName);
                } catch (Exception e) {
                    // Any exception, such as a failed album cast, is logged, and the report is
                    // skipped.
                    LogUtil.debug("Player_PlayProxy", "doOnCompletion exception  " + e.getMessage());
                }
            } else if ("radio".equals(currentItem.getItemType())) {
                reportUserAction(currentItem);
            } else if ("news".equals(currentItem.getItemType())) {
                reportUserAction(currentItem);
            } else if ("song".equals(currentItem.getItemType())) {
                playSong(currentItem);
            } else if ("book".equals(currentItem.getItemType())) {
                // Same shape as the broadcast branch, except that item content is sent empty and
                // availability is fixed at "0".
                try {
                    String albumName = "";
                    String albumId = "";
                    String itemType = currentItem.getItemType();
                    BaseAlbumBean mCurrentAlbumBean = CurrentAlbumHolder.getInstance().getCurrentAlbum() != null
                            ? (BaseAlbumBean) CurrentAlbumHolder.getInstance().getCurrentAlbum().getValue() : null;
                    albumName = mCurrentAlbumBean != null ? mCurrentAlbumBean.getAlbumName() : "";
                    albumId = mCurrentAlbumBean != null ? mCurrentAlbumBean.getAlbumId() : "";
                    String containerId = mCurrentAlbumBean != null ? mCurrentAlbumBean.getAlbumId() : "";
                    String itemId = currentItem.getItemId();
                    String duration = "0";
                    String error = ""; // 自定义业务错误码
                    String metaInfo = currentItem.getItemContent();
                    String playTime = PlayerManager.getInstance().getPlayTime() + "";
                    String playProgress = PlayerManager.getInstance().getPlayProgress() + "";
                    String itemContent = "";
                    String isUnavailable = "0";
                    String abTestId = currentItem.getSource_info();

                    ReportManager.reportPlay(currentItem, itemType, albumId,
                            itemId, duration, error,
                            metaInfo, playTime, playProgress,
                            ReportConstants.PLAY_REPORT_SCENE, ReportConstants.PLAY_REPORT_SOURCE, containerId,
                            currentItem.getItemTitle(), itemContent, isUnavailable, abTestId,
                            albumName);
                } catch (Exception e) {
                    LogUtil.debug("Player_PlayProxy", "doOnCompletion exception " + e.getMessage());
                }
            }
        }
    }

    /**
     * Shared by radio and news completions. The report matches the broadcast one except that
     * availability is fixed at "0" and playTime comes from getPlayTime.
     */
    private void reportUserAction(BaseMediaBean currentItem) {
        try {
            String albumName = "";
            String albumId = "";
            String itemType = currentItem.getItemType();
            BaseAlbumBean currentAlbumBean = null;
            if (CurrentAlbumHolder.getInstance().getCurrentAlbum() != null) {
                currentAlbumBean = (BaseAlbumBean) CurrentAlbumHolder.getInstance().getCurrentAlbum().getValue();
            }
            albumName = currentAlbumBean != null ? currentAlbumBean.getAlbumName() : "";
            albumId = currentAlbumBean != null ? currentAlbumBean.getAlbumId() : "";
            String containerId = currentAlbumBean != null ? currentAlbumBean.getAlbumId() : "";
            String itemId = currentItem.getItemId();
            String duration = "0";
            String error = ""; // 自定义业务错误码
            String metaInfo = currentItem.getItemContent();
            String playTime = PlayerManager.getInstance().getPlayTime() + "";
            String playProgress = PlayerManager.getInstance().getPlayProgress() + "";
            String itemContent = resolveItemContent(currentItem);
            String isUnavailable = "0";

            String abTestId = currentItem.getSource_info();

            ReportManager.reportPlay(currentItem, itemType, albumId,
                    itemId, duration, error,
                    metaInfo, playTime, playProgress,
                    ReportConstants.PLAY_REPORT_SCENE, ReportConstants.PLAY_REPORT_SOURCE, containerId,
                    currentItem.getItemTitle(), itemContent, isUnavailable, abTestId,
                    albumName);
        } catch (Exception e) {
            LogUtil.debug("Player_PlayProxy", "dealUserAction exception  " + e.getMessage());
        }
    }

    /**
     * Reports nothing when there is no current album holder. The item is cast to BaseSongItemBean,
     * so a non-song bean throws, the exception is logged, and nothing is reported.
     */
    private static void playSong(BaseMediaBean currentItem) {
        try {
            if (CurrentAlbumHolder.getInstance().getCurrentAlbum() == null) {
                return;
            }
            BaseAlbumBean currentAlbumBean = null;

            if (CurrentAlbumHolder.getInstance().getCurrentAlbum() != null) {
                currentAlbumBean = (BaseAlbumBean) CurrentAlbumHolder.getInstance().getCurrentAlbum().getValue();
            }
            String containerId = "";
            String quality = "";

            if (currentAlbumBean != null) {
                containerId = currentAlbumBean.getAlbumId();
            }

            // Uses the same quality precedence as toMediaBean but picks the matching URL string,
            // not a label, and sends it where other reports send item content.
            if (AudioQualityManager.getInstance().isHighQuality()) {
                quality = ((BaseSongItemBean) currentItem).getSong_play_url_hq();
            } else if (AudioQualityManager.getInstance().isSuperQuality()) {
                quality = ((BaseSongItemBean) currentItem).getSong_play_url_sq();
            } else if (AudioQualityManager.getInstance().isStandardQuality()) {
                quality = ((BaseSongItemBean) currentItem).getSong_play_url_standard();
            } else {
                quality = ((BaseSongItemBean) currentItem).getSong_play_url();
            }


            // For container "recommend" or "semantic", the item's own container id goes in the
            // third slot and the twelfth is empty. Any other container, for example an album id
            // "a42", sends the album id in both slots.
            if (TextUtils.equals(containerId, "recommend") || TextUtils.equals(containerId, "semantic")) {
                LogUtil.debug("Player_PlayProxy", "play music ");
                String itemType = ((BaseSongItemBean) currentItem).getItemType();
                containerId = ((BaseSongItemBean) currentItem).getItemContainerId();
                // Songs are reported by song id, not by the generic item id used in the other
                // report paths.
                String itemId = ((BaseSongItemBean) currentItem).getSong_id();
                String duration = "0";
                String error = "";
                String metaInfo = currentItem.getItemContent();
                String playTime = PlayerManager.getInstance().getPlayTime() + "";
                String playProgress = PlayerManager.getInstance().getPlayProgress() + "";
                String abTestId = currentItem.getSource_info();
                ReportManager.reportPlay(currentItem, itemType, containerId,
                        itemId, duration, error,
                        metaInfo, playTime, playProgress,
                        ReportConstants.PLAY_REPORT_SCENE, ReportConstants.PLAY_REPORT_SOURCE,
                        "", currentItem.getItemTitle(), quality, duration, abTestId, currentAlbumBean != null ? currentAlbumBean.getAlbumName() : "");
            } else {
                LogUtil.debug("Player_PlayProxy", "play album ");
                String albumName = "";
                albumName = currentAlbumBean != null ? currentAlbumBean.getAlbumName() : "";
                String itemType = ((BaseSongItemBean) currentItem).getItemType();
                String itemId = ((BaseSongItemBean) currentItem).getSong_id();
                String duration = "0";
                String error = "";
                String metaInfo = ((BaseSongItemBean) currentItem).getItemContent();
                String playTime = PlayerManager.getInstance().getPlayTime() + "";
                String playProgress = PlayerManager.getInstance().getPlayProgress() + "";
                String abTestId = currentItem.getSource_info();
                ReportManager.reportPlay(currentItem, itemType, currentAlbumBean != null ? currentAlbumBean.getAlbumId() : "",
                        itemId, duration, error,
                        metaInfo, playTime, playProgress,
                        ReportConstants.PLAY_REPORT_SCENE, ReportConstants.PLAY_REPORT_SOURCE,
                        currentAlbumBean != null ? currentAlbumBean.getAlbumId() : "", ((BaseSongItemBean) currentItem).getItemTitle(), quality, duration, abTestId, albumName);
            }
        } catch (Exception e) {
            // Covers the cast failures above as well as any error thrown during reporting; the
            // report is dropped.
            LogUtil.debug("Player_PlayProxy", "doHandleSong exception  " + e.getMessage());
        }
    }
}
