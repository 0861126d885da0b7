/*
 * Resumes a music playlist from the remembered item list. It finds the current play record's
 * position in that list, cuts a window of at most loadCount items that ends about playLimit items
 * past it, and resolves the record's album. If the album lookup fails, it builds a placeholder
 * album instead. fetchMusicPlayList then loads one batch through MusicLoader, updates the album
 * from it and starts the matching song. If the record lookup itself fails, the first loadCount
 * items are played from 0. Load errors go to verifyAccountStatus with an IndexedAlbumPlayAction
 * that holds the same window, index and album.
 */
package com.tencent.wecarflow.continueplay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.album.PlayRecordManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.PlayListBean;
import com.tencent.wecarflow.common.ContentLimits;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.musicload.MusicLoader;
import com.tencent.wecarflow.musicload.MusicLoaderParam;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import taes.manager.TaesManager;

/**
 * 音乐循环播放
 */
public class MusicContinueStrategy extends ContinueStrategy {
    private static final String TAG = "MusicContinueStrategy";

    /**
     * mediaBeans must be non-null because its size is logged first. The outcome reaches callback
     * only through fetchMusicPlayList.
     */
    public void continuePlay(
            List<BaseMediaBean> mediaBeans,
            @NonNull ResultCallback<Void> callback,
            @NonNull StateListener stateListener) {
        LogUtils.info(TAG, "continuePlay with music, all size:" + mediaBeans.size());
        // The window size and look-ahead are the music config's continue-play song count and tail
        // song count, which KernelSDKInit stores under the ContentLimits names cacheDays and
        // maxConcurrent. For example, with a loadCount of 50, a playLimit of 10 and a played
        // index of 70, the window is [30, 80).
        int loadCount = ContentLimits.getCacheDays();
        int playLimit = ContentLimits.getMaxConcurrent();
        PlayRecordManager.getInstance()
                .getCurrentRecord(
                        new ResultCallback<BaseMediaBean>() {
                            @Override
                            public void onSuccess(BaseMediaBean item) {
                                String lastIdMedia = item.getItemId();
                                // Stays 0 when the record's item id is not in the list. The
                                // mutable holder lets the nested anonymous callbacks read the
                                // index.
                                AtomicInteger playIndexOfAlbum = new AtomicInteger(0);
                                for (int i = 0; i < mediaBeans.size(); i++) {
                                    if (TextUtils.equals(lastIdMedia,
                                            mediaBeans.get(i).getItemId())) {
                                        playIndexOfAlbum.set(i);
                                        break;
                                    }
                                }
                                // The album is looked up by the record's container id with type
                                // "music", not by the first item of the list.
                                AlbumRecordManager.getInstance()
                                        .getAlbumById(
                                                item.getItemContainerId(),
                                                "music",
                                                new ResultCallback<BaseAlbumBean>() {
                                                    @Override
                                                    public void onSuccess(
                                                            BaseAlbumBean album) {
                                                        LogUtils.info(
                                                                TAG,
                                                                "success: album="
                                                                        + GsonUtils.convert2String(
                                                                        album));
                                                        // The album lookup success path passes 2 and both
                                                        // fallback paths pass 0 to the inherited
                                                        // updatePlayState.
                                                        updatePlayState(
                                                                "music",
                                                                2
                                                        );
                                                        // Worked example: for a played index of 5, a
                                                        // playLimit of 10, a loadCount of 50 and a 20-item
                                                        // list, start is max(-35, 0) = 0 and end is min(20,
                                                        // 50) = 20, so the whole list is used.
                                                        int startIndex =
                                                                Math.max(playIndexOfAlbum.get()
                                                                        + playLimit - loadCount, 0);
                                                        int endIndex =
                                                                Math.min(mediaBeans.size(),
                                                                        startIndex + loadCount);
                                                        // Albums whose source equals the literal compared
                                                        // here load the whole list. Because start becomes 0,
                                                        // the index passed on equals the index that was
                                                        // found.
                                                        if (TextUtils
                                                                .equals(album.getAlbumFrom(),
                                                                "qudiange")) {
                                                            endIndex = mediaBeans.size();
                                                            startIndex = 0;
                                                        }
                                                        // subList is a view backed by mediaBeans, so the
                                                        // list must not be structurally changed while the
                                                        // window is in use.
                                                        List<BaseMediaBean> playlist =
                                                                mediaBeans
                                                                        .subList(startIndex, endIndex);
                                                        // The index is relative to the window; with the
                                                        // window [30, 80) and a found index of 70, the value
                                                        // passed is 40.
                                                        fetchMusicPlayList(
                                                                playlist,
                                                                playIndexOfAlbum.get() - startIndex,
                                                                album,
                                                                callback);
                                                    }

                                                    @Override
                                                    public void onFailure(
                                                            int errorCode, String errorMsg) {
                                                        LogUtils.info(
                                                                TAG,
                                                                "fail=" + errorCode);
                                                        // Same window rule as the success path, but without
                                                        // the whole-list case because no album source is
                                                        // known.
                                                        int startIndex =
                                                                Math.max(playIndexOfAlbum.get()
                                                                        + playLimit
                                                                        - loadCount, 0);
                                                        int endIndex =
                                                                Math.min(mediaBeans.size(),
                                                                        startIndex + loadCount);
                                                        List<BaseMediaBean> playlist =
                                                                mediaBeans
                                                                        .subList(startIndex, endIndex);
                                                        // The placeholder album is sized to the window. Its
                                                        // id, name, cover, total and offsets are overwritten
                                                        // from the loaded batch in fetchMusicPlayList.
                                                        BaseAlbumBean album =
                                                                AlbumBeanConverter
                                                                        .buildAlbumBean(
                                                                                "recommend",
                                                                                "",
                                                                                null,
                                                                                null,
                                                                                "music",
                                                                                playlist.size(),
                                                                                0,
                                                                                playlist.size(),
                                                                                "");

                                                        updatePlayState(
                                                                "music",
                                                                0
                                                        );
                                                        fetchMusicPlayList(
                                                                playlist,
                                                                playIndexOfAlbum.get() - startIndex,
                                                                album,
                                                                callback);
                                                    }

                                                    @Override
                                                    public boolean shouldSdkPlayAfterLogin(
                                                            int actionType, int errorCode) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean autoPlay() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean autoLogin() {
                                                        return false;
                                                    }
                                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                // Without a play record, playback starts at the first item of the
                                // first loadCount items. For example, 120 items with a loadCount
                                // of 50 give the window [0, 50).
                                int totalSize = mediaBeans.size();
                                int startIndex = 0;
                                int endIndex = Math.min(totalSize, loadCount);
                                List<BaseMediaBean> playlist =
                                        mediaBeans.subList(startIndex, endIndex);
                                BaseAlbumBean album =
                                        AlbumBeanConverter.buildAlbumBean(
                                                "recommend",
                                                "",
                                                null,
                                                null,
                                                "music",
                                                playlist.size(),
                                                0,
                                                playlist.size(),
                                                "");
                                updatePlayState("music", 0);
                                fetchMusicPlayList(playlist, 0, album, callback);
                            }

                            @Override
                            public boolean shouldSdkPlayAfterLogin(
                                    int actionType, int errorCode) {
                                return false;
                            }

                            @Override
                            public boolean autoLogin() {
                                return false;
                            }

                            @Override
                            public boolean autoPlay() {
                                return false;
                            }
                        });
    }

    /**
     * 拉取music list 存储数据并且取出index位置播放
     */
    final void fetchMusicPlayList(
            List<BaseMediaBean> mediaBeans,
            int index,
            BaseAlbumBean album,
            @NonNull ResultCallback<Void> callback) {
        MusicLoaderParam musicLoaderParam =
                MusicLoaderParam.fromAlbumWithItems(
                        album, AccountProxy.getInstance().getUserId(), mediaBeans);
        MusicLoader.getInstance()
                .loadSingleBatch(
                        musicLoaderParam,
                        new RequestCallback<PlayListBean>() {
                            @Override
                            public void onResult(@NonNull PlayListBean bean) {
                                album.setAlbumId(bean.getId());
                                album.setAlbumName(bean.getTitle());
                                album.setAlbumImage(bean.getCover());
                                album.setTotal(bean.getTotal());
                                // The album records the loaded batch as starting at offset 0 and
                                // ending at the batch's next offset.
                                album.setCurrentHeadOffset(0);
                                album.setCurrentTailOffset(bean.getNextOffset());
                                album.setFavor(bean.getFavorStatus() == 1);
                                album.setForbidFavor(bean.isForbidFavor() == 1);
                                ILikeContract likeContract =
                                        TaesManager.getInstance().getApi(ILikeContract.class);
                                // The like API may be null from getApi, and then the favour sync
                                // is skipped.
                                if (likeContract != null) {
                                    likeContract.setCurrentSongListFavored(
                                            bean.getId(), bean.getFavorStatus() == 1,
                                            bean.isForbidFavor() == 1);
                                }
                                PlayAlbumManager.getInstance().setAlbum(album);
                                List<BaseSongItemBean> list =
                                        BeanUtils.filterUnplayableMusic(bean.getSongList());
                                // If every song is filtered out as unplayable, nothing plays and
                                // callback is not called.
                                if (!list.isEmpty()) {
                                    // index points into the window list mediaBeans, not into the
                                    // filtered song list.
                                    playFromRecord(mediaBeans.get(index), list, callback);
                                }
                            }

                            @Override
                            public void onError(@NonNull ServerErrorMessage message) {
                                verifyAccountStatus(
                                        toResponseBean(message),
                                        callback,
                                        new IndexedAlbumPlayAction(MusicContinueStrategy.this,
                                                mediaBeans, index, album, callback),
                                        LoginFrom.LOGIN_QQ_MUSIC);
                            }
                        });
    }

}
