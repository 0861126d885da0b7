/*
 * Shows a podcast's episode list inside a pull-to-refresh layout and keeps each row's playing
 * highlight in step with the player. setData copies entries into the shared items list, which
 * PodcastAdapter reads for both its count and its binding. bindListeners wires the refresh
 * callbacks and, given a fragment and view model, observes their play-state and skin LiveData.
 * Those observers do not rebind rows; they send a PlayStateSignal or SkinChangedSignal payload
 * over the visible range, so only the wave, focus and colours are touched. A callback stored
 * through postPendingAction runs once, the next time the list comes to rest after scrolling.
 */
package com.tencent.wecarflow.newui.detailpage.podcast.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.base.ScrollListeners;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.newui.access.FlowAccessItemList;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.widget.CompletionListener;
import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;
import com.tencent.wecarflow.newui.widget.PlaybackListener;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowPodcastDetailList extends FlowAccessItemList {
    private SmartRefreshLayout refreshLayout;
    private FlowRecyclerView recyclerView;
    private InflatingAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ItemClickListener itemClickListener;
    /**
     * Holds the OnLoadMoreListener; when set, bindListeners enables load-more and finishRefreshing
     * ends the load-more animation.
     */
    private OnLoadMoreListener refreshListener;
    /**
     * Holds the OnRefreshListener; when set, bindListeners enables pull-to-refresh and
     * finishLoadingMore ends the refresh animation.
     */
    private OnRefreshListener loadMoreListener;
    private Fragment fragment;
    private FlowBaseViewModel viewModel;
    private String emptyText = "";
    private PlaybackListener itemCallback;
    /**
     * Backing data shared with PodcastAdapter; the adapter's item count is its size, and only
     * setData replaces its contents.
     */
    private List<PodcastEntry> items = new ArrayList<>();

    private CompletionListener actionCallback = null;
    /**
     * Read by getItemLayout to pick the row layout; starts as podcast and can be replaced by the
     * itemType XML attribute.
     */
    private String itemType = "podcast";

    public FlowPodcastDetailList(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public FlowPodcastDetailList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FlowPodcastDetailList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void parseAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowPodcastDetailList);
        String displayType = typedArray.getString(R.styleable.FlowPodcastDetailList_itemType);
        // A missing or empty attribute keeps the podcast default.
        if (!TextUtils.isEmpty(displayType)) {
            this.itemType = displayType;
        }
        typedArray.recycle();

    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Inflation comes first so the findViewById calls below can find refreshLayout and
        // recyclerView, and attributes are parsed before getItemLayout so a custom itemType takes
        // effect.
        LayoutInflater.from(context).inflate(R.layout.flow_podcast_detail_list, this);
        if (attrs != null) {
            parseAttributes(context, attrs);
        }
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Any itemType other than podcast yields 0 here.
        int layoutId = getItemLayout();
        adapter = new PodcastAdapter(recyclerView, layoutId);
        // Screen type 3 attaches the adapter through setPaddingAdapter; every other screen type
        // attaches it directly.
        if (DeviceUtils.getScreenType() == 3) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        super.addAccessCommonViews();
    }

    private void notifyDataChanged() {
        // Full rebind of every row, after which the registered PlaybackListener, if any, is told
        // onPause.
        this.adapter.notifyDataSetChanged();
        if (this.itemCallback != null) {
            this.itemCallback.onPause();
        }
    }

    /**
     * Empty marker classes used as change payloads; the adapter tells them apart with instanceof,
     * so a fresh instance per notification is enough.
     */
    private static class PlayStateSignal {}

    private static class SkinChangedSignal {}

    private void refreshVisibleItems(Object signal) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int positionFirstVisible = layoutManager.findFirstVisibleItemPosition();
        int positionLastVisible = layoutManager.findLastVisibleItemPosition();
        LogUtils.info("FloPodcastDetailList", "positionFirstVisible:" + positionFirstVisible + " positionLastVisible:" + positionLastVisible);
        // When nothing is laid out yet, the whole list is covered instead; with 10 items that is
        // positions 0 to 9, and with no items the count comes to 0.
        if (positionFirstVisible == -1 || positionLastVisible == -1) {
            positionFirstVisible = 0;
            positionLastVisible = items.size() - 1;
        }

        // Count is inclusive of both ends, e.g. first 3 and last 7 give start 3 and count 5, each
        // row rebinding through the payload path.
        this.adapter.notifyItemRangeChanged(positionFirstVisible, positionLastVisible - positionFirstVisible + 1, signal);
    }

    @Override
    protected void setPageLoadCallback(PlaybackListener callback) {
        this.itemCallback = callback;
    }

    @Override
    protected void postPendingAction(CompletionListener callback) {
        // Only the latest callback is kept; a second call before the list goes idle replaces the
        // first.
        this.actionCallback = callback;
    }

    public void triggerPreAction() {
        if (this.itemCallback != null) {
            this.itemCallback.onPlay();
        }
    }

    @Override
    protected int getCurrentDataSize() {
        return items.size();
    }

    @Override
    protected boolean hasNextPage() {
        // Always reports another page.
        return true;
    }

    @Override
    protected String getTabTag() {
        return null;
    }

    public enum ClickType {
        CLICK_TYPE_ITEM,
    }

    public interface ItemClickListener {
        void onItemClick(ClickType type, int index);
    }


    public static class PodcastEntry {
        public FlowContentID fmId = null;
        public FlowContentID albumId = null;
        public String title = "";
        public String itemId = "";
        public long duration = 0;
        public boolean isVip = false;
        public boolean isValid = true;
        public int num = 0;
        public boolean isPaid = false;
        public String jumpUrl = "";
        public boolean isFree = false;
    }

    /**
     * Returns 0 for any type other than podcast.
     */
    protected int getItemLayout() {
        switch (itemType) {
            case "podcast":
                return R.layout.flow_detail_podcast_list_item;
            default:
                return 0;

        }
    }

    @Override
    protected FlowRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Stops the load-more animation with no delay, and only when a load-more callback was
     * registered.
     */
    public void finishRefreshing() {
        if (refreshListener != null) {
            refreshLayout.finishLoadMore(0);
        }
    }

    /**
     * Stops the refresh animation with no delay, and only when a refresh callback was registered.
     */
    public void finishLoadingMore() {
        if (loadMoreListener != null) {
            refreshLayout.finishRefresh(0);
        }
    }

    public void scrollToPosition(int position) {
        // Out-of-range positions are ignored, which covers every position when the list is empty.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        // Offset 0 puts the chosen row at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Stores the fragment, view model and callbacks, enables only the gestures whose callbacks are
     * non-null, then hooks up LiveData and scrolling. Each call adds new observers and another
     * scroll listener.
     */
    public void bindListeners(@NonNull Fragment fragment, @NonNull FlowBaseViewModel viewModel, OnLoadMoreListener refListener, OnRefreshListener loadListener, ItemClickListener listener) {
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.refreshListener = refListener;
        this.loadMoreListener = loadListener;
        this.itemClickListener = listener;
        if (refreshListener != null) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableAutoLoadMore(true);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The wrapper reads the field at call time, so it forwards to whatever
                    // callback was stored last.
                    if (refreshListener != null) {
                        refreshListener.onLoadMore(refreshLayout);
                    }
                }
            });
        }

        if (loadMoreListener != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableOverScrollDrag(true);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onRefresh(refreshLayout);
                    }
                }
            });
        }
        // Without a fragment or view model only the gestures are wired: no row refresh on play or
        // skin change, and no scroll listener, so a pending action is never run.
        if (fragment == null) {
            return;
        }
        if (viewModel == null) {
            return;
        }

        // getViewLifecycleOwner throws if the fragment has no view yet; both observers stop when
        // that view is destroyed.
        viewModel.mOnPlayLiveData.observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean playing) {
                refreshVisibleItems(new PlayStateSignal());
            }
        });

        viewModel.mSkinChanged.observe(fragment.getViewLifecycleOwner(), new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {
                refreshVisibleItems(new SkinChangedSignal());
            }
        });
        // This listener is what runs the pending action and reports scroll changes for
        // accessibility.
        this.recyclerView.addOnScrollListener(new FragmentScrollListener(fragment, true));
    }


    public void setData(List<PodcastEntry> data) {
        // A null or empty list leaves the current items on screen.
        if (BeanConverter.isCollectionNotEmpty(data)) {
            items.clear();
            items.addAll(data);
            notifyDataChanged();
        }
    }

    private class PodcastAdapter extends InflatingAdapter<RecyclerView.ViewHolder> {
        private int layoutRes = 0;
        public PodcastAdapter(RecyclerView recyclerView, int layoutRes) {
            super(recyclerView);
            this.layoutRes = layoutRes;
            // Asks InflatingAdapter for 30 rows of this layout up front, which onCreateViewHolder
            // later takes through pollHolder.
            this.inflateItems(layoutRes, 30);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        protected RecyclerView.ViewHolder createHolder(@NonNull View item, int type) {
            return new ItemViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
            // A null entry leaves the holder showing its previous content, though the bind is
            // still reported to EventCollector.
            PodcastEntry item = items.get(pos);
            if (item != null) {
                ItemViewHolder viewHolder = (ItemViewHolder)holder;
                viewHolder.data = item;
                viewHolder.bindData();
            }
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, pos, this.getItemId(pos));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
            // A prepared holder is used when one is available; otherwise the row is inflated
            // against the parent without being attached.
            RecyclerView.ViewHolder holder = pollHolder();
            if (holder != null) {
                return holder;
            }
            LogUtils.info("FlowPodcastDetailListAdapter", "miss cached view");
            View itemView = LayoutInflater.from(group.getContext()).inflate(layoutRes, group, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            // No payload means a full bind; with payloads only the signalled parts of the row are
            // updated.
            if (payloads.isEmpty()) {
                this.onBindViewHolder(holder, position);
            } else {
                LogUtils.info("FlowPodcastDetailListAdapter", "onBindViewHolder payloads:" + position);

                for (Object obj : payloads) {
                    if (obj instanceof PlayStateSignal) {
                        PodcastEntry item = items.get(position);
                        if (item == null) {
                            continue;
                        }
                        FlowContentID itemIdx = item.fmId;

                        FlowMediaBasicInfo currentMedia = FlowBizServiceProvider
                                .getFlowMediaPlay()
                                .getCurrentPlayingMediaInfo();
                        // Matches on the episode id alone, whereas bindData also requires the
                        // album id to match.
                        if (currentMedia != null && currentMedia.getId().equals(itemIdx)) {
                            ItemViewHolder viewHolder = (ItemViewHolder)holder;
                            // The wave's running state is updated only on the matching row; the
                            // others just lose focus.
                            viewHolder.item.setPlaying(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
                            viewHolder.item.setFocus(true);
                        } else {
                            ItemViewHolder viewHolder = (ItemViewHolder)holder;
                            viewHolder.item.setFocus(false);
                        }
                    } else if (obj instanceof SkinChangedSignal) {
                        ItemViewHolder viewHolder = (ItemViewHolder)holder;
                        // 换肤资源刷新
                        viewHolder.item.bindWaveBackground();
                        viewHolder.item.bindCardBackground();
                    }
                }
            }
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, this.getItemId(position));
        }
    }

    private class FragmentScrollListener extends ScrollListeners.GlideScrollListener {
        public FragmentScrollListener(Fragment fr, boolean isPageScroll) {
            super(fr, isPageScroll);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Work is done only once scrolling has fully stopped.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            if (FlowPodcastDetailList.this.actionCallback != null) {
                LogUtils.info("FloPodcastDetailList", "onScrollStateChanged begin onAction.");
                FlowPodcastDetailList.this.actionCallback.onComplete();
                // Cleared after running, so each stored action fires at most once.
                FlowPodcastDetailList.this.actionCallback = null;
            }

            FlowAccessibilityHelper.getInstance().notifyScrollChange();
        }
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        private FlowPodcastDetailListItem item;
        private PodcastEntry data;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain a FlowPodcastDetailListItem with id item, or this cast
            // fails.
            item = (FlowPodcastDetailListItem) itemView.findViewById(R.id.item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (itemClickListener != null) {
                        // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while a
                        // row is being removed, and the listener receives it unchanged.
                        itemClickListener.onItemClick(ClickType.CLICK_TYPE_ITEM, getBindingAdapterPosition());
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }

        /**
         * Needs data to be set first, as onBindViewHolder does just before calling this.
         */
        public void bindData() {
            item.setIndex(data.num);
            item.setTitle(data.title);
            item.setDuration(CommonUtils2.formatDurationShort(data.duration));
            item.setEnabled(data.isValid);

            {
                FlowContentID itemIdx = data.fmId;

                FlowMediaBasicInfo currentMedia = FlowBizServiceProvider
                        .getFlowMediaPlay()
                        .getCurrentPlayingMediaInfo();
                FlowPlayingAlbumInfo currentAlbum = FlowBizServiceProvider
                        .getFlowMediaPlay()
                        .getCurrentPlayingAlbumInfo();
                // A row shows as playing only when both the episode id and the album id match the
                // player's current ones.
                if (currentMedia != null && currentMedia.getId().equals(itemIdx)
                        && currentAlbum != null && currentAlbum.id.equals(data.albumId)) {
                    // Wave animation follows the player's actual play state, so a paused episode
                    // keeps focus while its wave stops.
                    item.setPlaying(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
                    item.setFocus(true);
                } else {
                    item.setFocus(false);
                }
            }

            // 设置换肤对应的背景
            item.bindWaveBackground();

            // 设置换肤对应的选择框背景
            item.bindCardBackground();
        }

    }
}
