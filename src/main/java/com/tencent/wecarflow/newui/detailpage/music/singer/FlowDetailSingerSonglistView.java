/*
 * Shows one ordering (hot or time) of a singer's songs as a paged list whose state all lives in
 * the view model, so loaded songs outlive this view. bindSingerData must run first. It points the
 * inherited fields at that ordering's result LiveData, counters, song list and id-to-row map,
 * installs the paging, click and error callback, observes results and play changes, and loads the
 * first page when nothing is cached. Each page result appends songs and records each song's
 * absolute row, which the play observer uses to repaint only the old and new playing rows.
 */
package com.tencent.wecarflow.newui.detailpage.music.singer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.callback.StateCallback;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum.SingerOrderType;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.detailpage.music.base.FlowDetailSonglistView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowDetailSingerSonglistView extends FlowDetailSonglistView implements SingerPage {

    private MutableLiveData<FlowResult<FlowMusicAlbum>> songlistAlbumData;
    private SingerOrderType singerOrderType;
    private Map<String, Integer> songIdIndexMap;

    public FlowDetailSingerSonglistView(@NonNull Context context) {
        super(context);
    }

    public FlowDetailSingerSonglistView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowDetailSingerSonglistView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Repaints the row last marked as playing, then finds the current media id in songIdIndexMap
     * and repaints that row. When the playing song is not in this list, lastPosition is reset to
     * -1 so the next call skips the old-row refresh. The playing flag itself is not read.
     */
    private void updatePlayingPosition(AtomicInteger lastPosition, Boolean playing) {
        int last = lastPosition.get();
        if (-1 != last) {
            adapter.notifyItemChanged(last);
        }

        final FlowMediaBasicInfo playingInfo =
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (null == playingInfo) {
            return;
        }

        final Integer position = songIdIndexMap.get(playingInfo.getId().getId());
        if (null != position) {
            adapter.notifyItemChanged(position);
            lastPosition.set(position);
        } else {
            lastPosition.set(-1);
        }
    }

    private void onEmptyRetryClicked(FlowDetailSingerVM vm, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        reloadSonglist(vm);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * A null result, which is also the LiveData's initial value, resets skipNextUpdate and calls
     * clearSongs. When skipNextUpdate is set, exactly one delivered result is dropped and the flag
     * is cleared, so the next result is applied.
     */
    private void onSonglistResult(SingerOrderType type, FlowDetailSingerVM vm,
            FlowResult<FlowMusicAlbum> result) {
        if (result == null) {
            skipNextUpdate = false;
            clearSongs();
            return;
        }
        if (skipNextUpdate) {
            skipNextUpdate = false;
            return;
        }
        onRefreshStart();

        finishLoading();
        FlowMusicAlbum album = result.data;
        // Keeps the latest page on the view model under the ordering this view was bound to.
        if(album != null){
            if (type == SingerOrderType.Hot) {
                vm.mHotSonglistAlbum = album;
            } else {
                vm.mTimeSonglistAlbum = album;
            }
        }
        if (album != null && album.musicList != null) {
            recyclerView.setVisibility(VISIBLE);
            refreshLayout.setVisibility(VISIBLE);
            errorView3.setVisibility(GONE);
            // getAndAdd returns the count before this page, which is the base row. With 20 songs
            // loaded and a 20-song page, the new ids map to rows 20..39 and loadedCount becomes
            // 40, the offset of the next request.
            final int oldLoadedCount = loadedCount.getAndAdd(album.musicList.size());
            totalCount.set(album.total);
            // An empty page here is a later page, because the view model turns an empty first page
            // into an error, so it means the end was reached.
            if (album.musicList.isEmpty()) {
                ToastUtils2.showToastRes(R.string.already_tail);
                finishLoading();
            } else {
                vm.mGlobalButtonEnabled.setValue(true);
                for (int i = 0; i < album.musicList.size(); i++) {
                    FlowMusicInfo song = album.musicList.get(i);
                    songIdIndexMap.put(song.getId().getId(), i + oldLoadedCount);
                }
                appendSongs(album.musicList);
                // Auto-play happens only for the first page (offset 0) and only when the visible
                // tab is the hot ordering.
                if (vm.mPlayAllOnStart && album.offset == 0) {
                    if (SingerOrderType.Hot == vm.getCurrentOrder()) {
                        vm.playSingerAll(vm.getCurrentOrder());
                    }
                }
            }
        } else {
            // The error view with retry appears only when no songs are shown. If a later page
            // fails, the songs already loaded stay on screen.
            FlowBizErrorException error = result.error;
            if (songs.isEmpty()) {
                showError(error, (v) -> onEmptyRetryClicked(vm, v));
            }
        }
    }

    /**
     * The next page's offset is the number of songs loaded so far. The reply arrives through the
     * songlistAlbumData observer, not as a return value.
     */
    private void requestSonglistPage(FlowDetailSingerVM vm) {
        vm.getSingerSonglistDetail(singerOrderType, loadedCount.get(), songlistAlbumData);
    }

    private void reloadSonglist(FlowDetailSingerVM vm) {
        errorView3.setVisibility(GONE);
        presenter.showLoading();
        requestSonglistPage(vm);
    }

    public void bindSingerData(FlowBaseFragment<FlowDetailSingerVM> presenter, FlowDetailSingerVM vm,
            SingerOrderType type) {
        this.singerOrderType = type;
        if (type == SingerOrderType.Hot) {
            songlistAlbumData = vm.mHotSonglistAlbumData;
            loadedCount = vm.mHotSonglistOffset;
            totalCount = vm.mHotSonglistTotal;
            songs = vm.mHotSonglist;
            songIdIndexMap = vm.mHotSongIdIndexMap;
        } else {
            songlistAlbumData = vm.mTimeSonglistAlbumData;
            loadedCount = vm.mTimeSonglistOffset;
            totalCount = vm.mTimeSonglistTotal;
            songs = vm.mTimeSonglist;
            songIdIndexMap = vm.mTimeSongIdIndexMap;
        }
        this.presenter = presenter;

        // Index of the item last refreshed as playing, -1 if none
        AtomicInteger playingPosition = new AtomicInteger(-1);

        songCallback = new StateCallback() {
            @Override
            public void onReset() {
                // The total is -1 until the first page arrives, so the end check applies only
                // after that. For example, with total 50 and 50 loaded, it shows the tail toast
                // and requests nothing.
                final int total = totalCount.get();
                if (total > 0 && loadedCount.get() >= total) {
                    ToastUtils2.showToastRes(R.string.already_tail);
                    finishLoading();
                    return;
                }
                requestSonglistPage(vm);
            }

            @Override
            public void onProgress(int index) {
                playingPosition.set(index);
            }

            @Override
            public void onSuccess(int index) {
                if (songs.size() <= index) {
                    return;
                }
                // Taps that arrive within the interval passed to FlowUIUtils.canClick are ignored,
                // so a quick double tap starts playback once.
                if (FlowUIUtils.canClick(200)) {
                    vm.playSongs(singerOrderType, index, false);
                }
            }

            @Override
            public void onError(int index) {
                if (songs.size() <= index) {
                    return;
                }
                // Hands the row to the view model, which queues the song through SongAddHelper
                // instead of playing the list directly.
                vm.onNextSongs(singerOrderType, index, FlowDetailSingerSonglistView.this.presenter);
            }
        };

        vm.mOnPlayLiveData.observe(this.presenter.getViewLifecycleOwner(),
                (playing) -> updatePlayingPosition(playingPosition, playing));
        songlistAlbumData.observe(this.presenter.getViewLifecycleOwner(),
                (result) -> onSonglistResult(type, vm, result));

        // A song list already filled in the view model is reused without a request. Only an empty
        // list triggers the first load.
        if (songs.isEmpty()) {
            reloadSonglist(vm);
        }

        super.initRecyclerListeners();
    }

    /**
     * Rebinding reloads only when the error view is showing. Songs already shown are left alone.
     */
    @Override
    public void bindViewModel(FlowDetailSingerVM vm) {
        if (errorView3.getVisibility() == VISIBLE) {
            reloadSonglist(vm);
        }
    }
}
