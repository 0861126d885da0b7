/*
 * Supplies lyrics for the playing song and the line that matches playback progress. After
 * bindPlayList, a play-list index change to a music item sets currentSongId, publishes an empty
 * placeholder and starts loadLyric; getLyric does the same when there is no successful lyric. The
 * response, or the cached copy, is parsed off the main thread by LrcParser and set on lyricData on
 * the main thread. Each progress update looks up the row for the position in lyricData, records it
 * in currentLine and passes it to every registered LyricChangeListener. unbindPlayList detaches
 * both listeners and cancels a pending request.
 */
package com.tencent.wecarflow.lyricimpl;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.MutableLiveData;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.bean.LyricRowListBean;
import com.tencent.wecarflow.cache.LocalDataRepository;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.LyricResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LyricRepository implements ILyricContract {
    /**
     * Index of the row last found for progress; -1 when none was found, reset to 0 by onStop.
     */
    private int currentLine;
    /**
     * Id of the music item whose lyric is loaded or being loaded; null while a non-music item is
     * current. Progress is matched to lyrics only while it equals the current item's id.
     */
    private String currentSongId;
    private List<LyricChangeListener> listeners = new ArrayList<>();
    private MutableLiveData<LyricRowListBean> lyricData = new MutableLiveData<>();
    /**
     * Handle of the pending network request, disposed before each new request and on unbind.
     */
    private Disposable requestDisposable;

    private PlayList.PlayListListener playListListener = new PlayList.PlayListListener() {
        @Override
        public void onListReset(String planId, List<MediaBean> mediaBeans) {
        }

        @Override
        public void onIndexChanged(String planId, int index) {
            LogUtils.info("LyricRequestImpl", "onIndexChanged: index=" + index);
            LyricRowListBean value = lyricData.getValue();
            // A missing value or any non-zero code, placeholder (1) or error (2), forces a new
            // request even for the same song.
            boolean needRequest = value == null || value.getErrCodeLyricRowListBean() != 0;//请求失败需要请求
            MediaBean mediaBean = PlayList.getInstance().getMedia(index);
            if (mediaBean != null && "music".equals(mediaBean.getItemType())) {
                if (needRequest || !TextUtils.equals(currentSongId, mediaBean.getItemId())) {
                    currentSongId = mediaBean.getItemId();
                    // The placeholder clears the old song's rows at once, so progress cannot match
                    // them while the new request runs.
                    lyricData.postValue(emptyLyricData());
                    loadLyric(currentSongId);
                }
            } else {
                // Non-music items get no lyric request; clearing the id also stops progress
                // updates from matching any rows.
                currentSongId = null;
                LogUtils.info("LyricRequestImpl", "mLyricRowListData postValue empty lyric ");
                lyricData.postValue(emptyLyricData());
            }
        }

        @Override
        public void onPageChanged(String canvasId, String entryId) {
        }
    };

    private PlayerEventListener progressListener =
            new PlayerEventListener() {

                @Override
                public void updateProgress(long currPos, long totalTime) {
                    MediaBean mediaBean = PlayList.getInstance().getCurrentMedia();
                    String lyric = "";
                    int index = -1;
                    if (mediaBean != null
                            && "music".equals(mediaBean.getItemType())
                            && TextUtils.equals(currentSongId, mediaBean.getItemId())) {
                        BaseMediaBean currentMediaBean =
                                PlayListManager.getInstance().getCurrentMedia();
                        if (currentMediaBean instanceof BaseSongItemBean) {
                            BaseSongItemBean song = (BaseSongItemBean) currentMediaBean;
                            // When a trial url is used, getTryPlayStart is added before the
                            // lookup: a start of 30000 ms at position 5000 looks up 35000, and
                            // listeners receive the adjusted position.
                            if (currentMediaBean.isUseTryUrl()) {
                                currPos = currPos + song.getTryPlayStart();
                            }
                        }
                        Pair<String, Integer> pair = findLyricAt(currPos);
                        if (pair != null) {
                            lyric = pair.first;
                            index = pair.second;
                        }
                    }
                    // Stays -1, with an empty lyric, when the item is not music, is another song,
                    // or has fewer than two rows; listeners still get the call.
                    currentLine = index;

                    for (LyricChangeListener listener : listeners) {
                        listener.onLyricLineChanged(currPos, lyric, index);
                    }
                }

                @Override
                public void onBufferEnd() {
                }

                @Override
                public void onBufferingEvent(int percent) {
                }

                @Override
                public void onCompletion() {
                }

                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onBufferStart() {
                }

                @Override
                public void onPlay(boolean isPlaying, boolean pausedByUser) {
                }

                @Override
                public void onAudioSessionId(int audioSessionId) {
                }

                @Override
                public void onStop() {
                    currentLine = 0;
                }
            };

    private Pair<String, Integer> findLyricAt(long position) {
        LyricRowListBean data = lyricData.getValue();
        if (data == null) {
            return null;
        }
        List<LyricRowBean> rows = data.getLyricRows();
        // Placeholder and error data have no rows, and a single row is treated the same way: no
        // line is reported.
        if (rows.size() <= 1) {
            return null;
        }

        int index = findLineIndex(rows, position);
        return new Pair<>(rows.get(index).getText(), index);
    }

    /**
     * Returns the row whose time is at or before the position while the next row's time is after
     * it, or the last row once the position reaches it. Example with times 0, 5000, 9000 and no
     * delay fix: 6000 gives 1, and 9500 gives 2. A position before the first row finds no match
     * and yields 0.
     */
    private int findLineIndex(List<LyricRowBean> rows, long position) {
        int currentIndex = 0;

        long delayFixTime =
                MusicConfigManager.getInstance().getMusicStatusConfigBean().getLyricDelayFixTime();
        // The configured fix is added to the position, so a positive value moves each line earlier
        // than its tagged time.
        position += delayFixTime;
        for (int i = 0; i < rows.size(); i++) {
            if (position >= rows.get(i).getTime()) {
                //最后一行
                if (i == rows.size() - 1) {
                    currentIndex = rows.size() - 1;
                } else if (position < rows.get(i + 1).getTime()) {
                    currentIndex = i;
                    break;
                }

            }
        }
        return currentIndex;
    }

    @VisibleForTesting
    void loadLyric(String id) {
        LogUtils.info("LyricRequestImpl", "loadLyric: songId=" + id);
        // Cancels the previous request so its result is not handled for a song that is no longer
        // current.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable =
                RequestUtils.sendRequest(
                        com.tencent.wecarflow.lyric.LyricRepository.getInstance()
                                .requestLyric(id, AccountProxy.getInstance().getUserId()),
                        new RequestCallback<LyricResponse>() {

                            @Override
                            public void onResult(@NonNull LyricResponse lyricResponse) {
                                LogUtils.info("LyricRequestImpl", "lyric ok:");
                                handleResponse(id, lyricResponse);
                            }

                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                LogUtils.info("LyricRequestImpl", "lyric error:" + errorMessage.getMsg());
                                // A failed request passes null, so handleResponse falls back to
                                // the cached lyric for this id.
                                handleResponse(id, null);
                            }
                        });
    }

    private void handleResponse(String id, LyricResponse lyricResponse) {
        LogUtils.info("LyricRequestImpl", "handleLyricResponse: ");
        // Work is subscribed on the request thread pool and observed on the main thread, where
        // lyricData.setValue is allowed.
        Observable.create(
                new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // A network result is saved to the cache under this id; a missing one is
                        // replaced by the cached copy if there is one.
                        LyricResponse netOrCachedResponse = lyricResponse;
                        if (netOrCachedResponse == null) {
                            LogUtils.info("LyricRequestImpl", "handleLyricResponse: net=null, load from cache");
                            netOrCachedResponse = LocalDataRepository.getInstance().loadLyricResponse(id);
                        } else {
                            LogUtils.info("LyricRequestImpl", "handleLyricResponse: net=ok, write to cache");
                            LocalDataRepository.getInstance().saveLyricResponse(netOrCachedResponse, id);
                        }

                        if (netOrCachedResponse == null) {
                            // The empty string stands for no lyric from either source; an empty
                            // lyric text from the response is handled the same way.
                            emitter.onNext("");
                        } else {
                            emitter.onNext(netOrCachedResponse.getSongLyric());
                        }
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String lyric) throws Exception {
                                if (TextUtils.equals("", lyric)) {
                                    LogUtils.info("LyricRequestImpl", "mLyricRowListData setValue handleLyricResponse error lyric failed both net and cache");
                                    lyricData.setValue(errorLyricData());
                                } else {
                                    LogUtils.info("LyricRequestImpl", "mLyricRowListData setValue handleLyricResponse success and set lyric");
                                    lyricData.setValue(parseLyricData(lyric));
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.info("LyricRequestImpl", "mLyricRowListData setValue onLyricLoaded.accept: throwable" + throwable.getLocalizedMessage());
                                lyricData.setValue(errorLyricData());
                            }
                        });
    }

    private LyricRowListBean emptyLyricData() {
        LyricRowListBean wrapBean = new LyricRowListBean();
        // Code 1 marks data posted while a request is pending; it has no rows, so no line is
        // matched.
        wrapBean.setErrCodeLyric(1);
        wrapBean.setLyricRows(Collections.emptyList());
        wrapBean.setSongId(currentSongId);
        return wrapBean;
    }

    private LyricRowListBean errorLyricData() {
        LogUtils.info("LyricRequestImpl", "wrapErrorLyricListBean: ");
        LyricRowListBean wrapBean = new LyricRowListBean();
        // Code 2 is set when neither network nor cache gave a lyric, or when loading threw;
        // getLyric and the next index change request again.
        wrapBean.setErrCodeLyric(2);
        wrapBean.setLyricRows(Collections.emptyList());
        wrapBean.setSongId(currentSongId);
        return wrapBean;
    }

    private LyricRowListBean parseLyricData(String content) {
        LyricRowListBean wrapBean = new LyricRowListBean();
        // Code 0 marks a successful load and is what getLyric checks to skip a request; rows may
        // still be empty if no line parsed.
        wrapBean.setErrCodeLyric(0);
        wrapBean.setLyricRows(LrcParser.parse(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8))));
        // The song id is read when the data is built, so it is the current id at that moment, not
        // necessarily the id the request was made for.
        wrapBean.setSongId(currentSongId);
        return wrapBean;
    }

    /**
     * LyricTask.init creates one and binds it.
     */
    LyricRepository() {
        LogUtils.info("LyricRequestImpl", "LyricRequestImpl()");
    }

    @Override
    public void bindPlayList() {
        PlayList.getInstance().addIndexListener(playListListener);
        FlowPlayBridge.getInstance().addListener(progressListener);
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public MutableLiveData getLyric() {
        // Calling this also starts a load when the current data is missing, pending or failed and
        // the current item is music; the returned LiveData is the same object either way.
        LyricRowListBean value = lyricData.getValue();
        boolean hasLyric = value != null && value.getErrCodeLyricRowListBean() == 0;
        if (hasLyric) {
            return lyricData;
        }
        MediaBean mediaBean = PlayList.getInstance().getCurrentMedia();
        boolean isMusic = mediaBean != null && "music".equals(mediaBean.getItemType());
        if (isMusic) {
            currentSongId = mediaBean.getItemId();
            LogUtils.info("LyricRequestImpl", "mLyricRowListData setValue empty lyric ");
            // This uses setValue, unlike postValue in the index listener, so it must run on the
            // main thread.
            lyricData.setValue(emptyLyricData());
            loadLyric(currentSongId);
        }
        return lyricData;
    }

    @Override
    public int getCurrentLinePosition() {
        return currentLine;
    }

    @Override
    public void registerLyricChangeListener(LyricChangeListener listener) {
        LogUtils.info("LyricRequestImpl", "registerLyricChangeListener: ");
        // A listener already registered is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterLyricChangeListener(LyricChangeListener listener) {
        LogUtils.info("LyricRequestImpl", "unregisterLyricChangeListener: ");
        listeners.remove(listener);
    }

    @Override
    public void unbindPlayList() {
        PlayList.getInstance().removeIndexListener(playListListener);
        FlowPlayBridge.getInstance().removeListener(progressListener);
        // The pending request is cancelled and its handle dropped; lyricData and currentSongId are
        // kept.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

}
