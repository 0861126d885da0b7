/*
 * View model for a podcast album detail page that keeps a sliding window of loaded episodes, from
 * headOffset up to tailOffset, inside an album of totalCount items. Subclasses fetch a page in
 * requestPage and pass the result to dispatchLoad, which prepends, appends or replaces the window
 * and posts the whole display list through pageResult. onPageChanged turns a page number into a
 * scroll inside the window, a load at either edge, or a jump to a new offset. bindPage must run
 * before onPageChanged because it sets pageHost. It also watches playback so that playState picks
 * the action for the play button.
 */
package com.tencent.wecarflow.newui.detailpage.podcast;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.favorite.FavoriteListenerAdapter;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.newui.detailpage.base.FlowBaseDetailVM;
import com.tencent.wecarflow.newui.detailpage.podcast.widget.FlowPodcastDetailList;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <PlayInfoType>   播放信息实体类型
 * @param <HistoryInfoType>   播放历史实体类型
 */
public abstract class FlowPodcastDetailPageVM<PlayInfoType extends FlowMediaBasicInfo, HistoryInfoType> extends FlowBaseDetailVM {

    /**
     * Snapshot that drives the play button; updatePlayingState fills it in and derives state from
     * the other three fields.
     */
    public static class PlayState {
        public boolean albumPlaying = false;
        // 0: playing, 1: nothing to resume, 2: paused on current media, 3: history available
        public int state = 0;
        public FlowMediaBasicInfo currentMedia;
        public int currentIndex = -1;
    }

    public static class PlayPosition {
        public String id;
        public long position;
        public long duration;
        public String title;
        public long progress;
    }

    /**
     * scrollIndex is -1 when the list should not scroll; otherwise it is an index into items.
     */
    public static class DisplayPage{
        public DisplayPage(List<FlowPodcastDetailList.PodcastEntry> item, int scrollPos) {
            this.items = item;
            this.scrollIndex = scrollPos;
        }
        List<FlowPodcastDetailList.PodcastEntry> items;
        int scrollIndex = -1;
    }
    public String  albumName;
    public String albumId;

    public String sourceId;

