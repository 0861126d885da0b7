/*
 * Resumes a scene radio playlist at the song last played. continuePlay calls playSceneRadio, which
 * first loads the scene list through SceneRadioManager. On success, restoreFromRecord finds the
 * current play record's position in the saved media list, loadSongsAndPlay fetches song info for
 * every saved media id in one request, and restoreSceneSongs hands the songs and start index back
 * to SceneRadioManager for playback. Song-fetch and restore errors go through verifyAccountStatus
 * with a retry of the same step. A hasNewPlay check before the record lookup and on each song
 * reply abandons the chain with 20015.
 */
package com.tencent.wecarflow.continueplay;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.album.PlayRecordManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class SceneRadioContinueStrategy extends ContinueStrategy {

    /**
     * Loading the scene list comes first: the restore starts only from onSceneListLoadSuccess. A
     * failure to load the list or its songs ends the chain with that error's code and message and
     * stage 4 false.
     */
    private void playSceneRadio(final List<BaseMediaBean> list, final ResultCallback callback, final StateListener stateListener) {
        stateListener.updateState(3, false);
        SceneRadioManager.getInstance().requestSceneList(null, "", new SceneRadioManager.PlayCallback() {
            @Override
            public void onSceneListLoadSuccess() {
                restoreFromRecord(list, callback, stateListener);
            }

            @Override
            public void onSceneListLoadFailed(ServerErrorMessage e) {
                LogUtils.info("SceneRadioContinue", "onSceneListLoadFailed msg: " + e);
                callback.onFailure(e.getCode(), e.getMsg());
                stateListener.updateState(4, false);
            }

            @Override
            public void onSceneSongsLoadFailed(ServerErrorMessage e) {
                LogUtils.info("SceneRadioContinue", "onSceneSongsLoadFailed msg: " + e);
                callback.onFailure(e.getCode(), e.getMsg());
                stateListener.updateState(4, false);
            }

            @Override
            public void onPlaySuccess(String entrance) {
                LogUtils.info("SceneRadioContinue", "onPlaySuccess");
                callback.onSuccess(null);
                stateListener.updateState(4, false);
            }
        });

    }

    /**
     * index is the position of the last-played item in mediaList, or -1 when none is known.
     * BeanUtils combines all media ids and sourceInfo values into single strings, so the songs
     * come back from one request.
     */
    void loadSongsAndPlay(final List<BaseMediaBean> mediaList, final ResultCallback<Void> callback, final StateListener stateListener, final int index) {
        String musicId = BeanUtils.getMediaIdString(mediaList);

        String sourceinfo = BeanUtils.getSourceInfoString(mediaList);
        stateListener.updateState(3, true);
        RequestUtils.sendRequest(
                OnlineRepository.getInstance().getSongInfoById(AccountProxy.getInstance().getUserId(), musicId, sourceinfo),
                new RequestCallback<SongInfoResponseBean>() {
                    @Override
                    public void onResult(@NonNull SongInfoResponseBean body) {
                        if (hasNewPlay()) {
                            LogUtils.warn("SceneRadioContinue", "onResult loadAndPlay has new play!");
                            callback.onFailure(20015, "has new play");
                            stateListener.updateState(4, false);
                            return;
                        }
                        // An empty song list ends with 20002; otherwise every song is tagged
                        // "scene_radio" before playback.
                        List<BaseSongItemBean> list = body.getSonglist();
                        if (list.isEmpty()) {
                            callback.onFailure(20002, "Get Empty List");
                            stateListener.updateState(4, false);
                        } else {
                            for (BaseSongItemBean bean : list) {
                                bean.setType("scene_radio");
                            }
                            // Fetched songs are paired with mediaList by position. For example,
                            // with index 2 and five songs and five media items, song 2 takes media
                            // item 2's container id. Index -1, or an index past either list,
                            // copies nothing.
                            if (index >= 0 && index < list.size() && index < mediaList.size()) {
                                list.get(index).setItemContainerId(mediaList.get(index).getItemContainerId());
                            }
                            SourceInfoStorage.getInstance().setFromPlayLast(true);
                            restoreSceneSongs(list, callback, index);
                            // Stage 4 true is reported right after restoreSceneSongs is called,
                            // before its playback callback arrives.
                            stateListener.updateState(4, true);
                        }
                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage error) {
                        if (hasNewPlay()) {
                            LogUtils.warn("SceneRadioContinue", "onError has new play!");
                            callback.onFailure(20015, "has new play");
                            stateListener.updateState(4, false);
                            return;
                        }

                        LogUtils.error("SceneRadioContinue", "onerror : " + error.getMsg());
                        // retry loading once the account has been verified
                        if (verifyAccountStatus(toResponseBean(error), callback, () -> {
                            loadSongsAndPlay(mediaList, callback, stateListener, index);
                            return null;
                        }, LoginFrom.LOGIN_QQ_MUSIC)) {
                            LogUtils.info("SceneRadioContinue", "verifySdkAccountStatus is true");
                            stateListener.updateState(4, false);
                            return;
                        }
                        callback.onFailure(error.getCode(), error.getToastMsg());
                        stateListener.updateState(4, false);
                    }
                });

    }

    /**
     * Starts playback of the fetched songs through SceneRadioManager with scene source "2".
     * listInfo is the first song's container id: with index 0 it is the id copied from mediaList
     * in loadSongsAndPlay, otherwise the song's own value. The list is non-empty here because
     * loadSongsAndPlay stops on an empty one.
     */
    void restoreSceneSongs(final List<BaseSongItemBean> list, final ResultCallback<Void> callback, final int index) {
        String listInfo = list.get(0).getItemContainerId();
        SceneRadioManager.getInstance().setSceneSource("2");
        SceneRadioManager.getInstance().playLastSceneRadioPlayList(listInfo, callback.autoPlay(), list, index, new SceneRadioManager.PlayCallback() {
            @Override
            public void onPlaySuccess(String source) {
                LogUtils.info("SceneRadioContinue", "restoreSceneRadio onPlaySuccess " + source);
                callback.onSuccess(null);
            }

            // Nothing to do here: this call plays a list that has already been fetched.
            @Override
            public void onSceneListLoadSuccess() {
            }

            @Override
            public void onSceneListLoadFailed(@Nullable ServerErrorMessage error) {
                callback.onFailure(error.getCode(), error.getMsg());
            }

            @Override
            public void onSceneSongsLoadFailed(ServerErrorMessage error) {
                LogUtils.info("SceneRadioContinue", "onSceneSongsLoadFailed " + error);
                // retry restoring once the account has been verified
                if (!verifyAccountStatus(toResponseBean(error), callback, () -> {
                    restoreSceneSongs(list, callback, index);
                    return null;
                }, LoginFrom.LOGIN_QQ_MUSIC)) {
                    callback.onFailure(error.getCode(), error.getToastMsg());
                }
            }
        });
    }

    /**
     * Works out which saved item was playing. A record whose item id matches none of mediaList
     * still starts at 0, while a null record or a failed lookup passes -1, so no song gets the
     * saved container id copied.
     */
    private void restoreFromRecord(final List<BaseMediaBean> mediaList, final ResultCallback<Void> callback, final StateListener stateListener) {
        // Checked before the record lookup because the scene list loads asynchronously and other
        // playback may have begun meanwhile.
        if (hasNewPlay()) {
            LogUtils.warn("SceneRadioContinue", "has new play!");
            callback.onFailure(20015, "has new play");
            return;
        }
        stateListener.updateState(1, false);
        PlayRecordManager.getInstance().getCurrentRecord(new ResultCallback<BaseMediaBean>() {
            @Override
            public void onSuccess(BaseMediaBean bean) {
                LogUtils.info("SceneRadioContinue", "getLastPlayIndex onSuccess current: " + bean);
                int index = 0;
                if (bean != null) {
                    LogUtils.info("SceneRadioContinue", "restorePartItems getCurrentRecord itemId: " + bean.getItemId() + ", containerId: " + bean.getItemContainerId());
                    for (int idx = 0; idx < mediaList.size(); idx++) {
                        BaseMediaBean recordBean = mediaList.get(idx);
                        if (TextUtils.equals(bean.getItemId(), recordBean.getItemId())) {
                            index = idx;
                            break;
                        }
                    }
                    loadSongsAndPlay(mediaList, callback, stateListener, index);
                } else {
                    loadSongsAndPlay(mediaList, callback, stateListener, -1);
                    SceneRadioManager.getInstance().setSceneSource("2");
                }

                // Stage 2 is reported once the song request has been started, before it completes.
                stateListener.updateState(2, true);
            }

            @Override
            public boolean autoLogin() {
                // autoLogin answers true only while the app is in the foreground.
                return ActivityUtils.isAppForeground();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                LogUtils.info("SceneRadioContinue", "playFromRecordList failure, play 0");
                stateListener.updateState(2, false);
                loadSongsAndPlay(mediaList, callback, stateListener, -1);
            }

            @Override
            public boolean autoPlay() {
                return false;
            }

            @Override
            public boolean shouldSdkPlayAfterLogin(int errCode, int loginFrom) {
                return false;
            }
        });
    }

    /**
     * Always goes through playSceneRadio, so the scene list is loaded before any restore.
     */
    public void continuePlay(List<BaseMediaBean> list, ResultCallback<Void> callback, StateListener stateListener) {
        playSceneRadio(list, callback, stateListener);
    }
}
