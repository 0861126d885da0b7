/*
 * Lists singer cards in a grid backed by singerList, which the inner adapter reads for both its
 * count and each bind. Data enters only through appendSingers and clearSingers, and each sends the
 * matching adapter notification. Each bound card reports taps and quick-play taps to the
 * PageChangeListener set through setAction. When the card's singer is the one now playing from the
 * hot-singer source, it also marks itself playing and calls onItemSelected. Load-more on the
 * refresh layout calls onReset on the same listener, and finishLoading closes that state. The
 * fragment and tab tag are read at bind and access-query time, so set them before data arrives.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.access.FlowAccessCardList;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowSingerItemList extends FlowAccessCardList {

    private final List<FlowSingerInfo> singerList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private FlowRecyclerView recyclerView;
    private SingerAdapter adapter;
    private String tabTag;
    private Fragment fragment;
    private PageChangeListener action;

    public FlowSingerItemList(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_singer_item_list, this);

        recyclerView = findViewById(R.id.singer_list_recycler_view);
        refreshLayout = findViewById(R.id.singer_list_refresh_layout);
        adapter = new SingerAdapter(recyclerView);

        // The column count comes from the screen width less twice the base side spacing; the same
        // count drives both the grid and its spacing decoration, so columns and gaps agree.
        int spanCount = FlowUIUtils
                .getCardCount((int) (ScreenUtils2.getScreenWidth()
                        - getResources().getDimension(R.dimen.flow_space_10_base) * 2.0F));
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpaceDecoration(spanCount));

        // Screen type 3 also installs the adapter through the recycler view's setPaddingAdapter
        // path.
        if (DeviceUtils.getScreenType() == 3) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        super.refreshAccessCommonViews();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (action != null) {
            action.onReset();
        }
    }

    public void appendSingers(List<FlowSingerInfo> singerInfoList) {
        // Lists that fail the non-empty check are dropped with no notification.
        if (BeanConverter.isCollectionNotEmpty(singerInfoList)) {
            singerList.addAll(singerInfoList);
            // Notifies an insert over the appended range. For example, 20
            // existing plus 10 new gives range 20 to 29.
            adapter.notifyItemRangeInserted(singerList.size() - singerInfoList.size(), singerInfoList.size());
        }
    }

    public void clearSingers() {
        singerList.clear();
        // A full data-set change is used because the removed range is not tracked item by item.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getCurrentDataSize() {
        return singerList.size();
    }

    @Override
    protected boolean hasMoreData() {
        return false;
    }

    @Override
    protected void requestLoadMore(PlaybackListener listener) {

    }

    @Override
    protected void runAfterScroll(CompletionListener listener) {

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

    public void setupRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // Load-more, not pull-down, is what triggers onRefresh here, so reaching the end of the
        // list calls action.onReset.
        refreshLayout.setOnLoadMoreListener(this::onRefresh);
    }

    public void finishLoading() {
        if (action != null) {
            // The delay of 0 ends the load-more state at once; without an action set, the state is
            // left as it is.
            refreshLayout.finishLoadMore(0);
        }
    }

    public void refreshItem(int index) {
        adapter.notifyItemChanged(index);
    }

    public FlowRecyclerView getRecycleView() {
        return recyclerView;
    }

    public void setAction(PageChangeListener action) {
        this.action = action;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }

    public FlowSingerItemList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowSingerItemList(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public class SingerViewHolder extends RecyclerView.ViewHolder {
        FlowSingerItem item;

        public SingerViewHolder(FlowSingerItem item) {
            super(item);
            this.item = item;
        }

        private void onItemClick(int position, View view) {
            // The collector's before and after hooks run around every tap, even when canClickNow
            // rejects it and no action is called.
            EventCollector.getInstance().onViewClickedBefore(view);
            if (FlowUIUtils.canClickNow() && action != null) {
                action.onItemChanged(position);
            }
            EventCollector.getInstance().onViewClicked(view);
        }

        private void onQuickPlayClick(int position, View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (FlowUIUtils.canClickNow() && action != null) {
                action.onItemRemoved(position);
            }
            EventCollector.getInstance().onViewClicked(view);
        }

        void bind(FlowSingerInfo singerInfo, int position) {
            item.setBasicInfo(singerInfo.singerName);
            item.loadCover2(fragment, singerInfo.singerImg);
            // The index is 1-based: adapter position 0 gives 1. While the holder has no adapter
            // position, NO_POSITION (-1) gives 0.
            item.setIndex(getBindingAdapterPosition() + 1);
            // The position is captured at bind time; appendSingers only adds at the end, so
            // earlier positions stay valid until clearSingers forces a full rebind.
            item.setOnClickListener(v -> onItemClick(position, v));

            FlowPlayingAlbumInfo currentSinger = FlowBizServiceProvider.getFlowMediaPlay()
                    .getCurrentPlayingAlbumInfo();
            // A card counts as current only when the playing album id matches the singer id and
            // its source string equals "singer-" followed by the Hot order type.
            boolean inList = currentSinger != null && currentSinger.id.equals(singerInfo.singerId)
                    && TextUtils.equals(currentSinger.from, "singer-" + FlowMusicEnum.SingerOrderType.Hot);
            // The playing look also needs playback to be active, but onItemSelected below fires
            // for the current singer even while paused.
            item.setIsPlaying(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying() && inList);
            if (inList && action != null) {
                action.onItemSelected(position);
            }

            item.setOnQuickPlayListener(v -> onQuickPlayClick(position, v));

            VideoReportHelper.reportElementWithParamsDelayed(SingerViewHolder.class, item, singerInfo, null);

        }
    }

    private class SingerAdapter extends InflatingAdapter<SingerViewHolder> {
        public SingerAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            // Pre-inflates 20 item views; createHolder casts each root view to FlowSingerItem, so
            // that layout's root must be one.
            inflateItems(R.layout.flow_singer_list_item, 20);
        }

        @Override
        public int getItemCount() {
            return singerList.size();
        }

        @Override
        protected RecyclerView.ViewHolder createHolder(@NonNull View view, int viewType) {
            return new SingerViewHolder((FlowSingerItem) view);
        }

        @Override
        public void onBindViewHolder(@NonNull SingerViewHolder holder, int position) {
            FlowSingerInfo singerInfo = singerList.get(position);
            holder.bind(singerInfo, position);
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));

        }

        @NonNull
        @Override
        public SingerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A pre-inflated holder is used first; a fresh item is inflated into the parent only
            // when none is returned or it is of another type.
            RecyclerView.ViewHolder holder = pollHolder();
            if (holder instanceof SingerViewHolder) {
                return (SingerViewHolder) holder;
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.flow_singer_list_item, parent, false);

            FlowSingerItem item = view.findViewById(R.id.item);
            return new SingerViewHolder(item);
        }
    }

    private static class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;

        GridSpaceDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Gaps are split so every column gets the same total horizontal offset. With spanCount
            // 3 and a scaled space of 48, column 0 gets left 0 and right 32, column 1 gets 16 and
            // 16, and column 2 gets 32 and 0, each summing to 32.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            int space = ScreenAdapter2.getInstance().scaleSize(48);

            outRect.left = space * column / spanCount;
            outRect.right = space - space * (column + 1) / spanCount;

            // Every row except the first gets the full gap above it.
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
