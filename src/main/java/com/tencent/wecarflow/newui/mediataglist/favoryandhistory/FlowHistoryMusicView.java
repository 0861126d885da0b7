/*
 * Shows either the listening history or the favorite songs, chosen by the historyMode flag, as a
 * song list with a play-all button, a total count and an edit mode for batch deletion. The view
 * model's LiveData drives everything. initWith registers the observers that send page results to
 * onPlaylistResult, selection changes to onSelectionChanged and playback changes to
 * updatePlayingStatus. Page results and selection changes rebuild MusicItemData lists on an IO
 * thread, and then the main thread clears the song list and refills it. songInfos holds the latest
 * loaded songs and is the reference for select-all counts and for mapping row indexes back to
 * songs.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.MusicItemFactory;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.newui.widget.ExtendedPageListener;
import com.tencent.wecarflow.newui.widget.FlowSongItemList;
import com.tencent.wecarflow.newui.widget.FlowStaticPlayButton;
import com.tencent.wecarflow.newui.widget.MusicItemData;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowHistoryMusicView extends FlowBaseHistoryView{
    private View contentView;
    private FlowSongItemList songList;
    private FlowStaticPlayButton playAllButton;
    /**
     * Songs of the latest successful result. buildSelectItems replaces it on each page, and it is
     * used for select-all counts and for mapping a row index back to its song.
     */
    private List<FlowMusicInfo> songInfos = new ArrayList<>();
    /**
     * Row currently marked as playing, or -1 when none. updatePlayingStatus redraws this row
     * before searching for the new one, so the old highlight is cleared.
     */
    private final AtomicInteger playingIndex = new AtomicInteger(-1);
    /**
     * Item models last built for the list. During a load-more in edit mode, the first
     * selectItems.size() entries pass their isDownloaded flag on to the rebuilt items.
     */
    private List<MusicItemData> selectItems = new ArrayList<>();

    public FlowHistoryMusicView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FlowHistoryMusicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowHistoryMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs on every mOnPlayLiveData change. It first redraws the previous playing row, then looks
     * up the current media id in the loaded result. The loop keeps the last match, so if a song
     * appears twice the higher index wins. For example, if the playing song sits at position 3,
     * row 3 is redrawn and playingIndex becomes 3; if the song is absent, playingIndex becomes -1.
     * It returns early, leaving playingIndex unchanged, when nothing is playing or no result data
     * is loaded.
     */
    private void updatePlayingStatus(Boolean isPlaying) {
        int i = playingIndex.get();
        if (-1 != i) {
            songList.notifyItemChanged(i);
        }
        FlowMediaBasicInfo info = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (null==info || viewModel.musicResult.getValue() == null || viewModel.musicResult.getValue().second == null) {
            return ;
        }
        if (null == viewModel.musicResult.getValue().second.data) {
            return;
        }
        List<FlowMusicInfo> albumList = viewModel.musicResult.getValue().second.data;
        int index = -1;
        for (int j=0;j<albumList.size();j++){
            if (albumList.get(j).musicId.getId().equals(info.getId().getId())) {
                index = j;
            }
        }
        if (-1 != index) {
            songList.notifyItemChanged(index);
            playingIndex.set(index);
        } else {
            playingIndex.set(-1);
        }
        // The play-all button shows playing only when the player's current album id equals this
        // list's album id; otherwise it is forced off. The check is skipped when the album has no
        // id.
        if (viewModel.currentMusicAlbum.id != null) {
            if (TextUtils.equals(PlayAlbumManager.getInstance().getAlbumId(), viewModel.currentMusicAlbum.id.getId())) {
                playAllButton.setIsPlaying(isPlaying);
            } else {
                playAllButton.setIsPlaying(false);
            }
        }
    }

    /**
     * Starts playback at index 0 with the flag true, while a tapped row passes its own index with
     * false. The EventCollector calls wrap the click for event reporting.
     */
    private void onPlayAllClicked(View button){
        EventCollector.getInstance().onViewClickedBefore(button);
        viewModel.playMusic(0, true);
        EventCollector.getInstance().onViewClicked(button);
    }

    /**
     * Toggles select-all. If the selection count equals the number of loaded songs, the selection
     * is replaced by an empty list. Otherwise it is replaced by selected, checked items for the
     * loaded songs. For example, with 73 favorites only the first 50 are taken and a toast is
     * shown; 50 never equals 73, so a second tap selects again instead of clearing.
     */
    private void onSelectAllClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        List<MusicItemData> items = new ArrayList<>();
        // setValue applies at once, so getValue below sees the empty list.
        if (viewModel.musicCards.getValue() == null) {
            viewModel.musicCards.setValue(new ArrayList<>());
        }
        int selSize = viewModel.musicCards.getValue().size();
        int total = songInfos.size();
        if (selSize == total) {
            setSelectAll(false);
        } else {
            if (historyMode) {
                for (FlowMusicInfo info: songInfos) {
                    MusicItemData item = MusicItemFactory.fromMusicInfo(info);
                    item.isDownloaded = true;
                    item.isSelected = true;
                    items.add(item);
                }
            } else {
                // Favorites can only be deleted 50 at a time
                if (songInfos.size() > 50) {
                    for (int i = 0; i < 50; i++) {
                        MusicItemData item = MusicItemFactory.fromMusicInfo(songInfos.get(i));
                        item.isDownloaded = true;
                        item.isSelected = true;
                        item.isFavorite = true;
                        items.add(item);
                    }
                    ToastUtils2.showToast("\u6279\u91cf\u5220\u9664\u4e0a\u9650\u4e3a50\uff0c\u5df2\u9009\u62e9\u524d50\u9996\u6b4c\u66f2");
                } else {
                    for (FlowMusicInfo info: songInfos) {
                        MusicItemData item = MusicItemFactory.fromMusicInfo(info);
                        item.isDownloaded = true;
                        item.isSelected = true;
                        item.isFavorite = true;
                        items.add(item);
                    }
                }
            }
            setSelectAll(true);
        }
        // Publishing the list triggers onSelectionChanged, which updates the delete label and
        // rebuilds the rows.
        viewModel.musicCards.setValue(items);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Called when a first-page load fails, just before showError. It leaves edit mode first, and
     * it hides with INVISIBLE so the layout keeps its space.
     */
    private void hideContent() {
        exitEditMode();
        editButton.setVisibility(View.INVISIBLE);
        playAllButton.setVisibility(View.INVISIBLE);
        totalCountText.setVisibility(INVISIBLE);
        songList.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the error view and shows the list. The edit and play-all controls and the count appear
     * only outside edit mode. Play-all shows playing only when this album is the player's album
     * and playback is running.
     */
    private void showContent() {
        errorView.setVisibility(View.GONE);
        songList.setVisibility(View.VISIBLE);
        songList.setupRefresh();
        if (!editMode) {
            editButton.setVisibility(View.VISIBLE);
            playAllButton.setVisibility(View.VISIBLE);
            boolean isAlbumPlay = TextUtils.equals(PlayAlbumManager.getInstance().getAlbumId(), viewModel.currentMusicAlbum.id.getId())
                    && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            playAllButton.setIsPlaying(isAlbumPlay);
            totalCountText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Every observer is bound to the fragment view's lifecycle, so callbacks stop once that view
     * is destroyed.
     */
    private void observeLiveData() {
        observeLoginState();
        viewModel.likeMusicChange.observe(presenter.getViewLifecycleOwner(), pair -> onFirstPageLoaded(pair));
        viewModel.musicResult.observe(presenter.getViewLifecycleOwner(), pair -> onPlaylistResult(pair));
        // Rewrites the count label each time the total changes.
        viewModel.musicTotal.observe(presenter.getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                totalCountText.setText("\u5171" + integer + "\u9996\u6b4c\u66f2");
            }
        });
        viewModel.musicCards.observe(presenter.getViewLifecycleOwner(), list -> onSelectionChanged(list));
        viewModel.mOnPlayLiveData.observe(presenter.getViewLifecycleOwner(), b -> updatePlayingStatus(b));
    }
    /**
     * Inflates the layout into this view and looks up its children, including fields declared by
     * the parent class. Play-all and edit start GONE until showContent reveals them after data
     * arrives.
     */
    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.flow_history_music_view, this);
        songList = contentView.findViewById(R.id.flow_history_music_list);
        songList.setTabTag(getContext().getString(R.string.flow_access_history_tab_music));
        songList.setDefaultCoverResId(R.mipmap.flow_music_cover_default);
        totalCountText = contentView.findViewById(R.id.history_music_total_count);
        playAllButton = contentView.findViewById(R.id.history_playAll_btn_card);
        playAllButton.setVisibility(View.GONE);
        editButton = contentView.findViewById(R.id.history_edit_btn_card);
        editButton.setTabTag(getContext().getString(R.string.flow_access_history_tab_music));
        editButton.setVisibility(View.GONE);
        selectAllArea = contentView.findViewById(R.id.flow_selectedAll_area);
        editPage = contentView.findViewById(R.id.flow_page_edit);
        deleteCancelCard = contentView.findViewById(R.id.flow_delete_cancel);
        deleteUseCard = contentView.findViewById(R.id.flow_delete_use);
        deleteCountText = contentView.findViewById(R.id.flow_delete_count);
        selectAllImage = contentView.findViewById(R.id.flow_history_selectedAll);
        errorView = contentView.findViewById(R.id.flow_error_view);

        playAllButton.setIsPlaying(false);
        setDialogTitle("\u5220\u9664\u5df2\u9009\u6b4c\u66f2");
        bindEditCancelView(contentView);
    }

    /**
     * The pair's contents are never read; only the change event matters.
     */
    private void onFirstPageLoaded(Pair<Boolean, List<FlowContentID>> songsResult) {
        // A song liked or unliked elsewhere reloads the favorites from the first page.
        if (!historyMode) {
            viewModel.loadFavoriteMusic(true);
        }
    }

    /**
     * Reloads using the result's page flag, in history or favorites according to historyMode.
     * Initial loads pass true and load-more passes false.
     */
    private Disposable requestSongs(Pair<Boolean, FlowResult<List<FlowMusicInfo>>> songsResult) {
        if (historyMode) {
            viewModel.loadHistoryMusic(songsResult.first);
        } else {
            viewModel.loadFavoriteMusic(songsResult.first);
        }
        return null;
    }

    /**
     * Passed to showError as its click handler; it only delegates to resetView.
     */
    private void onDeleteClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        resetView();
        EventCollector.getInstance().onViewClicked(v);
    }
    /**
     * Runs on an IO thread for onPlaylistResult. It replaces songInfos and builds one item per
     * song. In edit mode on a load-more result, the first selectItems.size() songs copy
     * isDownloaded by position from the previous items, and the rest start false. For example, 20
     * shown items and 40 returned songs give 20 carried flags and 20 cleared ones.
     */
    private List buildSelectItems(Pair<Boolean,FlowResult<List<FlowMusicInfo>>> pair) throws Exception {
        songInfos = pair.second.data;
        // While editing a loaded-more page, keep the check state of the items already shown
        if (editMode && !pair.first) {
            List<MusicItemData> dataList = new ArrayList<>();
            for (int i = 0; i < selectItems.size(); i++) {
                MusicItemData item = MusicItemFactory.fromMusicInfo(songInfos.get(i));
                item.isSelected = true;
                item.isDownloaded = selectItems.get(i).isDownloaded;
                if (!historyMode) {
                    item.isFavorite = true;
                }
                dataList.add(item);
            }
            for (int i = selectItems.size(); i < songInfos.size(); i++) {
                MusicItemData item = MusicItemFactory.fromMusicInfo(songInfos.get(i));
                item.isSelected = true;
                item.isDownloaded = false;
                if (!historyMode) {
                    item.isFavorite = true;
                }
                dataList.add(item);
            }
            selectItems = dataList;
        } else {
            // Otherwise the list is rebuilt in place, with every row selected exactly when edit
            // mode is on.
            selectItems.clear();
            for (FlowMusicInfo info : pair.second.data) {
                MusicItemData item = MusicItemFactory.fromMusicInfo(info);
                item.isDownloaded = false;
                item.isSelected = editMode;
                if (!historyMode) {
                    item.isFavorite = true;
                }
                selectItems.add(item);
            }
        }
        return selectItems;
    }

    /**
     * Main-thread step after buildSelectItems. It replaces the whole list instead of appending,
     * scrolls to the top only for a first-page result, and ends the refresh indicator.
     */
    private void onSongsLoaded(Pair<Boolean,FlowResult<List<FlowMusicInfo>>> pair,List items) throws Exception {
        showContent();
        songList.clearSongs();
        songList.addSongs(items);
        if (pair.first) {
            songList.scrollToPosition(0);
        }
        songList.finishRefreshing();
    }
    /**
     * Handles each page result. On error, the shared business handler is tried first; if it
     * handles the error, a FlowHistoryMusicPairAction wrapping this view and the result goes to
     * notifyBizError. Code 20008 only shows the end-of-list toast. Other errors show their own
     * toast unless they were handled, and a failed first page also hides the content and shows the
     * error view. On success, the items are built off the main thread and the subscription is kept
     * in the view model's disposables.
     */
    private void onPlaylistResult(Pair<Boolean, FlowResult<List<FlowMusicInfo>>> songsResult) {
        onRefreshStart();
        if (songsResult.second.error != null) {
            boolean handled = BizErrorHandler.handleBizError(songsResult.second.error, true, LoginFrom.LOGIN_QQ_MUSIC);
            if (handled) {
                BizErrorHandler.notifyBizError(songsResult.second.error, new FlowHistoryMusicPairAction(this, songsResult));
            }
            if (songsResult.second.error.getErrorCode() == 20008) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
            } else {
                if (!songsResult.first) {
                    if (!handled) {
                        ToastUtils2.showToast(songsResult.second.error.getErrorMessage().getToast());
                    }
                } else {
                    if (!handled) {
                        ToastUtils2.showToast(songsResult.second.error.getErrorMessage().getToast());
                    }
                    hideContent();
                    showError(viewModel, songsResult.second.error, v -> onDeleteClicked(v));
                }
            }
            songList.finishRefreshing();
        } else {
            Disposable d = Observable.fromCallable(() -> buildSelectItems(songsResult)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(items ->onSongsLoaded(songsResult,items));
            viewModel.disposables.add(d);
        }
        // This runs immediately, before the background build finishes, so on success it compares
        // against the songInfos of the previous result.
        setSelectAll(viewModel.musicCards.getValue() != null && viewModel.musicCards.getValue().size() == songInfos.size());
    }

    /**
     * Runs on an IO thread after each selection change. It rebuilds one item per loaded song,
     * marks every row selected in edit mode, and sets isDownloaded on rows whose id string matches
     * any selected item. That is the same flag buildSelectItems carries over as the check state.
     * The result also becomes selectItems.
     */
    private List mergeSelection (List<MusicItemData> selections) throws Exception {
        List<MusicItemData> newItems = new ArrayList<>();
        for (FlowMusicInfo info: songInfos) {
            MusicItemData item = MusicItemFactory.fromMusicInfo(info);
            if (editMode) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
            for (MusicItemData select : selections) {
                // Item keys are compared by their string value.
                if (TextUtils.equals(select.getIdString(), item.getIdString())) {
                    item.isDownloaded = true;
                }
            }
            if (!historyMode) {
                item.isFavorite = true;
            }
            newItems.add(item);
        }
        selectItems = newItems;
        return newItems;
    }
    /**
     * Main-thread step after mergeSelection; it replaces all rows.
     */
    private void updateSongList(List result) throws Exception {
        songList.clearSongs();
        songList.addSongs(result);
    }

    /**
     * Called for every musicCards value. It shows the count in the delete label and dims the
     * delete card to 30% when the selection is empty; hasSelection follows the same test.
     * Select-all appears checked only for a non-empty selection that covers every loaded song, so
     * 12 of 12 checks it but 0 of 0 does not.
     */
    private void onSelectionChanged(List<MusicItemData> selections) {
        if (selections.size() > 0) {
            deleteCountText.setText("\u5220\u9664(" + selections.size() + ")");
            deleteUseCard.setAlpha(1f);
            hasSelection = true;
        } else {
            deleteCountText.setText("\u5220\u9664");
            deleteUseCard.setAlpha(0.3f);
            hasSelection = false;
        }
        if (selections.size() != 0 && selections.size() == songInfos.size()) {
            setSelectAll(true);
        } else {
            setSelectAll(false);
        }
        Disposable d = Observable.fromCallable(() -> mergeSelection(selections)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(items -> updateSongList(items));
        viewModel.disposables.add(d);
    }

    /**
     * Load-more is offered once the view model's list holds at least one song.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return viewModel.musicList.size() > 0;
    }

    /**
     * The view model runs the delete for the list kind given by historyMode.
     */
    @Override
    public void onDeleteConfirmed() {
        if (historyMode) {
            viewModel.deleteHistoryMusic();
        } else {
            viewModel.deleteFavoriteMusic();
        }
    }

    /**
     * Hides play-all while editing and starts with an empty selection. Through onSelectionChanged,
     * this rebuilds every row as selected.
     */
    @Override
    public void enterEditMode() {
        super.enterEditMode();
        playAllButton.setVisibility(View.GONE);
        viewModel.musicCards.setValue(new ArrayList<>());
    }

    /**
     * Restores play-all and clears the selection, so the rows are rebuilt unselected.
     */
    @Override
    public void exitEditMode() {
        super.exitEditMode();
        playAllButton.setVisibility(View.VISIBLE);
        viewModel.musicCards.setValue(new ArrayList<>());
    }

    /**
     * Wires the observers, gives the list its fragment, and installs the page listener and click
     * handlers. Calling it again adds a second set of observers.
     */
    @Override
    public void initWith(FlowBaseFragment fragment, boolean editable) {
        super.initWith(fragment,editable);
        observeLiveData();
        songList.setFragment(this.presenter);
        songList.setAction(new ExtendedPageListener(){
            @Override
            public void onReset() {
                // A missing total is treated as 0. setValue applies at once, so the comparison
                // below reads it.
                if (viewModel.musicTotal.getValue() == null) {
                    viewModel.musicTotal.setValue(0);
                }
                // Stops with the end-of-list toast once everything is loaded, for example 40 of 40
                // songs. Otherwise it requests the next page: history when the view was set up
                // editable, favorites otherwise.
                if (viewModel.musicList.size() >= viewModel.musicTotal.getValue()) {
                    ToastUtils2.showToast(getContext().getString(R.string.already_tail));
                    songList.finishRefreshing();
                    return ;
                }
                if (editable) {
                    viewModel.loadHistoryMusic(false);
                } else {
                    viewModel.loadFavoriteMusic(false);
                }
            }

            @Override
            public void onItemSelected(int index) {

                // Only records the index; updatePlayingStatus does the redraw.
                playingIndex.set(index);
            }

            @Override
            public void onItemChanged(int index) {
                // Plays the tapped position with the flag false, unlike play-all.
                viewModel.playMusic(index, false);
            }

            @Override
            public void onItemRemoved(int index) {
                // Ignores positions beyond the loaded songs before asking the view model for the
                // songs following that index.
                if(songInfos.size() <= index) {
                    return;
                }
                viewModel.onNextSongs(index, FlowHistoryMusicView.this.presenter);
            }

            @Override
            public void onItemStateChanged(int index, boolean b) {
                // Checks or unchecks one row by editing the current selection list in place.
                // Removal matches by content id and stops at the first match. Setting the same
                // list object again still notifies observers, which runs onSelectionChanged.
                FlowMusicInfo info = songInfos.get(index);
                List<MusicItemData> selections = viewModel.musicCards.getValue();
                if (selections == null) {
                    // With no selection list yet, the toggle is ignored.
                    return ;
                }
                if (!b) {
                    for (MusicItemData item: selections) {
                        if (item.getContentId().equals(info.musicId)) {
                            selections.remove(item);
                            break;
                        }
                    }
                } else {
                    selections.add(MusicItemFactory.fromMusicInfo(info));
                }
                viewModel.musicCards.setValue(selections);
            }
        });

        playAllButton.setOnClickListener(v -> onPlayAllClicked(v));
        selectAllArea.setOnClickListener(v -> onSelectAllClicked(v));
    }

    @Override
    protected void getListData() {
        if (historyMode) {
            viewModel.loadHistoryMusic(true);
        } else {
            viewModel.loadFavoriteMusic(true);
        }
    }

    @Override
    public void onUserEvent(String event) {
        // Only "refresh_data" is handled, and only in history mode while the error view is GONE.
        // It reloads history from the first page.
        if (event.equals("refresh_data")) {
            if (historyMode && errorView.getVisibility() == GONE) {
                viewModel.loadHistoryMusic(true);
            }
        }
    }

    /**
     * Requests the list again with the page flag of the given result.
     */
    public Disposable retryRequest(Pair pair) {
        // The raw Pair goes in unchecked; its first value must be a Boolean, or unboxing it in
        // requestSongs fails.
        requestSongs(pair);
        return null;
    }
}
