/*
 * Keeps the list of scene radios fetched through the music contract, tracks which scene is
 * current, and turns a scene into a play queue. Playing runs in this order: list request,
 * updateSceneList, choice of scene, page request, then playSongs. playSongs resets the queue, and
 * with the album marked as a scene album the scene's page counter advances. The album observer
 * attaches the play-index listener only while a scene album plays, and that listener fetches the
 * next page whenever the last queue item becomes current. Listener notifications and PlayCallback
 * report each outcome, and the last played scene id is stored in MMKV so it can be resumed later.
 */
package com.tencent.wecarflow.recommend;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayEventReporter;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.qqmusic.interfaces.IQQMusicContract;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.SceneRadioListResponse;
import com.tencent.wecarflow.response.SceneRadioSongsResponse;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.Disposable;
import taes.manager.TaesManager;

/**
 * 场景电台管理
 */
public class SceneRadioManager {
    private static final String TAG = "SceneRadioManager";

    /**
     * Scene list currently in use; null until the first successful list request and again after
     * clearSceneRadio. Every get(0) in this class relies on hasSceneList having confirmed it is
     * non-empty.
     */
    private SceneRadioListResponse sceneListResponse;
    /**
     * List held before the latest updateSceneList, kept only so the new list can be compared with
     * it.
     */
    private SceneRadioListResponse previousResponse;
    /**
     * Scene whose songs are queued; its page field is the next page to fetch, so both page
     * requests and playSongs read and advance it.
     */
    private SceneRadio currentScene;
    /**
     * First entry of the most recently received list, set even when the older list is kept because
     * the ids match.
     */
    private SceneRadio firstScene;

    /**
     * Source tag sent with the load event; reset to "3" on a forced list reload and in
     * clearSceneRadio, otherwise replaced through setSceneSource.
     */
    private String sceneSource = "3";

    /**
     * Pending song-page request started by loadSceneSongs; disposed before a new one starts so a
     * late response for an old scene can't replace the queue.
     */
    private Disposable songsDisposable;