    public String categoryId;
    public final MutableLiveData<FlowResult<DisplayPage>> pageResult = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);

    public MutableLiveData<PlayState> playState = new MutableLiveData<>(new PlayState());
    public MutableLiveData<FlowResult<PlayPosition>> itemResult = new MutableLiveData<>();
    public boolean initialized = false;

    /**
     * Kept parallel to loadedMediaList: the entry at each index is the converted form of the media
     * at the same index.
     */
    protected List<FlowPodcastDetailList.PodcastEntry> displayItems = new ArrayList<>();
    protected List<PlayInfoType> mediaList = new ArrayList<>();
    protected List<PlayInfoType> loadedMediaList = new ArrayList<>();

    protected boolean loadingMore = false;

    /**
     * Album offsets of the first loaded item and one past the last; prependItems lowers headOffset
     * and appendItems raises tailOffset by each list's size.
     */
    protected int headOffset = 0;
    protected int tailOffset = 0;
    protected int totalCount = 0;
    protected HistoryInfoType historyInfo;
    protected AbstractPodcastDetailFragment pageHost;

    public static final int pageSize = FlowPodcastContent.PAGE_LIMIT;
    protected FavoriteListenerAdapter collectionListener = new FavoriteListenerAdapter() {
        @Override
        public void onAdd(String id) {
            refreshList();
        }

        @Override
        public void onRemove(String id) {
            refreshList();
        }
    };

    public abstract void loadData();

    protected abstract void onLoadStart();
    protected abstract FlowPodcastDetailList.PodcastEntry toDisplayItem(PlayInfoType mediaInfo);
    protected abstract void refreshList();

    protected abstract void resetPageState();

    protected abstract int indexOfMedia(PlayInfoType mediaInfo);

    /**
     * Returns a new list with one entry per media, in input order; an empty input gives an empty
     * list.
     */
    protected List<FlowPodcastDetailList.PodcastEntry> toDisplayItems(List<PlayInfoType> mediaInfoList) {
        List<FlowPodcastDetailList.PodcastEntry> displayItems = new ArrayList<>();

        for (PlayInfoType mediaInfo : mediaInfoList) {
            displayItems.add(toDisplayItem(mediaInfo));
        }
        return displayItems;
    }

    public abstract void requestPage(int offset, int type);

    public abstract int playFromIndex(int index, boolean topay);

    public abstract int getCurrentIndex();

    public abstract boolean isItemLoaded(int index);

    public abstract List<String> getItemIds();

    /**
     * Type codes match the callers: 1 and 6 append (6 scrolls to the new items), 2 and 7 prepend
     * (7 scrolls), 8 replaces the window at offset, and 4 replaces mediaList and resets first. Any
     * other code is ignored and nothing is posted.
     */
    protected void dispatchLoad(List<PlayInfoType> list, int type, int offset) {
        switch (type) {
            case 2:
                prependItems(list, false);
                break;
            case 7:
                prependItems(list, true);
                break;
            case 1:
                appendItems(list, false);
                break;
            case 6:
                appendItems(list, true);
                break;
            case 4:
                mediaList = list;
                resetPageState();
                appendItems(list, false);
                break;
            case 8:
                // Both edges move to the new offset before the append, so loading 20 items at
                // offset 40 leaves the window spanning 40 to 60.
                headOffset = tailOffset = offset;
                loadedMediaList.clear();
                displayItems.clear();
                appendItems(list, false);
                break;
        }
    }

    protected void prependItems(List<PlayInfoType> list, boolean scrollToNew) {
        // Without scrollToNew the index is the prepended count, which keeps the previously first
        // item in view; prepending 20 gives scroll index 20.
        int pos = scrollToNew ? 0 : list.size();
        loadedMediaList.addAll(0, list);
        // With headOffset 40 and 20 prepended items, headOffset becomes 20.
        headOffset -= list.size();
        displayItems.addAll(0, toDisplayItems(list));
        // DisplayPage keeps a reference to displayItems itself, so every posted page shares the
        // same growing list.
        pageResult.setValue(new FlowResult<>(new DisplayPage(displayItems, pos), null));
    }

    protected void appendItems(List<PlayInfoType> mediaInfoList, boolean scrollToNew) {
        // Taken before addAll, so it is the index of the first new item: with 20 loaded and 20
        // appended, the scroll target is 20.
        int pos = scrollToNew ? loadedMediaList.size() : -1;
        loadedMediaList.addAll(mediaInfoList);
        tailOffset += mediaInfoList.size();
        displayItems.addAll(toDisplayItems(mediaInfoList));
        pageResult.setValue(new FlowResult<>(new DisplayPage(displayItems, pos), null));
    }

    public void bindPage(AbstractPodcastDetailFragment page) {
        pageHost = page;
        // The observer is tied to the view lifecycle; each emitted value re-derives playState.
        mOnPlayLiveData.observe(page.getViewLifecycleOwner(), isPlaying -> {
            updatePlayingState(isPlaying);
        });
        // Computes an initial state right away instead of waiting for the first emission.
        updatePlayingState(false);
    }

    public void loadInitial() {
        loadData();
    }

    public void loadNextPage(boolean scrollToNew) {
        // At the end of the album no request is made; a failure result with null data is posted
        // instead. Otherwise loading starts at tailOffset, for example at 40 with 45 items in
        // total.
        if (tailOffset >= totalCount) {
            FlowBizErrorException ex = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
            pageResult.setValue(new FlowResult<>(null, ex));
        } else
            requestPage(tailOffset, scrollToNew ? 6 : 1);
    }
    public void loadPrevPage(boolean scrollToNew) {
        // At the album start a failure result is posted; otherwise one page before headOffset is
        // requested, for example offset 20 when headOffset is 40.
        if (headOffset <= 0) {
            FlowBizErrorException ex = new FlowBizErrorException(20007, new FlowBizErrorMsg(20007, 20007, ""));
            pageResult.setValue(new FlowResult<>(null, ex));
        } else requestPage(headOffset - pageSize, scrollToNew ? 7 : 2);
    }

    protected void onPageChanged(int page) {
        LogUtils.verbose("FlowPodcastDetailPageVM", "headOffset = " + headOffset + ", tailOffset = " + tailOffset + ", position = " + page);

        // Example: if the window spans 2 to 4 times pageSize, pages 2 and 3 scroll within it, page
        // 1 prepends, page 4 appends, and page 7 replaces the window.
        if (page * pageSize >= headOffset && page * pageSize < tailOffset) {
            LogUtils.info("FlowPodcastDetailPageVM", "current page");
            // The scroll target is relative to the window start, because displayItems begins at
            // headOffset.
            pageHost.scrollToItem(page * pageSize - headOffset);
        } else if (page * pageSize == headOffset - pageSize) {
            LogUtils.info("FlowPodcastDetailPageVM", "add head page");
            pageHost.onLoadStart();
            loadPrevPage(true);
        } else if (page * pageSize == tailOffset) {
            LogUtils.info("FlowPodcastDetailPageVM", "add tail page");
            pageHost.onLoadStart();
            loadNextPage(true);
        } else {
            LogUtils.info("FlowPodcastDetailPageVM", "replace page");
            pageHost.onLoadStart();
            loadPageAt(page * pageSize);
        }
    }

    public void loadPageAt(int offset) {
        requestPage(offset, 8);
    }



    /**
     * A null state does nothing. State 2 resumes through the playback bridge, and state 1 or any
     * unlisted value plays from index 0.
     */
    public void onPlayButtonClick() {
        PlayState state = playState.getValue();
        if (state != null) {
            switch (state.state) {
                case 0:
                    playAlbum();
                    break;
                case 2:
                    FlowPlayBridge.getInstance().resumeOrRetry();
                    break;
                case 3:
                    getCurrentIndex();
                    break;
                default:
                    playFromStart();
                    break;
            }

        }
    }

    public void playAlbum() {
        if (FlowPlayBridge.getInstance().isPlaying()){
            FlowPlayBridge.getInstance().pause();
        }
    }

    /**
     * Starts at the first loaded item with the flag set to true, and returns playFromIndex's
     * result.
     */
    public int playFromStart() {
        return playFromIndex(0, true);
    }

    /**
     * This is true only when the service's playing album id equals albumId and the controller
     * reports playback; it is false when there is no album info.
     */
    public boolean isCurrentAlbumPlaying() {
        FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (playingAlbumInfo != null) {
            String playingAlbumId = playingAlbumInfo.id.getId();
            return playingAlbumId.equals(albumId) && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        }
        return false;
    }

    /**
     * Reuses the current PlayState object, changes it in place and posts the same instance. State
     * priority is: this album playing gives 0, a current media from this album gives 2, saved
     * history gives 3, and anything else gives 1. For example, another album playing with
     * historyInfo set gives 3.
     */
    private void updatePlayingState(boolean isAlbumPlaying) {
        PlayState oldState = playState.getValue();
        PlayState newState = oldState != null ? oldState : new PlayState();
        FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (playingAlbumInfo != null && playingAlbumInfo.id.getId().equals(albumId)) {
            FlowMediaBasicInfo currentMedia = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            newState.currentMedia = currentMedia;
            // The service's media is cast to the subclass type and its position is found by the
            // subclass; -1 means it is not in the list.
            newState.currentIndex = indexOfMedia((PlayInfoType) currentMedia);
            newState.albumPlaying = isAlbumPlaying;
        } else {
            newState.albumPlaying = false;
            newState.currentMedia = null;
            newState.currentIndex = -1;
        }
        if (newState.albumPlaying) {
            newState.state = 0;
        } else if (newState.currentMedia != null){
            newState.state = 2;
        } else if (historyInfo != null) {
            newState.state = 3;
        } else {
            newState.state = 1;
        }
        playState.setValue(newState);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        FavoriteManager.getInstance().removeSyncListener(collectionListener);
        FavoriteManager.getInstance().removeListener(collectionListener);
    }
}
