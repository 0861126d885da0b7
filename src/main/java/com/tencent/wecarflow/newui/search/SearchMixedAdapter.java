/*
 * Drives the mixed search result page as a RecyclerView whose rows are whole blocks: an optional
 * direct-hit block first, then song, music-album, singer, podcast and broadcast blocks in the
 * order of the view model's type list. refreshItems reads both LiveData values, rebuilds itemTypes
 * and titles, notifies the adapter and then recomputes how many items each block shows. Those
 * counts give every visible item a page-wide 1-based index, and every registered block holder is
 * told to renumber itself. Each holder fills a GridLayout by reusing matching children, appending
 * new ones and padding empty cells with Space views, and sends taps to the view model or the
 * router.
 */
package com.tencent.wecarflow.newui.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.Space;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchDirectInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchMixedContentList;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowSingerItem;
import com.tencent.wecarflow.newui.widget.FlowSongItem;
import com.tencent.wecarflow.newui.widget.FlowStaticPlayButton;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.newui.widget.MusicItemData;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 搜索的综合主结果页
 * <p>
 * 直达、歌曲、歌单、歌手、播客、广播的结果分块显示，用户点击标题栏可切换到对应类型的搜索结果页面，
 * 点击单项可播放或打开对应的详情页面。
 */
public class SearchMixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of both the type list and the mixed result; holders read mixedResultLiveData when
     * they bind and write currentTabLiveData when a title bar is tapped.
     */
    private final FlowSearchVM viewModel;
    /**
     * Passed to every cover loader and to the song "next" action.
     */
    private final Fragment fragment;
    /**
     * Column count of the direct and song grids; both grids have two rows, so each shows at most
     * songColumns * 2 items.
     */
    private final int songColumns;
    /**
     * Column count of the single-row album, singer, podcast and broadcast grids, which is also the
     * most items each of those blocks shows.
     */
    private final int albumColumns;
    // 所有返回不为空的类型，同时这个列表也是adapter的itemTypes
    private final List<Integer> itemTypes = new ArrayList<>();
    // 各类型的标题，Map的key和itemTypes一致
    private final Map<Integer, String> titles = new HashMap<>();
    // 各类型实际显示的个数，用于计算每一项的全局index
    private int directCount = 0;
    private int songCount = 0;
    private int musicAlbumCount = 0;
    private int singerCount = 0;
    private int podcastCount = 0;
    private int broadcastCount = 0;
    // 所有创建过的块holder，个数变化时需要刷新各自的index
    private final List<MixedBaseHolder> holders;

    /**
     * The holders list starts empty and is filled by onCreateViewHolder. The adapter has no rows
     * until refreshItems runs.
     */
    SearchMixedAdapter(FlowSearchVM viewModel, Fragment fragment, int songColumns, int albumColumns) {
        this.viewModel = viewModel;
        this.fragment = fragment;
        this.songColumns = songColumns;
        this.albumColumns = albumColumns;
        holders = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions map straight to itemTypes, so a row's view type is also its block number: 0
        // for direct and 1 to 5 for the typed blocks.
        return itemTypes.get(position);
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    /**
     * Only the row list is emptied. Titles, counts and registered holders keep their values until
     * the next refreshItems.
     */
    public void clearItems() {
        itemTypes.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class. The direct, song and singer holders fetch their own data
        // from the view model. Album-style blocks are handed their list and total here.
        if (holder instanceof DirectBlockHolder) {
            ((DirectBlockHolder) holder).bindDirect();
        } else if (holder instanceof SongBlockHolder) {
            // Titles use the same keys as itemTypes. An empty or absent server title falls back to
            // a fixed label.
            String title = titles.get(1);
            ((SongBlockHolder) holder).bindSongs(TextUtils.isEmpty(title) ? "歌曲" : title);
        } else if (holder instanceof MusicBlockHolder) {
            // If the list is null, the album-style holder is not rebound and keeps whatever it
            // showed before.
            FlowResult<FlowSearchMixedContentList> result = viewModel.mixedResultLiveData.getValue();
            if (result != null && result.data != null && result.data.musicAlbumList != null) {
                String title = titles.get(2);
                ((MusicBlockHolder) holder).bindAlbums(result.data.musicAlbumTotal, result.data.musicAlbumList, TextUtils.isEmpty(title) ? "歌单" : title);
            }
        } else if (holder instanceof SingerBlockHolder) {
            String title = titles.get(3);
            ((SingerBlockHolder) holder).bindSingers(TextUtils.isEmpty(title) ? "歌手" : title);
        } else if (holder instanceof PodcastBlockHolder) {
            FlowResult<FlowSearchMixedContentList> result = viewModel.mixedResultLiveData.getValue();
            if (result != null && result.data != null && result.data.podcastAlbumList != null) {
                String title = titles.get(4);
                ((PodcastBlockHolder) holder).bindAlbums(result.data.podcastAlbumTotal, result.data.podcastAlbumList, TextUtils.isEmpty(title) ? "播客" : title);
            }
        } else if (holder instanceof BroadcastBlockHolder) {
            FlowResult<FlowSearchMixedContentList> result = viewModel.mixedResultLiveData.getValue();
            if (result != null && result.data != null && result.data.broadcastAlbumList != null) {
                String title = titles.get(5);
                ((BroadcastBlockHolder) holder).bindAlbums(result.data.broadcastAlbumTotal, result.data.broadcastAlbumList, TextUtils.isEmpty(title) ? "广播" : title);
            }
        }
        // Runs after the block has been filled, so the collector sees the bound views.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each case is a block number produced by refreshItems. The direct and song blocks have
        // their own layouts; the other four share one block layout.
        switch (viewType) {
            case 0:
                // The direct holder is not added to holders because its indexes always start at 1
                // and never depend on other blocks' counts.
                View directView = inflater.inflate(R.layout.flow_search_direct_block, parent, false);
                return new DirectBlockHolder(directView);
            case 1:
                View songView = inflater.inflate(R.layout.flow_search_song_block, parent, false);
                SongBlockHolder holder = new SongBlockHolder(songView);
                // Registered so updateCounts can renumber it. This class adds entries on creation
                // and never removes them.
                holders.add(holder);
                return holder;
            case 2:
                View musicView = inflater.inflate(R.layout.flow_search_mixed_block, parent, false);
                MusicBlockHolder musicHolder = new MusicBlockHolder(musicView);
                holders.add(musicHolder);
                return musicHolder;
            case 3:
                View singerView = inflater.inflate(R.layout.flow_search_mixed_block, parent, false);
                SingerBlockHolder singerHolder = new SingerBlockHolder(singerView);
                holders.add(singerHolder);
                return singerHolder;
            case 4:
                View podcastView = inflater.inflate(R.layout.flow_search_mixed_block, parent, false);
                PodcastBlockHolder podcastHolder = new PodcastBlockHolder(podcastView);
                holders.add(podcastHolder);
                return podcastHolder;
            case 5:
                View broadcastView = inflater.inflate(R.layout.flow_search_mixed_block, parent, false);
                BroadcastBlockHolder broadcastHolder = new BroadcastBlockHolder(broadcastView);
                holders.add(broadcastHolder);
                return broadcastHolder;
            default:
                // Reached only if itemTypes held a number outside 0 to 5, and refreshItems adds
                // only those six.
                throw new RuntimeException("unknown viewType: " + viewType);
        }
    }

    /**
     * Rebuilds the row list from the current LiveData values. Nothing in the adapter observes
     * them, so this must be called after either value changes.
     */
    public void refreshItems() {
        itemTypes.clear();
        List<FlowTypeInfo> typeList;
        FlowSearchMixedContentList data;
        try {
            // A null LiveData value, a null nested field on the way to the lists, or a null result
            // list lands in the catch below and shows an empty page.
            typeList = Objects.requireNonNull(viewModel.typeListLiveData.getValue()).data.dataList;
            data = Objects.requireNonNull(viewModel.mixedResultLiveData.getValue()).data;
            // All six lists must be non-null, even though each block only needs its own list to be
            // non-empty. A single null list hides the whole page.
            if (data.directList == null || data.songList == null || data.musicAlbumList == null
                    || data.singerList == null || data.podcastAlbumList == null || data.broadcastAlbumList == null) {
                throw new NullPointerException();
            }
        } catch (NullPointerException e) {
            // Notifying after the clear makes the RecyclerView drop every block. Counts keep their
            // previous values on this path.
            notifyDataSetChanged();
            return;
        }
        // 直达会在首位出现，如果没数据那就算了，没有有意义的展位
        if (!data.directList.isEmpty()) {
            itemTypes.add(0);
        }
        // Block order follows typeList, not the numeric ids. For example, type ids 3 then 1, with
        // both lists and the direct list non-empty, give itemTypes [0, 3, 1].
        for (FlowTypeInfo type : typeList) {
            // 过滤掉id为空的类型和结果列表为空的类型
            FlowContentID id = type.id;
            if (id == null || id.getId() == null) {
                continue;
            }
            // Ids are matched as the strings "1" to "5". The title-bar handlers pass the same
            // strings to getTypeIndex.
            switch (type.id.getId()) {
                case "1":
                    if (!data.songList.isEmpty()) {
                        itemTypes.add(1);
                        titles.put(1, type.title);
                    }
                    break;
                case "2":
                    if (!data.musicAlbumList.isEmpty()) {
                        itemTypes.add(2);
                        titles.put(2, type.title);
                    }
                    break;
                case "3":
                    if (!data.singerList.isEmpty()) {
                        itemTypes.add(3);
                        titles.put(3, type.title);
                    }
                    break;
                case "4":
                    if (!data.podcastAlbumList.isEmpty()) {
                        itemTypes.add(4);
                        titles.put(4, type.title);
                    }
                    break;
                case "5":
                    if (!data.broadcastAlbumList.isEmpty()) {
                        itemTypes.add(5);
                        titles.put(5, type.title);
                    }
                    break;
                default:
                    // 碰到奇怪的类型直接忽略
                    break;
            }
        }
        // notifyDataSetChanged only requests a new layout, so counts set just after are in place
        // before blocks rebind. Holders already on screen are renumbered inside updateCounts.
        notifyDataSetChanged();
        // 顺便更新一下个数统计
        updateCounts(data);
    }

    /**
     * Caps each list size at the number of cells its grid offers, matching each bind method's
     * showMax. The sums used as index offsets then equal the items actually shown before each
     * block.
     */
    private void updateCounts(FlowSearchMixedContentList data) {
        // With songColumns 3 the direct grid has 6 cells, so a direct list of 2 gives directCount
        // 2 and a list of 9 gives 6.
        directCount = Math.min(songColumns * 2, data.directList.size());
        songCount = Math.min(songColumns * 2, data.songList.size());
        musicAlbumCount = Math.min(albumColumns, data.musicAlbumList.size());
        singerCount = Math.min(albumColumns, data.singerList.size());
        podcastCount = Math.min(albumColumns, data.podcastAlbumList.size());
        broadcastCount = Math.min(albumColumns, data.broadcastAlbumList.size());
        // 计数变化了，通知所有的holder刷一下自己的index
        for (MixedBaseHolder holder : holders) {
            holder.refreshIndexes();
        }
    }

    /**
     * Puts a child in cell row index / columns and column index % columns, each spec with weight 1
     * so the columns split the width equally. Callers append in cell order, so getChildAt(i) is
     * the view in cell i, and the reuse loops rely on that.
     */
    static void addGridItem(View itemView, int index, int space, int columns, GridLayout parent) {
        // For example, index 4 with 3 columns lands in row 1, column 1.
        GridLayout.Spec row = GridLayout.spec(index / columns, 1f);
        GridLayout.Spec col = GridLayout.spec(index % columns, 1f);
        // Worked margins for columns 3 and space 8: column 0 gets left 0 and right 6, column 1
        // gets left 2 and right 3, column 2 gets left 5 and right 0. Each gap between neighbours
        // is 6+2 = 3+5 = 8, and the outer edges get none.
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(row, col);
        lp.width = 0;// 0dp是为了配合GridLayout.spec
        // 左右间隔按列号分摊，使每列的宽度尽量均匀，第一行没有上间隔
        lp.setMargins(index % columns * space / columns, index < columns ? 0 : space, space - (index % columns + 1) * space / columns, 0);
        parent.addView(itemView, lp);
    }

    /**
     * Called after a bind loop has placed its inserted real items. It drops leftovers from an
     * earlier, longer bind and puts an empty Space in every remaining cell up to rowCount *
     * columnCount so the weighted columns keep their widths. For example, a 2 x 3 song grid with 4
     * songs keeps children 0 to 3 and adds Spaces in cells 4 and 5.
     */
    static void fillGridSpaces(GridLayout parent, int inserted, View view, int columns, int space) {
        // 如果占用了后面的位置，需要移除下来
        parent.removeViewsInLayout(inserted, parent.getChildCount() - inserted);
        for (int i = inserted; i < parent.getRowCount() * parent.getColumnCount(); i++) {
            if (i >= parent.getChildCount()) {
                // view is used only for its Context.
                addGridItem(new Space(view.getContext()), i, space, columns, parent);
            }
        }
    }

    /**
     * An unplayable podcast shows its unplayableMsg as a toast and opens nothing. Otherwise the
     * radio-list detail route gets the album id, source info, title, cover and favorable set to
     * true.
     */
    static void openPodcastDetail(FlowAlbumInfo albumInfo) {
        if (!albumInfo.playable) {
            ToastUtils2.showToast(albumInfo.unplayableMsg);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("albumId", albumInfo.id.getId());
        map.put("favorable", true);
        map.put("sourceInfo", albumInfo.id.getSourceInfo());
        map.put("title", albumInfo.title);
        map.put("image", albumInfo.cover);
        // Navigation uses the holder-independent context from ContextHolder2, not the tapped
        // view's context.
        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_radiolist", map);
    }

    /**
     * Same gate as the podcast variant but with isPlayable and unPlayableMsg; a playable singer
     * opens the singer detail with id, source info, name and image.
     */
    static void openSingerDetail(FlowSingerInfo item) {
        if (!item.isPlayable) {
            ToastUtils2.showToast(item.unPlayableMsg);
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("singerId", item.singerId.getId());
        param.put("sourceInfo", item.singerId.getSourceInfo());
        param.put("title", item.singerName);
        param.put("image", item.singerImg);
        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_singer", param);
    }

    /**
     * Unlike the podcast and singer variants, this opens the song-list detail without checking
     * playability.
     */
    static void openAlbumDetail(FlowAlbumInfo item) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("albumId", item.id.getId());
        param.put("favorable", true);
        param.put("sourceInfo", item.id.getSourceInfo());
        param.put("title", item.title);
        param.put("image", item.cover);
        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_songlist", param);
    }

    // 基础的块holder，数据个数变化时刷新各项的index
    private static abstract class MixedBaseHolder extends RecyclerView.ViewHolder {
        public MixedBaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Called from updateCounts for every registered holder. Implementations rewrite the index
         * of children already in the grid without rebinding their data.
         */
        abstract void refreshIndexes();
    }

    // 可点击的块holder，多了个单击事件，比如点击标题栏切换到对应的tab
    private static abstract class MixedClickHolder extends MixedBaseHolder {
        public MixedClickHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Each block switches the search page to its own tab by writing currentTabLiveData.
         */
        abstract void onBarClick(View v);
    }

    // 专辑类的块：标题栏加一行均分的卡片
    abstract class AlbumBlockHolder extends MixedClickHolder {
        final View rootView;
        final FlowTextView titleView;
        final FlowTextView numberView;
        final GridLayout gridLayout;
        /**
         * One map per block, shared by the bar report and every card report of that block.
         */
        private Map trackTags = new HashMap();

        public AlbumBlockHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.search_mixed_title);
            numberView = itemView.findViewById(R.id.search_mixed_number);
            gridLayout = itemView.findViewById(R.id.search_mixed_line);
            // One row of albumColumns cells; bindAlbums shows at most that many cards.
            gridLayout.setColumnCount(albumColumns);
            gridLayout.setRowCount(1);
            gridLayout.setUseDefaultMargins(false);
            // This listener wraps onBarClick in the collector calls. That is why the music,
            // podcast and broadcast onBarClick bodies do not call them again.
            itemView.findViewById(R.id.search_mixed_bar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    onBarClick(v);
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            // getClass() gives the concrete subclass, so each album-style block is reported under
            // its own class.
            SearchReportHelper.reportElement(getClass(), itemView.findViewById(R.id.search_mixed_bar), trackTags);
        }

        @DrawableRes
        abstract int getDefaultCover();

        @Override
        void refreshIndexes() {
            // The offset is the number of shown items in every block before this one in the fixed
            // order 0 to 5; the else branch covers the broadcast block. With counts direct 2, song
            // 6, music 4, singer 3 and podcast 0, the first broadcast card gets index 16.
            int startIndex = 0;
            int columnCount = 0;
            if (this instanceof MusicBlockHolder) {
                startIndex = directCount + songCount;
                columnCount = musicAlbumCount;
            } else if (this instanceof PodcastBlockHolder) {
                startIndex = directCount + songCount + musicAlbumCount + singerCount;
                columnCount = podcastCount;
            } else {
                startIndex = directCount + songCount + musicAlbumCount + singerCount + podcastCount;
                columnCount = broadcastCount;
            }
            // Only the first columnCount children are touched, and non-card children such as Space
            // fillers are skipped.
            for (int i = 0; i < columnCount; i++) {
                if (i < gridLayout.getChildCount()) {
                    View view = gridLayout.getChildAt(i);
                    if (view instanceof FlowCommonCard) {
                        FlowCommonCard card = (FlowCommonCard) view;
                        // index是每一项的全屏唯一索引，index与类型是解耦的，只由之前有几个项目决定
                        card.setIndex(i + startIndex + 1);
                    }
                }
            }
        }

        /**
         * total is the server hit count shown beside the title. Only the first albumColumns
         * entries of data become cards.
         */
        void bindAlbums(int total, List<? extends FlowAlbumInfo> data, String title) {
            titleView.setText(title);
            // For example, 150 is shown as 99+ and 7 as 7.
            numberView.setText(total > 99 ? "99+" : String.valueOf(total));
            // getDimension returns pixels, truncated here to int. The value sets both the gaps
            // between columns and the top margin of later rows.
            int space = (int) rootView.getResources().getDimension(R.dimen.flow_space_8_base);
            int showMax = Math.min(albumColumns, data.size());
            // startIndex plus previousCount gives the same offset that refreshIndexes computes, so
            // binding and renumbering agree.
            int startIndex = 0;
            int previousCount = 0;
            if (this instanceof MusicBlockHolder) {
                startIndex = directCount;
                previousCount = songCount;
            } else if (this instanceof PodcastBlockHolder) {
                startIndex = directCount + songCount + musicAlbumCount;
                previousCount = singerCount;
            } else {
                startIndex = directCount + songCount + musicAlbumCount + singerCount;
                previousCount = podcastCount;
            }
            startIndex += previousCount;
            // The bar report is refreshed with the current title on every bind.
            SearchReportHelper.reportClickDelayed(getClass(), rootView.findViewById(R.id.search_mixed_bar), title, trackTags);
            for (int i = 0; i < showMax; i++) {
                // 遍历所有的卡片，复用
                FlowAlbumInfo item = data.get(i);
                // Reusing child i is valid only because children are appended in cell order. A
                // reused card gets new data, listeners and index.
                if (i < gridLayout.getChildCount()) {
                    View view = gridLayout.getChildAt(i);
                    if (view instanceof FlowCommonCard) {
                        FlowCommonCard card = (FlowCommonCard) view;
                        bindCard(card, item, i);
                        card.setIndex(i + startIndex + 1);
                        continue;
                    } else {
                        // 好几个项本是卡片但突然有个不是，那么之后的不用试了，都不是卡片
                        gridLayout.removeViewsInLayout(i, gridLayout.getChildCount() - i);
                    }
                }
                // Reached when the grid has fewer than i+1 children or child i was not a card.
                // Either way the grid now holds exactly i children, so the appended card becomes
                // child i.
                FlowCommonCard card = new FlowCommonCard(rootView.getContext());
                card.setIndex(i + startIndex + 1);
                bindCard(card, item, i);
                addGridItem(card, i, space, albumColumns, gridLayout);
            }
            // Clears cards left from a longer earlier result and pads the row with Space views.
            fillGridSpaces(gridLayout, showMax, rootView, albumColumns, space);
        }

        /**
         * position is the item's index in the block's list. Both card listeners pass it on, so the
         * broadcast subclass can play from that list entry.
         */
        void bindCard(FlowCommonCard card, FlowAlbumInfo item, int position) {
            FlowCommonCardList.CardItem cardItem = SearchItemMapper.toCardItem(item);
            card.setDefaultImage(getDefaultCover());
            card.loadCover(fragment, cardItem.coverUrl);
            card.setTitle(cardItem.title);
            card.setDesc(cardItem.desc);
            card.setTabTag("0");
            card.setDisabled(!cardItem.isEnabled);
            SearchReportHelper.reportClickDelayed(getClass(), card, cardItem, trackTags);
            // 检测播放状态
            FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
            boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying() && albumInfo != null
                    && albumInfo.id.equals(cardItem.contentId);
            card.setPlaying(isPlaying);
            card.setOnClickCardListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                openItem(item, position);
                EventCollector.getInstance().onViewClicked(v);
            });
            card.setOnClickPlayListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                quickPlayItem(item, position);
                EventCollector.getInstance().onViewClicked(v);
            });
        }

        /**
         * The default quick play builds a playlist bean. The broadcast block overrides this to
         * play through its broadcast list instead.
         */
        void quickPlayItem(FlowAlbumInfo item, int position) {
            QuickPlayFeedItem quickPlayFeedItem = FlowBeanUtils.buildPlaylistQuickPlayBean(item);
            viewModel.quickPlay(quickPlayFeedItem, null);
        }

        abstract void openItem(FlowAlbumInfo info, int position);
    }

    // 直达结果块，没有标题栏
    public class DirectBlockHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final GridLayout gridLayout;

        /**
         * Two rows of songColumns cells, like the song block, which is why directCount is capped
         * at songColumns * 2.
         */
        public DirectBlockHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            gridLayout = itemView.findViewById(R.id.search_mixed_line);
            gridLayout.setColumnCount(songColumns);
            gridLayout.setRowCount(2);
            gridLayout.setUseDefaultMargins(false);
        }

        /**
         * Direct hits are the first block, so their indexes are simply i + 1 and need no
         * renumbering when counts change. The reuse pattern matches the other blocks, with
         * FlowSearchDirectItem children.
         */
        void bindDirect() {
            FlowResult<FlowSearchMixedContentList> result = viewModel.mixedResultLiveData.getValue();
            // Returns without touching the grid when there is no result, leaving earlier items in
            // place.
            if (result == null || result.data == null || result.data.directList == null) {
                return;
            }
            List<FlowSearchDirectInfo> data = result.data.directList;
            int space = (int) rootView.getResources().getDimension(R.dimen.flow_space_8_base);
            int showMax = Math.min(songColumns * 2, data.size());
            for (int i = 0; i < showMax; i++) {
                // 遍历所有的“直达”，复用
                FlowSearchDirectInfo directInfo = data.get(i);
                if (i < gridLayout.getChildCount()) {
                    View view = gridLayout.getChildAt(i);
                    if (view instanceof FlowSearchDirectItem) {
                        FlowSearchDirectItem item = (FlowSearchDirectItem) view;
                        bindDirectItem(item, directInfo);
                        item.setIndex(i + 1);
                        continue;
                    } else {
                        // 好几个项本是“直达”但突然有个不是，那么之后的不用试了，都不是“直达”
                        gridLayout.removeViewsInLayout(i, gridLayout.getChildCount() - i);
                    }
                }
                // The info also goes to the constructor; bindDirectItem then sets text, cover,
                // listeners and playing state.
                FlowSearchDirectItem item = new FlowSearchDirectItem(rootView.getContext(), directInfo);
                item.setIndex(i + 1);
                bindDirectItem(item, directInfo);
                addGridItem(item, i, space, songColumns, gridLayout);
            }
            fillGridSpaces(gridLayout, showMax, rootView, songColumns, space);
        }

        /**
         * Fills the item from the sub-object that matches directInfo.type. A null type or a null
         * sub-object returns before the closing report call, so that item is not registered for
         * click reporting on this bind.
         */
        void bindDirectItem(FlowSearchDirectItem item, FlowSearchDirectInfo directInfo) {
            boolean isPlaying = false;
            if (directInfo.type == null) {
                return;
            }
            switch (directInfo.type) {
                case MusicAlbum:
                    // 歌单
                    FlowAlbumInfo musicAlbumInfo = directInfo.musicAlbumInfo;
                    if (musicAlbumInfo == null) return;
                    item.bindText(musicAlbumInfo.title, musicAlbumInfo.desc);
                    item.bindCover(fragment, musicAlbumInfo.cover);
                    // Quick play and the item tap both check FlowUIUtils.canClickNow(). When it
                    // returns false, the tap is still recorded with the collector but does nothing
                    // else.
                    item.setOnQuickPlayListener(v -> onAlbumQuickPlay(musicAlbumInfo, item, directInfo, v));
                    item.setOnClickListener(v -> {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (FlowUIUtils.canClickNow()) {
                            openAlbumDetail(musicAlbumInfo);
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    });
                    // 检测播放状态
                    FlowPlayingAlbumInfo playingMusicAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                    // The item lights up only when playback is active and the current album's id
                    // equals this album's id.
                    isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()
                            && playingMusicAlbumInfo != null
                            && playingMusicAlbumInfo.id.equals(musicAlbumInfo.id);
                    item.setIsPlaying(isPlaying);
                    break;
                case Singer:
                    // 歌手
                    FlowSingerInfo singerInfo = directInfo.singerInfo;
                    if (singerInfo == null) return;
                    item.bindText(singerInfo.singerName, singerInfo.singerDesc);
                    item.bindCover(fragment, singerInfo.singerImg);
                    item.setOnQuickPlayListener(v -> onSingerQuickPlay(singerInfo, v));
                    item.setOnClickListener(v -> {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (FlowUIUtils.canClickNow()) {
                            openSingerDetail(singerInfo);
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    });
                    // 检测播放状态
                    FlowPlayingAlbumInfo playingSingerAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                    // Here the current album id is compared with singerId, so a singer item lights
                    // up when the playing album carries that singer's id.
                    isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()
                            && playingSingerAlbumInfo != null
                            && playingSingerAlbumInfo.id.equals(singerInfo.singerId);
                    item.setIsPlaying(isPlaying);
                    break;
                case Broadcast:
                    // 广播
                    FlowAlbumInfo broadcastAlbumInfo = directInfo.broadcastAlbumInfo;
                    if (broadcastAlbumInfo == null) return;
                    item.bindText(broadcastAlbumInfo.title, broadcastAlbumInfo.desc);
                    item.bindCover(fragment, broadcastAlbumInfo.cover);
                    // Broadcast items are greyed out when not playable. This case sets text,
                    // cover, the disabled flag and playing state; it attaches no click or
                    // quick-play listener.
                    item.setDisabled(!broadcastAlbumInfo.playable);
                    FlowPlayingAlbumInfo playingBroadcastAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                    isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()
                            && playingBroadcastAlbumInfo != null
                            && playingBroadcastAlbumInfo.id.equals(broadcastAlbumInfo.id);
                    item.setIsPlaying(isPlaying);
                    break;
                case Podcast:
                    // 播客
                    FlowAlbumInfo podcastAlbumInfo = directInfo.podcastAlbumInfo;
                    if (podcastAlbumInfo == null) return;
                    item.bindText(podcastAlbumInfo.title, podcastAlbumInfo.desc);
                    item.bindCover(fragment, podcastAlbumInfo.cover);
                    // Podcast items are greyed out the same way when not playable, but they also
                    // get tap and quick-play handlers.
                    item.setDisabled(!podcastAlbumInfo.playable);
                    item.setOnQuickPlayListener(v -> onPodcastQuickPlay(podcastAlbumInfo, item, directInfo, v));
                    item.setOnClickListener(v -> {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (FlowUIUtils.canClickNow()) {
                            openPodcastDetail(podcastAlbumInfo);
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    });
                    // 检测播放状态
                    FlowPlayingAlbumInfo playingPodcastAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                    isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()
                            && playingPodcastAlbumInfo != null
                            && playingPodcastAlbumInfo.id.equals(podcastAlbumInfo.id);
                    item.setIsPlaying(isPlaying);
                    break;
            }
            // Reached for every handled type whose sub-object is present, and for type values the
            // switch does not list. It uses DirectBlockHolder.class with no trackTags map.
            SearchReportHelper.reportClickDelayed(DirectBlockHolder.class, item, directInfo, null);
        }

        /**
         * Builds the same playlist quick-play bean as the album blocks. The report targets the
         * item's card_btn child, so the click counts as a play-button press rather than a tap on
         * the whole item.
         */
        private void onAlbumQuickPlay(FlowAlbumInfo musicAlbumInfo, FlowSearchDirectItem item, FlowSearchDirectInfo directInfo, View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (FlowUIUtils.canClickNow()) {
                QuickPlayFeedItem quickPlayItem = FlowBeanUtils.buildPlaylistQuickPlayBean(musicAlbumInfo);
                viewModel.quickPlay(quickPlayItem, null);
                View btn = item.findViewById(R.id.card_btn);
                SearchReportHelper.reportClickDelayed(DirectBlockHolder.class, btn, directInfo, null);
            }
            EventCollector.getInstance().onViewClicked(v);
        }

        /**
         * Podcast quick play uses the same playlist bean builder, given the podcast album.
         */
        private void onPodcastQuickPlay(FlowAlbumInfo podcastAlbumInfo, FlowSearchDirectItem item, FlowSearchDirectInfo directInfo, View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (FlowUIUtils.canClickNow()) {
                QuickPlayFeedItem quickPlayItem = FlowBeanUtils.buildPlaylistQuickPlayBean(podcastAlbumInfo);
                viewModel.quickPlay(quickPlayItem, null);
                View btn = item.findViewById(R.id.card_btn);
                SearchReportHelper.reportClickDelayed(DirectBlockHolder.class, btn, directInfo, null);
            }
            EventCollector.getInstance().onViewClicked(v);
        }

        /**
         * Orders the singer's songs by SingerOrderType.Hot, the same order SingerBlockHolder
         * checks when deciding its playing state.
         */
        private void onSingerQuickPlay(FlowSingerInfo singerInfo, View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (FlowUIUtils.canClickNow()) {
                QuickPlayFeedItem quickPlayItem = FlowBeanUtils.buildSingerQuickPlayBean(singerInfo.singerId, FlowMusicEnum.SingerOrderType.Hot, singerInfo.singerName, singerInfo.singerImg);
                viewModel.quickPlay(quickPlayItem, null);
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    }

    // 歌曲列表
    public class SongBlockHolder extends MixedClickHolder {
        private final FlowStaticPlayButton playButton;
        private final View rootView;
        private final FlowTextView titleView;
        private final FlowTextView numberView;
        private final GridLayout gridLayout;
        private Map trackTags = new HashMap();

        /**
         * Two rows of songColumns cells. The title bar calls onBarClick directly, which wraps
         * itself in the collector calls. The play-all button plays the mixed songs from position 0
         * with the flag true, where a tap on one song passes false.
         */
        public SongBlockHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.search_mixed_title);
            numberView = itemView.findViewById(R.id.search_mixed_number);
            FlowStaticPlayButton button = itemView.findViewById(R.id.search_mixed_play_button);
            playButton = button;
            button.setTabTag("0");
            gridLayout = itemView.findViewById(R.id.search_mixed_line);
            gridLayout.setColumnCount(songColumns);
            gridLayout.setRowCount(2);
            gridLayout.setUseDefaultMargins(false);
            itemView.findViewById(R.id.search_mixed_bar).setOnClickListener(this::onBarClick);
            playButton.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()) {
                    viewModel.playMixedSongs(0, true);
                }
                EventCollector.getInstance().onViewClicked(v);
            });
            SearchReportHelper.reportElementDelayed(SongBlockHolder.class, itemView.findViewById(R.id.search_mixed_bar), trackTags);
            SearchReportHelper.reportElementDelayed(SongBlockHolder.class, playButton, trackTags);
        }

        @Override
        void refreshIndexes() {
            LogUtils.info("FlowSearchMixedResultAdapter", "onIndexChange, SongBlockHolder.");
            // Songs come right after the direct block, so only directCount offsets them. For
            // example, directCount 2 makes the first song index 3.
            for (int i = 0; i < songCount; i++) {
                if (i < gridLayout.getChildCount()) {
                    View view = gridLayout.getChildAt(i);
                    if (view instanceof FlowSongItem) {
                        FlowSongItem songItem = (FlowSongItem) view;
                        songItem.setIndex(i + 1 + directCount);
                    }
                }
            }
        }

        @Override
        void onBarClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Selects the tab whose type id is "1", the same id refreshItems maps to this block.
            viewModel.currentTabLiveData.setValue(viewModel.getTypeIndex("1"));
            EventCollector.getInstance().onViewClicked(v);
        }

        /**
         * The play-all button shows playing only when three things hold: the current album id is
         * "search-mixed-" plus the current keyword, its source is "search", and playback is
         * active. A null keyword yields "search-mixed-null" through Java string concatenation.
         */
        void bindSongs(String title) {
            FlowResult<FlowSearchMixedContentList> result = viewModel.mixedResultLiveData.getValue();
            if (result == null || result.data == null || result.data.songList == null) {
                return;
            }
            // 检测综合页整体播放的状态
            String audioId = "search-mixed-" + viewModel.keywordLiveData.getValue();
            boolean isPlayingRandom = TextUtils.equals(audioId, PlayAlbumManager.getInstance().getAlbumId())
                    && TextUtils.equals("search", PlayAlbumManager.getInstance().getAlbumFrom());
            boolean isShowPlaying = isPlayingRandom && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            playButton.setIsPlaying(isShowPlaying);
            titleView.setText(title);
            int total = result.data.songTotal;
            numberView.setText(total > 99 ? "99+" : String.valueOf(total));
            List<FlowMusicInfo> data = result.data.songList;
            int space = (int) rootView.getResources().getDimension(R.dimen.flow_space_8_base);
            // Up to two full rows of songs; for example, songColumns 3 and 10 songs bind 6.
            int showMax = Math.min(data.size(), songColumns * 2);
            for (int i = 0; i < showMax; i++) {
                // 遍历所有的歌曲，复用item
                FlowMusicInfo item = data.get(i);
                if (i < gridLayout.getChildCount()) {
                    View view = gridLayout.getChildAt(i);
                    if (view instanceof FlowSongItem) {
                        FlowSongItem songItem = (FlowSongItem) view;
                        bindSongItem(songItem, item, i);
                        songItem.setIndex(i + 1 + directCount);
                        continue;
                    } else {
                        // 好几个项本是歌曲但突然有个不是，那么之后的不用试了，都不是歌曲
                        gridLayout.removeViewsInLayout(i, gridLayout.getChildCount() - i);
                    }
                }
                // New song items get tab tag "0", the same tag the play button and album cards
                // use.
                FlowSongItem songItem = new FlowSongItem(rootView.getContext(), "0");
                songItem.setIndex(i + 1 + directCount);
                bindSongItem(songItem, item, i);
                addGridItem(songItem, i, space, songColumns, gridLayout);
            }
            fillGridSpaces(gridLayout, showMax, rootView, songColumns, space);
        }

        /**
         * position is the song's index in songList, and it is what the tap and "next" handlers
         * pass to the view model.
         */
        void bindSongItem(FlowSongItem item, FlowMusicInfo musicInfo, int position) {
            MusicItemData musicItemData = SearchItemMapper.toSongItem(musicInfo);
            item.setTitleAndAuthor(musicItemData.getTitle(), musicItemData.getSubTitle());
            item.showAddNextIcon();
            item.setVipTag(musicItemData.isVip());
            item.setQualityTag(musicItemData.getSongQuality());
            item.loadCover(fragment, musicItemData.getSmallCover());
            item.setOnClickListener(v -> onItemClick(position, v));
            item.setOnNextClickListener(v -> onNextClick(position, v));
            // 检测播放状态
            FlowMediaBasicInfo mediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            item.updatePlayStatus(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying(),
                    mediaInfo != null && mediaInfo.getId().equals(musicItemData.getContentId()));
            SearchReportHelper.reportClickDelayed(SongBlockHolder.class, item, musicItemData, trackTags);
        }

        /**
         * Starts the mixed song list at the tapped position, passing false where the play-all
         * button passes true.
         */
        private void onItemClick(int position, View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (FlowUIUtils.canClickNow()) {
                viewModel.playMixedSongs(position, false);
            }
            EventCollector.getInstance().onViewClicked(view);
        }

        /**
         * This handler does not check canClickNow. It passes the fragment to the view model along
         * with the position.
         */
        private void onNextClick(int position, View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            viewModel.playMixedSongAt(position, fragment);
            EventCollector.getInstance().onViewClicked(view);
        }
    }

    // 歌手列表
    public class SingerBlockHolder extends MixedClickHolder {
        private final FlowTextView titleView;
        private final FlowTextView numberView;
        private final GridLayout gridLayout;
        private final View rootView;
        private Map trackTags = new HashMap();

        /**
         * A single horizontal row of albumColumns cells, inflated from the same block layout as
         * the album blocks.
         */
        public SingerBlockHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.search_mixed_title);
            numberView = itemView.findViewById(R.id.search_mixed_number);
            gridLayout = itemView.findViewById(R.id.search_mixed_line);
            gridLayout.setColumnCount(albumColumns);
            gridLayout.setRowCount(1);
            gridLayout.setOrientation(GridLayout.HORIZONTAL);
            gridLayout.setUseDefaultMargins(false);
            itemView.findViewById(R.id.search_mixed_bar).setOnClickListener(this::onBarClick);
            SearchReportHelper.reportElementDelayed(SingerBlockHolder.class, itemView.findViewById(R.id.search_mixed_bar), trackTags);
        }

        @Override
        void refreshIndexes() {
            // Singers follow the direct, song and music-album blocks; with counts 2, 6 and 4 the
            // first singer index is 13.
            int startIndex = directCount + songCount + musicAlbumCount;
            for (int i = 0; i < singerCount; i++) {
                if (i < gridLayout.getChildCount()) {
                    View view = gridLayout.getChildAt(i);
                    if (view instanceof FlowSingerItem) {
                        FlowSingerItem singerItem = (FlowSingerItem) view;
                        singerItem.setIndex(i + startIndex + 1);
                    }
                }
            }
        }

        @Override
        void onBarClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Type id "3" selects the singer tab.
            viewModel.currentTabLiveData.setValue(viewModel.getTypeIndex("3"));
            EventCollector.getInstance().onViewClicked(v);
        }

        /**
         * Same reuse pattern as the other blocks, with FlowSingerItem children and the same offset
         * that refreshIndexes uses.
         */
        void bindSingers(String title) {
            FlowResult<FlowSearchMixedContentList> result = viewModel.mixedResultLiveData.getValue();
            if (result == null || result.data == null || result.data.singerList == null) {
                return;
            }
            titleView.setText(title);
            int total = result.data.singerTotal;
            numberView.setText(total > 99 ? "99+" : String.valueOf(total));
            List<FlowSingerInfo> data = result.data.singerList;
            int space = (int) rootView.getResources().getDimension(R.dimen.flow_space_8_base);
            int showMax = Math.min(data.size(), albumColumns);
            int startIndex = directCount + songCount + musicAlbumCount;
            for (int i = 0; i < showMax; i++) {
                // 遍历所有的歌手，复用
                FlowSingerInfo item = data.get(i);
                if (i < gridLayout.getChildCount()) {
                    View view = gridLayout.getChildAt(i);
                    if (view instanceof FlowSingerItem) {
                        FlowSingerItem singerItem = (FlowSingerItem) view;
                        bindSingerItem(singerItem, item);
                        singerItem.setIndex(i + startIndex + 1);
                        continue;
                    } else {
                        // 好几个项本是歌手但突然有个不是，那么之后的不用试了，都不是歌手
                        gridLayout.removeViewsInLayout(i, gridLayout.getChildCount() - i);
                    }
                }
                FlowSingerItem singerItem = new FlowSingerItem(rootView.getContext());
                singerItem.setIndex(i + startIndex + 1);
                bindSingerItem(singerItem, item);
                addGridItem(singerItem, i, space, albumColumns, gridLayout);
            }
            fillGridSpaces(gridLayout, showMax, rootView, albumColumns, space);
        }

        void bindSingerItem(FlowSingerItem item, FlowSingerInfo singerInfo) {
            item.setBasicInfo(singerInfo.singerName);
            item.loadCover2(fragment, singerInfo.singerImg);
            item.setTabTag("0");
            item.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()) {
                    openSingerDetail(singerInfo);
                }
                EventCollector.getInstance().onViewClicked(v);
            });
            // 检测播放状态
            FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
            // The playing album id must be this singerId, and its from value must be "singer-"
            // plus the string form of SingerOrderType.Hot, the order onQuickPlay uses. The item
            // then shows playing only while playback is active.
            boolean isCurPlaying = (albumInfo != null)
                    && albumInfo.id.equals(singerInfo.singerId)
                    && TextUtils.equals(albumInfo.from, "singer-" + FlowMusicEnum.SingerOrderType.Hot);
            item.setIsPlaying(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying() && isCurPlaying);
            item.setOnQuickPlayListener(v -> onQuickPlay(singerInfo, v));
            SearchReportHelper.reportClickDelayed(SingerBlockHolder.class, item, singerInfo, trackTags);
        }

        /**
         * Builds a singer quick-play bean in Hot order, only when canClickNow() allows the tap.
         */
        private void onQuickPlay(FlowSingerInfo singerInfo, View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (FlowUIUtils.canClickNow()) {
                QuickPlayFeedItem item = FlowBeanUtils.buildSingerQuickPlayBean(singerInfo.singerId, FlowMusicEnum.SingerOrderType.Hot, singerInfo.singerName, singerInfo.singerImg);
                viewModel.quickPlay(item, null);
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    }

    /**
     * Music-album block: a card tap opens the song-list detail, quick play uses the inherited
     * playlist bean, and the bar selects type "2".
     */
    public class MusicBlockHolder extends AlbumBlockHolder {
        public MusicBlockHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        void onBarClick(View v) {
            // No collector calls here, because the bar listener set in AlbumBlockHolder already
            // wraps this call.
            viewModel.currentTabLiveData.setValue(viewModel.getTypeIndex("2"));
        }

        @Override
        int getDefaultCover() {
            return R.mipmap.flow_music_cover_default;
        }

        @Override
        void openItem(FlowAlbumInfo info, int position) {
            // 歌单
            openAlbumDetail(info);
        }
    }

    /**
     * Podcast block: a card tap opens the radio-list detail, which refuses unplayable albums with
     * a toast, and the bar selects type "4".
     */
    public class PodcastBlockHolder extends AlbumBlockHolder {
        public PodcastBlockHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        void onBarClick(View v) {
            viewModel.currentTabLiveData.setValue(viewModel.getTypeIndex("4"));
        }

        @Override
        int getDefaultCover() {
            return R.mipmap.flow_podcast_cover_default;
        }

        @Override
        void openItem(FlowAlbumInfo info, int position) {
            // 播客
            openPodcastDetail(info);
        }
    }

    /**
     * Broadcast block: cards open no detail page. A card tap and its play button both start
     * playback from the current broadcast list at the card's position and differ only in the last
     * flag.
     */
    public class BroadcastBlockHolder extends AlbumBlockHolder {
        public BroadcastBlockHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        void onBarClick(View v) {
            viewModel.currentTabLiveData.setValue(viewModel.getTypeIndex("5"));
        }

        @Override
        int getDefaultCover() {
            return R.mipmap.flow_broadcast_cover_default;
        }

        @Override
        void openItem(FlowAlbumInfo info, int position) {
            // 广播
            FlowResult<FlowSearchMixedContentList> result = viewModel.mixedResultLiveData.getValue();
            List<FlowBroadcastAlbumInfo> broadcastAlbumList;
            // A missing LiveData value or data object throws inside the try, and the tap is
            // ignored. position equals the index in broadcastAlbumList because cards are bound
            // from the head of that list.
            try {
                broadcastAlbumList = result.data.broadcastAlbumList;
            } catch (NullPointerException e) {
                return;
            }
            // false for a card tap; quickPlayItem passes true.
            viewModel.playBroadcastAlbum(broadcastAlbumList, position, false);
        }

        @Override
        void quickPlayItem(FlowAlbumInfo item, int position) {
            // 广播
            FlowResult<FlowSearchMixedContentList> result = viewModel.mixedResultLiveData.getValue();
            List<FlowBroadcastAlbumInfo> broadcastAlbumList;
            try {
                broadcastAlbumList = result.data.broadcastAlbumList;
            } catch (NullPointerException e) {
                return;
            }
            // Same lookup as openItem. The item argument is not used; playback is chosen by
            // position alone.
            viewModel.playBroadcastAlbum(broadcastAlbumList, position, true);
        }
    }
}
