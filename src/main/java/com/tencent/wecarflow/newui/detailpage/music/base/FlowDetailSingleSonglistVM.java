/*
 * Abstract base view model for a detail page built on a single song list. It holds the album, its
 * LiveData, the loaded songs with an id-to-index map, offset and total counters starting at 0 and
 * -1, and a global button-enable flag starting false. Fetching is left to subclasses through
 * getMusicDetailImpl behind the final getMusicDetail. playSongs checks the index and album, then
 * hands mSongListData and mAlbum to the base class's four-argument playSongs.
 */
package com.tencent.wecarflow.newui.detailpage.music.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.SongAddHelper;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class FlowDetailSingleSonglistVM extends FlowDetailSonglistVM {

    private static final String TAG = "FlowDetailSingleSonglistVM";

    public FlowMusicAlbum mAlbum;
    public final @NonNull
    MutableLiveData<FlowResult<FlowMusicAlbum>> mAlbumData = new MutableLiveData<>(null);
    public final @NonNull
    MutableLiveData<String> mAlbumId = new MutableLiveData<>(null);
    public final @NonNull
    List<FlowMusicInfo> mSongListData = new ArrayList<>();
    public final @NonNull
    Map<String, Integer> mSongIdIndexMap = new HashMap<>();
    public final @NonNull
    AtomicInteger mOffset = new AtomicInteger(0);
    public final @NonNull
    AtomicInteger mTotal = new AtomicInteger(-1);
    // 整体按钮可用
    public final @NonNull
    MutableLiveData<Boolean> mGlobalButtonEnabled = new MutableLiveData<>(false);
    @Nullable
    protected Disposable mDisposable;


    /**
     * Final, so subclasses change only the fetch implementation and not this entry point.
     */
    public final void getMusicDetail(int topK) {
        getMusicDetailImpl(topK);
    }

    protected abstract void getMusicDetailImpl(int topK);

    @Override
    protected void onCleared() {
        // Disposes this class's request first, then super.onCleared disposes mSongDisposable.
        clearDisposable(mDisposable);
        super.onCleared();
    }

    /**
     * The list lookup throws if index is out of range. The song's id, source info and index go to
     * SongAddHelper together with this::playSongs as a callback.
     */
    public void onNextSongs(int index, Fragment fragment) {
        final FlowMusicInfo musicInfo = mSongListData.get(index);
        SongAddHelper.addSongToQueue(musicInfo.getId().getId(), musicInfo.getId().getSourceInfo(), index, false,
                fragment, null, false, this::playSongs, null);
    }

    public void playSongs(int index, boolean isPlayAll) {
        LogUtils.info(TAG, "play: index=" + index);
        List<FlowMusicInfo> songList = mSongListData;
        // Rejects an index outside the list and also a missing album, because the base playSongs
        // needs both.
        if (index < 0 || index >= songList.size() || mAlbum == null) {
            LogUtils.error(TAG, "play: out of bound: mData.size=" + songList.size());
            return;
        }
        playSongs(index, isPlayAll, songList, mAlbum);
    }

}
