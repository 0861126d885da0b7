/*
 * Hosts a grid of FlowSongItem rows in a FlowRecyclerView wrapped by a SmartRefreshLayout, fed
 * from one in-memory song list. Callers add songs with addSongs or appendSongs, and each bind asks
 * the playback services which song is current. Row clicks are routed to an ExtendedPageListener
 * set with setAction. In selection mode, a cap of 50 selected favourite songs is enforced from
 * selectedCount. The FlowAccessCardList base class hooks in through the overridden accessors. It
 * gets a one-shot callback that runs once scrolling settles, and a listener that is nudged after
 * each batch of songs arrives.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.newui.access.FlowAccessCardList;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class FlowSongItemList extends FlowAccessCardList {

    /**
     * Backing data for the adapter. Every insert or clear must be followed by the matching adapter
     * notify call.
     */
    private final List<MusicItemData> songs = new ArrayList<>();
    private Fragment fragment;
    /**
     * Maximum number of detached view holders kept in the recycled pool for view type 0. It can be
     * overridden from XML.
     */
    private int cacheViews = 50;
    /**
     * Used both as the number of rows the adapter pre-inflates and as the RecyclerView item view
     * cache size. It can be overridden from XML.
     */
    private int preloadViews = 70;
    private ExtendedPageListener action;
    private FlowRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PlaybackListener dataChangeListener;
    /**
     * Count of songs with isDownloaded set, recounted over the whole list on every add. The
     * selection cap in bind and in the click handlers compares against it.
     */
    private int selectedCount = 0;
    private String tabTag;
    @DrawableRes
    private int defaultCoverResId = R.mipmap.flow_music_cover_default;
    /**
     * One-shot action run by ScrollListener when scrolling next goes idle, then cleared.
     */
    private CompletionListener scrollIdleCallback = null;
    private SongAdapter adapter;

    public FlowSongItemList(@NonNull Context context) {
        this(context, null);
    }

    public FlowSongItemList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FlowSongItemList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * A missing, zero or negative attribute keeps the defaults (70 preloaded, 50 cached). For
     * example, cacheViews="80" with no preloadViews gives 70 and 80.
     */
    private void readStyleAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowSongItemList);
        int tempPreloadViews = typedArray.getInt(R.styleable.FlowSongItemList_preloadViews, 0);
        int tempCacheViews = typedArray.getInt(R.styleable.FlowSongItemList_cacheViews, 0);
        if (tempPreloadViews > 0) {
            preloadViews = tempPreloadViews;
        }
        if (tempCacheViews > 0) {
            cacheViews = tempCacheViews;
        }
        typedArray.recycle();
    }

    /**
     * Style attributes must be read before the adapter is created, because the SongAdapter
     * constructor pre-inflates preloadViews rows.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.flow_song_item_list, this);
        if (attrs != null) {
            readStyleAttributes(context, attrs);
        }
        recyclerView = findViewById(R.id.song_list_recycler_view);
        refreshLayout = findViewById(R.id.song_list_refresh_layout);
        adapter = new SongAdapter(recyclerView);
        // The same column count drives the grid span and the spacing decoration, so both agree on
        // which column a position falls in.
        int columnCount = FlowUIUtils.getColumnCount();
        GridLayoutManager layoutManager =
            new GridLayoutManager(context, columnCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(columnCount));

        recyclerView.setItemViewCacheSize(preloadViews);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, cacheViews);
        if (DeviceUtils.getScreenType() == 3) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        // Lets the base class attach its shared accessibility views once the list and refresh
        // layout exist.
        super.addAccessCommonViews();
    }


    @Override
    protected void requestLoadMore(PlaybackListener listener) {
        // Stores the listener instead of loading. The next addSongs or appendSongs calls onPause
        // on it.
        dataChangeListener = listener;
    }

    @Override
    protected void runAfterScroll(CompletionListener callback) {
        scrollIdleCallback = callback;
    }

    @Override
    protected boolean hasMoreData() {
        // Always reports more data, so the base class never treats the list as exhausted.
        return true;
    }

    /**
     * Null or empty input is ignored. Otherwise selectedCount is recounted from the whole list,
     * including earlier songs. Only the new range is announced: with 20 songs present and 10
     * added, the range inserted is positions 20 to 29.
     */
    public void addSongs(List<MusicItemData> songs) {
        if (!BeanConverter.isCollectionNotEmpty(songs)) {
            return;
        }
        selectedCount = 0;
        int count = this.songs.size();
        this.songs.addAll(songs);
        for (MusicItemData song : this.songs) {
            if (song.isDownloaded) {
                selectedCount += 1;
            }
        }
        adapter.notifyItemRangeInserted(count, songs.size());
        if (dataChangeListener != null) {
            dataChangeListener.onPause();
        }
    }

    /**
     * Same as addSongs, but it derives the start from the new size. With 30 songs after adding 10,
     * the range starts at 30 − 10 = 20.
     */
    public void appendSongs(List<MusicItemData> songs) {
        if (!BeanConverter.isCollectionNotEmpty(songs)) {
            return;
        }
        selectedCount = 0;
        this.songs.addAll(songs);
        for (MusicItemData song : this.songs) {
            if (song.isDownloaded) {
                selectedCount += 1;
            }
        }
        adapter.notifyItemRangeInserted(this.songs.size() - songs.size(), songs.size());
        if (dataChangeListener != null) {
            dataChangeListener.onPause();
        }
    }

    /**
     * Uses a full data-set change because every position is gone. selectedCount is left as it was.
     */
    public void clearSongs() {
        songs.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getCurrentDataSize() {
        return songs.size();
    }

    @Override
    protected FlowRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected String getTabTag() {
        return tabTag;
    }

    /**
     * Wired as the load-more listener in setupRefresh. Reaching the end of the list therefore asks
     * the action to reset.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (action != null) {
            action.onReset();
        }
    }

    /**
     * Enables load-more and auto load-more at the bottom, both routed to onRefresh.
     */
    public void setupRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this::onRefresh);
    }

    /**
     * Ends the load-more indicator immediately, but only when an action is set.
     */
    public void finishRefreshing() {
        if (action != null) {
            refreshLayout.finishLoadMore(0);
        }
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setAction(ExtendedPageListener listener) {
        action = listener;
    }

    public void setDefaultCoverResId(@DrawableRes int defaultCoverResId) {
        this.defaultCoverResId = defaultCoverResId;
    }

    /**
     * Each call adds another scroll listener bound to this fragment, and earlier ones remain
     * attached. The fragment is also used when row covers load.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        recyclerView.addOnScrollListener(new ScrollListener(fragment, true));
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }


    /**
     * Splits a fixed gap evenly across columns, so every column loses the same width. With 3
     * columns and a 24px gap, column 0 gets left 0 and right 16, column 1 gets 8 and 8, and column
     * 2 gets 16 and 0. Every row except the first also gets a top gap.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;

        SpaceItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            int space = (int) view.getResources().getDimension(R.dimen.flow_space_8_base);
            outRect.left = space * column / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {

        FlowSongItem songItem;

        public SongViewHolder(FlowSongItem songItem) {
            super(songItem);
            this.songItem = songItem;
        }

        /**
         * Re-applies every visual state on each bind because rows are recycled and would otherwise
         * keep the previous song's state.
         */
        void bind(MusicItemData song, int position) {
            songItem.setTitleAndAuthor(song.getTitle(), song.getSubTitle());

            // In selection mode, a favourite song is shown unchecked once more than 50 songs count
            // as selected. Otherwise the check mirrors isDownloaded. Outside selection mode, the
            // play/add-next area shows instead.
            if (song.isSelected) {
                if (selectedCount > 50 && song.isFavorite) {
                    songItem.setItemSelected(false);
                } else {
                    songItem.setItemSelected(song.isDownloaded);
                }
            } else {
                songItem.showRightIcon();
            }

            songItem.setIndex(getBindingAdapterPosition() + 1);
            songItem.setVipTag(song.isVip());
            songItem.setQualityTag(song.getSongQuality());
            songItem.setDefaultImage(defaultCoverResId);
            songItem.loadCover(fragment, song.getSmallCover());
            songItem.setDisabled(song.isExplicit);
            // Compares the playing song's id with this song's content id. A null playing song
            // means no row is current.
            FlowMediaBasicInfo playingSong = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            boolean isCurrent = playingSong != null && playingSong.getId().equals(song.getContentId());
            songItem.updatePlayStatus(isPlaying, isCurrent);
            // Tells the action which position is playing each time that row is bound.
            if (isCurrent && action != null) {
                action.onItemSelected(position);
            }
            // Listeners capture the song and position of this bind and are replaced on every
            // rebind, so a recycled row never fires for its old song.
            songItem.setOnCheckBoxClickListener(view -> {
                onCheckBoxClick(song, position, view);
            });
            songItem.setOnClickListener(view -> {
                onItemClick(song, position, view);
            });
            songItem.setOnNextClickListener(view -> {
                onNextClick(position, view);
            });
            VideoReportHelper.reportElementWithParamsDelayed(SongViewHolder.class, songItem, song, null);
        }

        /**
         * Blocks checking an unchecked favourite once selectedCount has reached 50 and shows a
         * toast. Unchecking is always allowed. Nothing changes when no action is set. The
         * EventCollector before/after calls wrap the click for reporting.
         */
        private void onCheckBoxClick(MusicItemData song, int position, View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (action != null) {
                if (selectedCount >= 50 && !songItem.getItemSelected()
                    && song.isFavorite) {
                    ToastUtils2.showToast("批量删除上限为50");
                } else {
                    songItem.setItemSelected(!songItem.getItemSelected());
                    action.onItemStateChanged(position, songItem.getItemSelected());
                }
            }
            EventCollector.getInstance().onViewClicked(view);
        }

        /**
         * In selection mode, a click on the row toggles its check just like the check box.
         * Otherwise it asks the action to handle the item at this position.
         */
        private void onItemClick(MusicItemData song, int position, View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (action != null) {
                if (song.isSelected) {
                    if (selectedCount >= 50 && !songItem.getItemSelected()
                        && song.isFavorite) {
                        ToastUtils2.showToast("批量删除上限为50");
                    } else {
                        songItem.setItemSelected(!songItem.getItemSelected());
                        action.onItemStateChanged(position, songItem.getItemSelected());
                    }
                } else {
                    action.onItemChanged(position);
                }
            }
            EventCollector.getInstance().onViewClicked(view);
        }

        /**
         * The add-next icon is forwarded to the action as onItemRemoved for this position.
         */
        private void onNextClick(int position, View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (action != null) {
                action.onItemRemoved(position);
            }
            EventCollector.getInstance().onViewClicked(view);
        }
    }

    /**
     * Pre-inflates preloadViews rows up front so early binds can take ready-made holders instead
     * of inflating.
     */
    private class SongAdapter extends InflatingAdapter<SongViewHolder> {

        public SongAdapter(RecyclerView parent) {
            super(parent);
            inflateItems(R.layout.flow_song_list_item, preloadViews);
        }


        @NonNull
        @Override
        public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses a pre-inflated holder when one is available. Otherwise it inflates a new row,
            // and the FlowSongItem is found under R.id.item inside that layout.
            RecyclerView.ViewHolder holder = pollHolder();
            return holder instanceof SongViewHolder ? (SongViewHolder) holder
                : new SongViewHolder((FlowSongItem) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.flow_song_list_item, parent, false).findViewById(R.id.item));
        }

        @Override
        protected RecyclerView.ViewHolder createHolder(@NonNull View childView, int viewType) {
            return new SongViewHolder((FlowSongItem) childView);
        }

        @Override
        public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
            // Binds the song at the adapter position and then reports the bind to EventCollector.
            holder.bind(songs.get(position), position);
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, this.getItemId(position));
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }

    private class ScrollListener extends FlowUIUtils.GlideScrollListener {

        public ScrollListener(Fragment fragment, boolean pauseAction) {
            super(fragment, pauseAction);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 滑动结束后执行的动作
                if (scrollIdleCallback != null) {
                    scrollIdleCallback.onComplete();
                    scrollIdleCallback = null;
                }
                FlowAccessibilityHelper.getInstance().notifyScrollChange();
            }
        }
    }
}