    public static SceneRadioManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Attached only while the current album is a scene album (see observeAlbumChanges); reaching
     * the last queue index triggers an automatic next-page fetch, so the queue keeps growing as it
     * plays.
     */
    private final PlayListManager.PlayIndexListener playListListener = new PlayListManager.PlayIndexListener() {
        @Override
        public void onIndexChanged(String changeReason, int curIndex) {
            if (PlayListManager.getInstance().isLastIndex(curIndex)) {
                LogUtils.info(TAG, "onIndexChanged requestNextPageSongs");
                requestNextPageSongs(false);
            }
        }

        @Override
        public void uploadProgress(BaseMediaBean curPlay, long position) {}
        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {}
        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int addIndex) {}
        @Override
        public void onInfoReloaded(boolean needReload) {}
    };

    /**
     * Resolved once when the singleton is built; all list and song requests go through it.
     */
    private final IQQMusicContract qqMusicContract = TaesManager.getInstance().getApi(IQQMusicContract.class);

    /**
     * Plain ArrayList iterated directly by the notify methods, so a listener must not add or
     * remove listeners from inside a callback, or the for-each loop throws
     * ConcurrentModificationException.
     */
    private final List<SceneChangeListener> listeners = new ArrayList<>();

    /**
     * Holds the last played scene id under "scene_radio_played"; written by the play methods, read
     * by resolveCurrentScene, removed by clearSceneRadio.
     */
    private final MMKV prefs = MMKV.mmkvWithID("scene_radio_prefs", MMKV.SINGLE_PROCESS_MODE);


    /**
     * Collects scene ids for an order-free comparison; null entries are skipped and a null list
     * gives an empty set.
     */
    private Set<String> toSceneIdSet(List<SceneRadio> sceneList) {
        if(sceneList == null) {
            return Collections.emptySet();
        }
        Set<String> sceneIdset = new HashSet<>();
        for(int i = 0; i < sceneList.size(); i++ ) {
            SceneRadio scene = sceneList.get(i);
            if(scene != null) {
                sceneIdset.add(scene.getSceneId());
            }
        }
        return sceneIdset;
    }

    /**
     * Counts the lists as the same only when both exist, have equal sizes and hold the same set of
     * ids, whatever the order. For example [a, b] against [b, a] is unchanged, and so is [a, a, b]
     * against [a, b, b], since the sizes match and both sets are {a, b}.
     */
    public boolean isSceneListUnchanged() {
        if(sceneListResponse == null || previousResponse == null) {
            return false;
        }
        List<SceneRadio> previousList = previousResponse.getSceneRadioList();
        List<SceneRadio> currentList = sceneListResponse.getSceneRadioList();
        if(previousList == null || currentList == null) {
            return  false;
        }
        if(previousList.size() != currentList.size()) {
            return false;
        }
        return toSceneIdSet(previousList).equals(toSceneIdSet(currentList));
    }

    public void updateSceneList(SceneRadioListResponse response) {
        // Shifted first so isSceneListUnchanged compares the new response with the one it
        // replaces.
        previousResponse = sceneListResponse;
        sceneListResponse = response;
        firstScene = response.getSceneRadioList().get(0);
        // When the ids match, the earlier response object is restored, so existing SceneRadio
        // instances, including currentScene and their page counters, stay valid.
        if(isSceneListUnchanged()) {
            sceneListResponse = previousResponse;
        }
    }

    /**
     * Same result as getSceneList: the live list when present, otherwise an immutable empty list.
     */
    public List<SceneRadio> getSceneListOrEmpty() {
        return sceneListResponse == null || sceneListResponse.getSceneRadioList() == null ? Collections.<SceneRadio>emptyList() : sceneListResponse.getSceneRadioList();
    }

    /**
     * 开始播放Scene －> 加载列表 -> 更新场景列表 -> 播放
     * */
    public void playSceneRadio(boolean forceReload, final List<String> sourceInfo, final String id, final PlayCallback callback) {
        // A forced reload or a missing list only requests the list here; the callback gets
        // onSceneListLoadSuccess or onSceneListLoadFailed, and no playback starts on this path.
        // Otherwise resolveCurrentScene picks the scene and it is played at once.
        LogUtils.info(TAG, "playSceneRadio forceReload: " + forceReload);
        if (forceReload || !hasSceneList()) {
            requestSceneList(sourceInfo, id, callback);
            setSceneSource("3");
        } else {
            SceneRadio sceneRadio = resolveCurrentScene();
            playCurrentSceneRadio(sceneRadio, callback);
        }
    }

    /**
     * Never forces a reload; sourceInfo is null, and when no list exists id reaches
     * requestSceneList as its mediaType argument.
     */
    public void playSceneOrLoadList(final String id, final PlayCallback callback) {
        playSceneRadio(false, null, id, callback);
    }

    /**
     * 已加载了场景，重新播放
     * */
    public void playCurrentSceneRadio(final SceneRadio sceneRadio, final PlayCallback callback) {
        // With no list, falls back to playSceneOrLoadList with an empty id, which ends in
        // requestSceneList(null, "", callback).
        final boolean sceneListExist = hasSceneList();
        LogUtils.info(TAG, "playCurrentSceneRadio sceneListExist: " + sceneListExist );
        if(sceneListExist) {
            // Looks the scene up again by id so currentScene points at the list's own instance; it
            // is null when the id is not in the list.
            currentScene = findSceneById(sceneRadio.getSceneId());
            boolean isCurrentAvailable = isSceneAlbumPlaying(sceneRadio);
            boolean isPlayListAvailable = ! PlayListManager.getInstance().isEmpty();
            LogUtils.info(TAG, "isCurrentSceneRadioPlaying " + sceneRadio.getSceneName()+ ", isCurrentAvailable: " + isCurrentAvailable + "， isPlayListAvailable：" + isPlayListAvailable);
            // Same scene already loaded with a non-empty queue: the call toggles between play and
            // pause and fetches no songs.
            if(isCurrentAvailable && isPlayListAvailable) {
                if (!FlowPlayBridge.getInstance().isPlaying()) {
                    FlowPlayBridge.getInstance().resumeOrRetry();
                } else {
                    FlowPlayBridge.getInstance().pause();
                }
                callback.onPlaySuccess(sceneRadio.getSceneId());
            } else {
                // Drops an older page request before the new scene starts so its late response
                // cannot overwrite the new queue.
                if(songsDisposable != null && !songsDisposable.isDisposed()) {
                    songsDisposable.dispose();
                }
                // Closes the play event for whatever was playing before the queue is replaced.
                PlayEventReporter.getInstance().reportFinish();
                playScene(sceneRadio, true, callback);

                prefs.encode("scene_radio_played", sceneRadio.getSceneId());
                // Listeners hear of the change as soon as the request has been started;
                // onSceneLoaded or onSongsLoadFailed follows later from the request callbacks.
                notifySceneChanged();
                notifySceneSwitched();
            }
        } else {
            playSceneOrLoadList("", callback);
        }
    }

    /**
     * Fetches the page after the one already queued and appends it, so the current song keeps
     * playing. byUserClick decides whether listeners hear about it, whether a paused player jumps
     * into the new songs, and whether errors always go to account handling.
     */
    public void requestNextPageSongs(final boolean byUserClick) {
        LogUtils.info(TAG, "requestNextPageSongs byUserClick: " + byUserClick + ", mCurrentScene: " + currentScene);
        // Captured once so the page bump lands on the scene that was requested even if
        // currentScene changes before the response.
        SceneRadio current = currentScene;
        if (current == null){
            return;
        }
        // The Disposable returned here is not kept in songsDisposable, so dispose in
        // loadSceneSongs and cancelSongsRequest does not reach this request.
        requestSceneSongs(current.getSceneId(), current.getPage(), current.getSourceInfo(),
                new IQQMusicContract.SceneRadioSongsCallback() {
                    @Override
                    public void onRequestSuccess(final SceneRadioSongsResponse response) {
                        LogUtils.info(TAG, "requestNextPageSongs onRequestSuccess size: " + response.getSongList().size());
                        // Index is read before appending; playing currentIndex+1 afterwards starts
                        // the first new song when the old last song was current, e.g. index 19 of
                        // 20 songs leads to index 20.
                        int currentIndex = PlayListManager.getInstance().getCurrentIndex();
                        PlayListManager.getInstance().appendToTail(BeanUtils.filterUnplayableMusic(response.getSongList()));
                        // Page advances only after a successful append, e.g. a fetched page 1
                        // turns into 2, so after a failure the same page is requested again.
                        current.setPage(current.getPage() + 1);
                        if (byUserClick) {
                            notifySceneLoaded();
                            if (!FlowPlayBridge.getInstance().isPlaying()){
                                PlayListManager.getInstance().playIndex(currentIndex+1);
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int errorCode, int msgId, ServerErrorMessage serverErrorMessage, boolean showToast) {
                        LogUtils.info(TAG, "playCurrentSceneRadio onRequestError " + errorCode);
                        // onSceneLoaded is sent even on failure; the failure itself is reported
                        // only for loads the user asked for.
                        notifySceneLoaded();
                        if (byUserClick) {
                            notifySongsLoadFailed(serverErrorMessage);
                        }
                        // Account handling runs when the account is reported invalid or the user
                        // asked; its continuation repeats this request with the same flag and
                        // returns no Disposable.
                        if(AccountProxy.getInstance().handleAccountInvalid(serverErrorMessage.getCode(),
                                serverErrorMessage.getServiceId(), true, LoginFrom.LOGIN_QQ_MUSIC) || byUserClick) {
                            ForceLoginHelper.getInstance().handleAccount(serverErrorMessage.getCode(), serverErrorMessage.getServiceId(), new UserActionContinuable() {
                                @Override
                                public Disposable continueUserAction() {
                                    requestNextPageSongs(byUserClick);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 重新复原上次的播放列表，显示
     * */
    public void playLastSceneRadioPlayList(final String lastSceneId, final boolean isAutoPlay, final List<BaseSongItemBean> songList, final int startIndex, final PlayCallback callback) {
        // Rebuilds a saved queue without requesting songs. A missing or unknown id falls back to
        // the first scene, yet lastSceneId itself is stored and passed to onPlaySuccess. With no
        // list the callback gets onSceneListLoadFailed with code 2, the same code requestSceneList
        // uses for an empty list.
        LogUtils.info(TAG, "playLastSceneRadioPlayList sceneId: " + lastSceneId + ", startIndex: " + startIndex);
        boolean sceneListExist = hasSceneList();
        if(sceneListExist) {
            SceneRadio sceneRadio = null;
            if(!TextUtils.isEmpty(lastSceneId)) {
                for (SceneRadio sr : sceneListResponse.getSceneRadioList()) {
                    if (TextUtils.equals(sr.getSceneId(), lastSceneId)) {
                        sceneRadio = sr;
                        LogUtils.info(TAG, "loadSceneRadioPlayList id: " + lastSceneId + " found in list");
                        break;
                    }
                }
            }
            if(sceneRadio != null) {
                currentScene = sceneRadio;
            } else{
                LogUtils.info(TAG, "playSceneRadio id: " + lastSceneId + ", not found in new list");
                currentScene = sceneListResponse.getSceneRadioList().get(0);
            }
            prefs.encode("scene_radio_played", lastSceneId);

            SceneRadio lastPlayedScene = currentScene;
            // The album is set before playSongs so the album observer attaches the index listener
            // for this queue.
            BaseAlbumBean albumBean = buildAlbumBean(lastPlayedScene);
            PlayAlbumManager.getInstance().setAlbum(albumBean);
            notifySceneLoaded();
            playSongs(isAutoPlay, startIndex, songList);
            callback.onPlaySuccess(lastSceneId);
            getInstance().reportSceneRadioLoaded();
        } else {
            LogUtils.info(TAG, "playLastSceneRadioPlayList id: " + lastSceneId + ", no current scene list");
            callback.onSceneListLoadFailed(new ServerErrorMessage(2, null));
        }
    }

    /**
     * Replaces the whole queue with the playable songs of one page and starts at startIndex, which
     * indexes the filtered list. Callers must set currentScene first, since its page counter
     * advances here, e.g. from 0 to 1 after the first page.
     */
    private void playSongs(boolean isAutoPlay, int startIndex, List<BaseSongItemBean> songList) {
        // Puts the recommendation manager into mode 0 with the "music" tag before the queue
        // changes.
        RecommendManager.getInstance().setMode(0);
        RecommendManager.getInstance().recommendByTags("music", "");

        PlayListManager.getInstance().resetList(BeanUtils.filterUnplayableMusic(songList));
        PlayListManager.PlayParam param = new PlayListManager.PlayParam();
        param.autoPlay = isAutoPlay;
        param.index = startIndex;
        PlayListManager.getInstance().playWithParam(param);
        currentScene.setPage(currentScene.getPage() + 1);
    }

    /**
     * 根据场景数据播放
     * */
    public void playScene(final SceneRadio sceneRadio, final boolean isAutoPlay, final PlayCallback callback) {
        // Always starts from song 0 of the scene's stored page.
        loadSceneSongs(sceneRadio, isAutoPlay, 0, callback);
    }

    /**
     * Requests one page for the given scene and, on success, makes it the whole queue. Any earlier
     * request from this method is cancelled first, so only the latest scene's response can reach
     * the queue.
     */
    public void loadSceneSongs(final SceneRadio sceneRadio, final boolean isAutoPlay, final int startIndex, final PlayCallback callback) {
        LogUtils.info(TAG, "loadSceneRadioPlayList autoPlay: " + isAutoPlay + ", sceneRadio: " + sceneRadio.getSceneId());
        if(songsDisposable != null && !songsDisposable.isDisposed()) {
            songsDisposable.dispose();
        }
        songsDisposable = requestSceneSongs(sceneRadio.getSceneId(), sceneRadio.getPage(), sceneRadio.getSourceInfo(),
                new IQQMusicContract.SceneRadioSongsCallback() {
                    @Override
                    public void onRequestSuccess(final SceneRadioSongsResponse response) {
                        // The album is built from currentScene as it stands when the response
                        // arrives, before currentScene is set to sceneRadio below; the callers
                        // shown already set currentScene to the same id.
                        SceneRadio lastPlayedScene = currentScene;
                        BaseAlbumBean albumBean = buildAlbumBean(lastPlayedScene);
                        PlayAlbumManager.getInstance().setAlbum(albumBean);
                        LogUtils.info(TAG, "playCurrentSceneRadio onRequestSuccess size: " + response.getSongList().size());
                        notifySceneLoaded();

                        // Must come before playSongs, which advances the page counter of
                        // currentScene.
                        currentScene = sceneRadio;
                        playSongs(isAutoPlay, startIndex, response.getSongList());
                        callback.onPlaySuccess(sceneRadio.getSceneId());
                        getInstance().reportSceneRadioLoaded();
                    }

                    @Override
                    public void onRequestError(int errorCode, int msgId, ServerErrorMessage serverErrorMessage, boolean showToast) {
                        LogUtils.info(TAG, "playCurrentSceneRadio onRequestError " + errorCode);
                        // On failure the player is reset, listeners get onSongsLoadFailed and the
                        // caller gets onSceneSongsLoadFailed; the list and currentScene stay as
                        // they were.
                        FlowPlayBridge.getInstance().reset();
                        notifySongsLoadFailed(serverErrorMessage);
                        callback.onSceneSongsLoadFailed(serverErrorMessage);
                    }
                });
    }

    /**
     * 加载场景列表成功后，根据场景数据播放
     * */
    public void playSceneById(final String id, final boolean isAutoPlay, final PlayCallback callback) {
        // Like playLastSceneRadioPlayList but fetches the songs: an empty or unknown id falls back
        // to the first scene, while the id as given is still stored as last played.
        boolean sceneListExist = hasSceneList();
        if(sceneListExist) {
            SceneRadio sceneRadio = null;
            if(!TextUtils.isEmpty(id)) {
                for (SceneRadio sr : sceneListResponse.getSceneRadioList()) {
                    if (TextUtils.equals(sr.getSceneId(), id)) {
                        sceneRadio = sr;
                        LogUtils.info(TAG, "loadSceneRadioPlayList id: " + id + " found in list");
                        break;
                    }
                }
            }
            if(sceneRadio != null) {
                currentScene = sceneRadio;
            } else {
                LogUtils.info(TAG, "playSceneRadio id: " + id + ", not found in new list");
                currentScene = sceneListResponse.getSceneRadioList().get(0);
            }
            prefs.encode("scene_radio_played", id);
            playScene(currentScene, isAutoPlay, callback);
        } else {
            LogUtils.info(TAG, "loadSceneRadioPlayList id: " + id + ", no current scene list");
            callback.onSceneListLoadFailed(new ServerErrorMessage(2, null));
        }
    }




    /**
     * Registered with observeForever and never removed; it keeps playListListener attached exactly
     * while the album's player type is the scene type, and detached for any other album or null.
     */
    private void observeAlbumChanges() {
        PlayAlbumManager.getInstance().getAlbumLiveData().observeForever(new Observer<BaseAlbumBean>() {
            @Override
            public void onChanged(@Nullable BaseAlbumBean baseAlbumBean) {
                LogUtils.info(TAG, "onAlbumChange " + baseAlbumBean);
                if (baseAlbumBean != null && "ALBUM_PLAYER_TYPE_SCENE".equals(baseAlbumBean.getAlbumPlayerType())) {
                    PlayListManager.getInstance().addIndexListener(playListListener);
                } else {
                    PlayListManager.getInstance().removeIndexListener(playListListener);
                }
            }
        });

    }


    /**
     * LiveData.observeForever must be called on the main thread, so when the singleton is first
     * built on another thread the registration is posted to the main looper and happens later.
     */
    private SceneRadioManager() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observeAlbumChanges();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.info(TAG, "SceneRadioManager not MainLooper");
                    observeAlbumChanges();
                }
            });
        }
    }


    /**
     * Guard for every direct get(0) and list scan: true only for a non-null, non-empty list.
     */
    private boolean hasSceneList() {
        return sceneListResponse != null && sceneListResponse.getSceneRadioList() != null && !sceneListResponse.getSceneRadioList().isEmpty();
    }

    /**
     * Compares by id, since a new list may hold different SceneRadio instances for the same scene.
     */
    private boolean isCurrentSceneInList() {
        if(!hasSceneList()) {
            return false;
        }
        if(currentScene == null) {
            return false;
        }
        for (SceneRadio radio : sceneListResponse.getSceneRadioList()) {
            if(TextUtils.equals(radio.getSceneId(), currentScene.getSceneId())) {
                return true;
            }
        }
        return  false;
    }

    /**
     * Picks the scene in this order: currentScene if its id is still listed, then the stored last
     * played id if it is listed, then the first scene. The result is also stored in currentScene.
     * Callers must have checked hasSceneList.
     */
    private SceneRadio resolveCurrentScene() {
        SceneRadio sceneRadio = null;
        if(isCurrentSceneInList()) {
            sceneRadio = currentScene;
        } else if (!TextUtils.isEmpty(getLastPlayedSceneId())) {
            sceneRadio = findSceneById(getLastPlayedSceneId());
            currentScene = sceneRadio;
        }
        if(sceneRadio == null) {
            sceneRadio = sceneListResponse.getSceneRadioList().get(0);
            currentScene = sceneRadio;
        }
        return sceneRadio;
    }


    /**
     * Returns the list's own instance for the id, or null when there is no list or the id is
     * absent.
     */
    private SceneRadio findSceneById(String id) {
        int index = indexOfScene(id);
        if(index != -1) {
            return sceneListResponse.getSceneRadioList().get(index);
        }
        return  null;
    }


    /**
     * Position of currentScene in the list by id, or -1 when no scene is current, no list exists
     * or the id is not listed.
     */
    public int indexOfCurrentScene() {
        if(currentScene != null && sceneListResponse != null &&
                sceneListResponse.getSceneRadioList() != null) {
            for (int i = 0; i < sceneListResponse.getSceneRadioList().size(); i++) {
                if (TextUtils.equals(sceneListResponse.getSceneRadioList().get(i).getSceneId(), currentScene.getSceneId())) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 查找指定场景，播放
     * */
    public void switchToScene(final SceneRadio sceneRadio, final PlayCallback callback) {
        // Ignored for null. If a scene is current and the album manager reports this scene's
        // album, the call returns without touching the callback; otherwise the scene becomes
        // current and playCurrentSceneRadio chooses between toggling and loading.
        LogUtils.info(TAG, "playSceneRadio scene: " + sceneRadio);
        if(sceneRadio == null) {
            Log.w(TAG, "playSceneRadio but scene is null");
            return;
        }

        if(currentScene != null) {
            if(PlayAlbumManager.getInstance().isCurrentSceneAlbum(sceneRadio.getSceneId())) {

                LogUtils.info(TAG, "scene " + sceneRadio.getSceneId() + " is playing");
                return;
            }
        }
        currentScene = sceneRadio;
        playCurrentSceneRadio(sceneRadio, callback);
    }

    /**
     * True when the album in the LiveData has type "music" and the scene's id as album id. As a
     * side effect it stamps the scene player type on that album object directly, without posting a
     * new LiveData value, so the album observer does not run for it.
     */
    public boolean isSceneAlbumPlaying(SceneRadio sceneRadio) {
        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (album == null){
            return false;
        }
        if ("music".equals(album.getAlbumType())
                && album.getAlbumId().equals(sceneRadio.getSceneId())) {
            album.setAlbumPlayerType("ALBUM_PLAYER_TYPE_SCENE");
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no scene is current; otherwise reloads its page with autoplay.
     */
    public void playCurrentScene(final PlayCallback callback) {
        if(getCurrentScene() == null) {
            return;
        }
        // Playback starts at the first song, because loadSceneSongs resets the list with the
        // newly fetched page.
        loadSceneSongs(getCurrentScene(), true, 0,callback);
    }

    /**
     * Album fields match what isSceneAlbumPlaying and the album observer test: type "music", the
     * scene player type, and the scene id as album id.
     */
    public BaseAlbumBean buildAlbumBean(SceneRadio sceneRadio) {
        BaseAlbumBean albumBean = new BaseAlbumBean();
        albumBean.setAlbumId(sceneRadio.getSceneId());
        albumBean.setAlbumType("music");
        albumBean.setAlbumPlayerType("ALBUM_PLAYER_TYPE_SCENE");
        albumBean.setAlbumName(sceneRadio.getSceneName());
        albumBean.setAlbumImage(sceneRadio.getPicUrl());
        albumBean.setSourceInfo(sceneRadio.getSourceInfo());
        return albumBean;
    }


    /**
     * Only loads the list; outcomes go to the callback. A null or unsuccessful response gives code
     * 3, a null or empty list gives code 2, and a request error passes the server message through.
     * The kept list changes only on success.
     */
    public void requestSceneList(List<String> sourceInfo, final String mediaType, @NonNull final PlayCallback callback) {
        LogUtils.info(TAG, "requestSceneRadioList");
        qqMusicContract.requestSceneRadioList(sourceInfo, mediaType,
                new IQQMusicContract.SceneRadioListCallback() {
                    @Override
                    public void onRequestSuccess(SceneRadioListResponse response) {
                        if (response == null || !response.isSuccess()) {
                            LogUtils.error(TAG, "requestSceneRadioList invalid response: " + response
                                    + ", current list exist: " + hasSceneList());
                            ServerErrorMessage message = new ServerErrorMessage(3, "");
                            callback.onSceneListLoadFailed(message);
                            return;
                        }
                        if(response.getSceneRadioList() == null || response.getSceneRadioList().isEmpty()) {
                            LogUtils.error(TAG, "requestSceneRadioList SceneRadioList empty");
                            ServerErrorMessage message = new ServerErrorMessage(2, "");
                            callback.onSceneListLoadFailed(message);
                            return;
                        }
                        updateSceneList(response);
                        callback.onSceneListLoadSuccess();
                    }

                    @Override
                    public void onRequestError(int errorCode, int msgId, ServerErrorMessage serverErrorMessage, boolean showToast) {
                        LogUtils.error(TAG, "requestSceneRadioList onRequestError errorCode: " + errorCode + ", msg: " + serverErrorMessage);
                        callback.onSceneListLoadFailed(serverErrorMessage);
                    }
                });
    }


    public SceneRadio getCurrentScene() {
        return currentScene;
    }

    /**
     * Never null: the list itself when present, an immutable empty list otherwise.
     */
    public List<SceneRadio> getSceneList() {
        if(sceneListResponse == null) {
            return Collections.emptyList();
        }
        List<SceneRadio> list = sceneListResponse.getSceneRadioList();
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Null or empty when nothing was stored or after clearSceneRadio; resolveCurrentScene then
     * skips this step.
     */
    public String getLastPlayedSceneId() {
        String id = prefs.decodeString("scene_radio_played");
        LogUtils.info(TAG, "getLastPlayedSceneRadioId id: " + id);
        return id;
    }

    public void setSceneSource(String source) {
        LogUtils.info(TAG, "setPlaySceneSource source: " + source);
        sceneSource = source;
    }

    public String getSceneSource() {
        return sceneSource;
    }

    public SceneRadio getFirstScene() {
        return firstScene;
    }


    /**
     * Removes only when present; addListener likewise skips duplicates, so each listener gets each
     * event at most once.
     */
    public void removeListener(SceneChangeListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void addListener(SceneChangeListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Each notify method passes currentScene as it stands at call time, which may be null.
     */
    private void notifySceneChanged() {
        for (SceneChangeListener listener : listeners) {
            listener.onSceneChanged(currentScene);
        }
    }

    final void notifySongsLoadFailed(ServerErrorMessage message) {
        for (SceneChangeListener listener : listeners) {
            listener.onSongsLoadFailed(currentScene, message);
        }
    }

    final void notifySceneLoaded() {
        for (SceneChangeListener listener : listeners) {
            listener.onSceneLoaded(currentScene);
        }
    }

    private void notifySceneSwitched() {
        for (SceneChangeListener listener : listeners) {
            listener.onSceneSwitched(currentScene);
        }
    }

    /**
     * Leaves previousResponse and firstScene as they are; since sceneListResponse becomes null,
     * the next updateSceneList has nothing to compare with and always takes the new list.
     */
    public void clearSceneRadio() {
        LogUtils.info(TAG, "clearSceneRadio");
        sceneListResponse = null;
        currentScene = null;
        setSceneSource("3");
        prefs.remove("scene_radio_played");
    }


    /**
     * First index whose id equals the given one, compared with TextUtils.equals so a null id
     * matches a null scene id; -1 when absent or when there is no list.
     */
    public int indexOfScene(String id) {
        if(!hasSceneList()) {
            return -1;
        }
        for (int i = 0; i < sceneListResponse.getSceneRadioList().size(); i++) {
            if (TextUtils.equals(sceneListResponse.getSceneRadioList().get(i).getSceneId(), id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Pass-through to the contract; the caller owns the returned Disposable.
     */
    public Disposable requestSceneSongs(String id, int page, String sourceFrom, IQQMusicContract.SceneRadioSongsCallback callback) {
        return qqMusicContract.requestSceneRadioSongs(id, page, sourceFrom, callback);
    }

    /**
     * Also nulls the field so later checks see no pending request.
     */
    public void cancelSongsRequest() {
        if(songsDisposable != null && !songsDisposable.isDisposed()) {
            songsDisposable.dispose();
        }
        songsDisposable = null;
    }

    /**
     * Looks the current scene up in the list again and posts the "recommend_scene_load" event with
     * its name, pictures, source info and sceneSource. Needs a current scene whose id is listed; a
     * null source info is sent as an empty string.
     */
    public void reportSceneRadioLoaded() {
        SceneRadio scene = findSceneById(getInstance().getCurrentScene().getSceneId());
        HashMap<String, String> params = new HashMap<>();
        params.put("page_id", "qflow_page_201");
        params.put("recommend_scene_id", scene.getSceneId());
        params.put("recommend_scene_name", scene.getSceneName());
        params.put("recommend_scene_pic", scene.getPicUrl());
        params.put("scene_bkg_pic", scene.getBackgroundPic());
        params.put("source_info", scene.getSourceInfo() != null ? scene.getSourceInfo() : "");
        params.put("scene_source", getInstance().getSceneSource());
        params.put("sourceInfo", "");
        params.put("extra_info", "");
        params.put("element_id","recommend_scene_load");
        LogUtils.info(TAG,"reportSceneRadioLoaded scene: "+scene.getSceneName());
        EventProxy.postEvent("recommend_scene_load", params);
    }


    /**
     * All callbacks get currentScene: onSceneChanged and onSceneSwitched when a new scene starts
     * loading, onSceneLoaded after a scene's first page is queued, after a user-requested next
     * page or after any next-page failure, and onSongsLoadFailed with the server message.
     */
    public interface SceneChangeListener {
        void onSceneChanged(final SceneRadio sceneRadio);
        void onSceneSwitched(final SceneRadio sceneRadio);
        void onSceneLoaded(final SceneRadio sceneRadio);
        void onSongsLoadFailed(final SceneRadio sceneRadio, ServerErrorMessage serverErrorMessage);
    }

    /**
     * Per-call result sink for list loading and scene playback; onPlaySuccess gets the scene id
     * that was requested or restored.
     */
    public interface PlayCallback {
        void onSceneListLoadSuccess();
        void onSceneListLoadFailed(@Nullable ServerErrorMessage msg);
        void onPlaySuccess(String id);
        void onSceneSongsLoadFailed(ServerErrorMessage msg);
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and the JVM
     * runs that class initialisation only once.
     */
    private static class SingletonHolder {
        private static SceneRadioManager instance = new SceneRadioManager();
    }
}
