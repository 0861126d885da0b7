/*
 * Shows the song tab of a search result: a play-all button above a paged song list, with an error
 * view that takes the place of both when a load fails. setup wires everything: it shares the view
 * model's searchSongs list, keeps the fragment as presenter and registers the observers, and songs
 * stays null until it runs. songListLiveData drives onSongListChanged, mOnPlayLiveData drives
 * updatePlayState and mSkinChanged redraws the playing row. vm.songIndexMap maps a song id to its
 * row so that playback and skin changes redraw only that row. A retry, a rebind while the error
 * shows, or no result at setup all go through resetSearch, which shows loading and asks the view
 * model for songs.
 */
package com.tencent.wecarflow.newui.search;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.ExtendedPageListener;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowSongItemList;
import com.tencent.wecarflow.newui.widget.FlowStaticPlayButton;
import com.tencent.wecarflow.newui.widget.MusicItemData;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowSearchSongListView extends FlowBaseListView implements SearchViewModelBinder {
    private FlowStaticPlayButton playButton;
    private FlowSongItemList songListView;
    FlowErrorView errorView;
    /**
     * The same list object as vm.searchSongs once setup runs. It is cleared and refilled in place,
     * so the view model sees each new batch through its own reference.
     */
    private List<FlowMusicInfo> songs;

    public FlowSearchSongListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowSearchSongListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowSearchSongListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and starts with the play button hidden; onSongListChanged
     * shows it again once a batch with data arrives.
     */
    private void initView(Context context) {
        LogUtils.info("FlowSearchSongListView", "initView");
        LayoutInflater.from(context).inflate(R.layout.flow_search_song_list, this);
        errorView = findViewById(R.id.error_view);
        playButton = findViewById(R.id.search_mixed_play_button);
        songListView = findViewById(R.id.search_song_list_view);
        songListView.setupRefresh();
        songListView.setTabTag("1");
        playButton.setTabTag("1");
        playButton.setVisibility(GONE);
        SearchReportHelper.reportElementDelayed(getClass(), playButton, null);
    }

    /**
     * playingIndex holds the row last drawn as playing, with -1 for none. The old row is redrawn
     * first so it can drop its playing state, and then the row of the current media is redrawn and
     * stored. If the current song is not in songIndexMap, the index goes back to -1.
     */
    private void updatePlayState(AtomicInteger playingIndex, FlowSearchVM vm, Boolean isPlaying) {
        final int playingPos = playingIndex.get();
        if (-1 != playingPos) {
            songListView.notifyItemChanged(playingPos);
        }
        final FlowMediaBasicInfo currentMediaId = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (null == currentMediaId) {
            playButton.setIsPlaying(false);
            return;
        }
        // The button counts as playing only when the player's album id is "search-song-" followed
        // by the current keyword and its source is "search". For example, the keyword "abc" needs
        // the album id "search-song-abc".
        boolean isCurrentPlaying = TextUtils.equals("search-song-" + vm.keywordLiveData.getValue(), PlayAlbumManager.getInstance().getAlbumId())
                && TextUtils.equals("search", PlayAlbumManager.getInstance().getAlbumFrom());
        playButton.setIsPlaying(isCurrentPlaying && isPlaying);
        String currentId = currentMediaId.getId().getId();
        final Integer currentSongIndex = vm.songIndexMap.get(currentId);
        if (currentSongIndex != null) {
            songListView.notifyItemChanged(currentSongIndex);
            playingIndex.set(currentSongIndex);
        } else {
            playingIndex.set(-1);
        }
    }

    /**
     * Wraps the retry between the EventCollector before-click and after-click calls so the tap is
     * reported around the reload.
     */
    private void onRetryClicked(FlowSearchVM vm, View s) {
        EventCollector.getInstance().onViewClickedBefore(s);
        resetSearch(vm);
        EventCollector.getInstance().onViewClicked(s);
    }

    /**
     * A null result clears everything. A result without data shows the error only when no songs
     * are on screen, so a failed later load leaves the rows already shown in place. Otherwise the
     * batch replaces the shared list, the index entries and the rows.
     */
    private void onSongListChanged(FlowSearchVM vm, FlowResult<FlowBatchedSongList> batchedSongListResult) {
        if (batchedSongListResult == null) {
            clearSongs();
            return;
        }
        onRefreshStart();
        FlowBatchedSongList song = batchedSongListResult.data;
        if (song == null || song.dataList == null) {
            FlowBizErrorException e = batchedSongListResult.error;
            if (songs.isEmpty()) {
                showError(e, s -> onRetryClicked(vm, s));
            }
        } else {
            playButton.setVisibility(VISIBLE);
            songListView.setVisibility(VISIBLE);
            errorView.setVisibility(GONE);

            // Puts each song id with its position in this batch, for example the third song under
            // 2, so that updatePlayState and onSkinChanged can find its row.
            for (int i = 0; i < song.dataList.size(); i++) {
                FlowMusicInfo songInfo = song.dataList.get(i);
                vm.songIndexMap.put(songInfo.getId().getId(), i);
            }
            songs.clear();
            songs.addAll(song.dataList);

            List<MusicItemData> items = SearchItemMapper.toSongItems(song);
            // The adapter appends, so the rows on screen are cleared first to match this batch.
            songListView.clearSongs();
            showSongs(items);
        }
    }

    /**
     * Redraws only the row of the current media after a skin change, and only if its id is in
     * songIndexMap. Nothing happens when nothing is playing.
     */
    private void onSkinChanged(FlowSearchVM vm, Resources s) {
        FlowMediaBasicInfo currentMediaId = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (null == currentMediaId) {
            return;
        }
        String id = currentMediaId.getId().getId();
        Integer pos = vm.songIndexMap.get(id);
        if (pos != null) {
            songListView.notifyItemChanged(pos);
        }
    }

    private void finishRefreshing() {
        songListView.finishRefreshing();
    }

    private void refreshSearch(FlowSearchVM vm) {
        vm.loadSongs();
    }

    /**
     * Hides the error, shows loading on the presenter and then requests songs. presenter must
     * already be set, so this works only after setup.
     */
    private void resetSearch(FlowSearchVM vm) {
        errorView.setVisibility(GONE);
        presenter.showLoading();
        refreshSearch(vm);
    }

    /**
     * FlowErrorView shows the error with the retry listener, and the button and list are hidden so
     * that only the error view stays visible.
     */
    private void showError(FlowBizErrorException e, OnClickListener listener) {
        FlowErrorView.showErrorInFragment(presenter, errorView, e, listener);
        playButton.setVisibility(GONE);
        songListView.setVisibility(GONE);
    }

    @Override
    public void bindViewModel(FlowSearchVM vm) {
        if (errorView.getVisibility() == VISIBLE) {
            resetSearch(vm);
        }
    }

    /**
     * Appends to the rows already shown, so a caller that wants to replace them clears first, as
     * onSongListChanged does.
     */
    public void showSongs(List<MusicItemData> items) {
        songListView.appendSongs(items);
    }

    /**
     * Empties the rows, hides the play button and empties the shared list; songs is set only by
     * setup, so setup must come first.
     */
    public void clearSongs() {
        songListView.clearSongs();
        playButton.setVisibility(GONE);
        songs.clear();
    }

    public void setup(FlowBaseFragment fragment, FlowSearchVM vm) {
        this.songs = vm.searchSongs;
        this.presenter = fragment;
        // Plays the whole list from index 0. FlowUIUtils.canClickNow guards the tap, and the click
        // is reported around it.
        playButton.setOnClickListener(s -> {
            EventCollector.getInstance().onViewClickedBefore(s);
            if (FlowUIUtils.canClickNow()) {
                vm.playSongs(0, true);
            }
            EventCollector.getInstance().onViewClicked(s);
        });
        songListView.setFragment(this.presenter);
        songListView.setDefaultCoverResId(R.mipmap.flow_music_cover_default);
        // Shared by onItemSelected, which sets it, and updatePlayState, which reads and updates
        // it.
        AtomicInteger playingPosition = new AtomicInteger(-1);
        songListView.setAction(new ExtendedPageListener() {
            @Override
            public void onReset() {
                ToastUtils2.showToastRes(R.string.already_tail);
                finishRefreshing();
            }

            @Override
            public void onItemChanged(int pos) {
                // Ignores rows past the songs loaded so far. Taps are throttled by
                // FlowUIUtils.canClick(200).
                if (songs.size() <= pos) {
                    return;
                }
                if (FlowUIUtils.canClick(200)) {
                    vm.playSongs(pos, false);
                }
            }

            @Override
            public void onItemStateChanged(int pos, boolean isChecked) {

            }

            @Override
            public void onItemSelected(int position) {
                playingPosition.set(position);
            }

            @Override
            public void onItemRemoved(int position) {
                // The same bound check as onItemChanged. The position and the presenter are then
                // handed to vm.onNextSongs.
                if (songs.size() <= position) {
                    return;
                }
                vm.onNextSongs(position, FlowSearchSongListView.this.presenter);
            }
        });
        vm.mOnPlayLiveData.observe(this.presenter.getViewLifecycleOwner(), s -> updatePlayState(playingPosition, vm, s));
        // Observers already on the song LiveData for this lifecycle owner are removed first, so
        // calling setup again does not register a second song-list handler.
        vm.songListLiveData.removeObservers(this.presenter.getViewLifecycleOwner());
        vm.songListLiveData.observe(this.presenter.getViewLifecycleOwner(), (songListResult -> onSongListChanged(vm, songListResult)));
        // With no result yet, a load is started. An existing result is instead delivered to the
        // new observer by LiveData and drawn through onSongListChanged.
        if (vm.songListLiveData.getValue() == null) {
            resetSearch(vm);
        }
        vm.mSkinChanged.observe(this.presenter.getViewLifecycleOwner(), s -> onSkinChanged(vm, s));
        // Runs after the observers are registered, so any play state the view model posts from
        // this call reaches updatePlayState.
        vm.updatePlayStatus();
    }
}
