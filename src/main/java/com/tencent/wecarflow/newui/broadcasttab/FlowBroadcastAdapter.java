/*
 * Shows the broadcast tab as a vertical list of horizontal card lines, each holding either
 * broadcasts or provinces. The constructor starts building the row views ahead of time, keyed by
 * view type, and onCreateViewHolder takes from that pool before inflating on demand. The list is
 * refreshed only once both the data has arrived through setData and inflation has finished, in
 * whichever order these happen. Bound holders observe the page view model's play-state and skin
 * LiveData to update their cards. Card clicks either route to other pages or start playback
 * through the view model.
 */
package com.tencent.wecarflow.newui.broadcasttab;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowProvinceInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.widget.BroadcastFeedConverter;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonCardLine;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

public class FlowBroadcastAdapter extends InflatingAdapter<RecyclerView.ViewHolder> {
    /**
     * Used for three things: hiding the loading indicator, giving the view lifecycle that owns
     * every holder observer, and loading cover images.
     */
    private final FlowBaseFragment fragment;
    private final FlowBroadcastTabPageVM pageVM;
    /**
     * Replaced as a whole by setData. Its size is the item count, so nothing is shown before the
     * first non-empty list arrives.
     */
    private final List<FlowBroadcastItem> items = new ArrayList<>();
    /**
     * Set by onInflateComplete. Both that method and setData check the other's condition, so
     * whichever of the two finishes second triggers the one refresh.
     */
    private boolean viewsReady = false;

    public FlowBroadcastAdapter(@NonNull FlowBaseFragment fragment,
                                @NonNull FlowBroadcastTabPageVM pageVM,
                                @NonNull RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
        this.pageVM = pageVM;

        // All three view types map to the same line layout, so province lines reuse the broadcast
        // line. The key is the view type's integer, which is what takeHolderByKey later receives
        // in onCreateViewHolder.
        List<Pair<Integer, Integer>> toInflate = new ArrayList<>();
        int resId;
        resId = R.layout.flow_broadcast_tab_broadcast_line;
        toInflate.add(new Pair<>(
                FlowBroadcastItem.ItemViewType.BORADCAST_LIST.getVale(), resId));
        toInflate.add(new Pair<>(
                FlowBroadcastItem.ItemViewType.TOP_LIST.getVale(), resId));
        toInflate.add(new Pair<>(
                FlowBroadcastItem.ItemViewType.PROVINCE_LIST.getVale(), resId));

        inflateKeyedItems(toInflate);
    }

    @Override
    protected void onInflateComplete() {
        viewsReady = true;
        // With no data yet there is nothing to show, and setData sends the refresh once data
        // arrives.
        if (items.size() > 0) {
            LogUtils.info("FlowBroadcastTabPageAdapter", "asyncInflateAllViewsFinished() -- all async views are ready, notify");
            // hideLoading is called only while the fragment is attached.
            if (fragment != null && fragment.isAdded()) {
                fragment.hideLoading();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.getVale();
    }

    /**
     * Wraps a view that was inflated ahead of time. TOP_LIST shares BroadcastListViewHolder with
     * BORADCAST_LIST, and any other view type yields null.
     */
    @Override
    public RecyclerView.ViewHolder createHolder(@NonNull View v, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == FlowBroadcastItem.ItemViewType.BORADCAST_LIST.getVale()) {
            holder = new BroadcastListViewHolder(v);
        } else if (viewType == FlowBroadcastItem.ItemViewType.PROVINCE_LIST.getVale()) {
            holder = new ProvinceListViewHolder(v);
        } else if (viewType == FlowBroadcastItem.ItemViewType.TOP_LIST.getVale()) {
            holder = new BroadcastListViewHolder(v);
        }
        return holder;
    }

    public void setData(List<FlowBroadcastItem> data) {
        // A list that fails isCollectionNotEmpty is dropped: the previous items stay on screen and
        // the loading indicator is not hidden by this call.
        if (BeanConverter.isCollectionNotEmpty(data)) {
            items.clear();
            items.addAll(data);
            // If inflation is still running, the data is only stored, and onInflateComplete shows
            // it later.
            if (viewsReady) {
                LogUtils.info("FlowBroadcastTabPageAdapter", "setData() -- all async views are ready, notify");
                if (fragment != null && fragment.isAdded()) {
                    fragment.hideLoading();
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtils.info("FlowBroadcastTabPageAdapter", "onBindViewHolder:" + position);
        long time = SystemClock.elapsedRealtime();

        if (holder instanceof ProvinceListViewHolder) {
            ((ProvinceListViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof BroadcastListViewHolder) {
            ((BroadcastListViewHolder) holder).bind(items.get(position));
        }

        LogUtils.info("FlowBroadcastTabPageAdapter", "onBindViewHolder cost:" + (SystemClock.elapsedRealtime() - time));
        // The binding is reported to the event collector after the holder is filled. Fallback
        // placeholder holders are reported too, even though they are never bound.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view inflated ahead of time is used when one exists for this type. Otherwise the line
        // layout is inflated synchronously below.
        RecyclerView.ViewHolder holder = takeHolderByKey(viewType);
        if (holder != null) {
            return holder;
        }

        LogUtils.info("FlowBroadcastTabPageAdapter", "miss cached holder:" + viewType);

        if (viewType == FlowBroadcastItem.ItemViewType.TOP_LIST.getVale()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_broadcast_tab_broadcast_line, parent, false);
            return new BroadcastListViewHolder(view);
        } else if (viewType == FlowBroadcastItem.ItemViewType.BORADCAST_LIST.getVale()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_broadcast_tab_broadcast_line, parent, false);
            return new BroadcastListViewHolder(view);
        } else if (viewType == FlowBroadcastItem.ItemViewType.PROVINCE_LIST.getVale()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_broadcast_tab_broadcast_line, parent, false);
            return new ProvinceListViewHolder(view);
        } else {
            // An unknown view type gets an empty placeholder view, so this method never returns
            // null.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }

    /**
     * Holds one line of broadcast cards, and is used for both BORADCAST_LIST and TOP_LIST rows.
     */
    public class BroadcastListViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item most recently bound. The observers and click listeners read it each time they
         * run, so they always act on the current item rather than the one present when they were
         * created.
         */
        public FlowBroadcastItem item;

        /**
         * Clears every card when playback stops. When playback is active, it marks only the card
         * whose broadcast id equals the current album id. Example: 6 cards, 4 broadcasts, and the
         * playing id matches broadcast 2; card 2 is marked, cards 0, 1 and 3 are cleared, and
         * cards 4 and 5 are left alone.
         */
        private final Observer<Boolean> playingObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlaying) {
                if (!isPlaying) {
                    List<FlowCommonCard> cards = cardLine.getCards();
                    for (int index = 0; index < cards.size(); index++) {
                        cards.get(index).setPlaying(false);
                    }
                } else {
                    FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                    // With no current album info, every card keeps its earlier playing state.
                    if (playingAlbumInfo != null) {
                        List<FlowCommonCard> cards = cardLine.getCards();
                        List<FlowBroadcastInfo> broadcasts = item.broadcastList;
                        for (int index = 0; index < cards.size(); index++) {
                            if (index < broadcasts.size()) {
                                if (broadcasts.get(index).id.equals(playingAlbumInfo.id)) {
                                    cards.get(index).setPlaying(true);
                                } else {
                                    cards.get(index).setPlaying(false);
                                }
                            }
                        }
                    }
                }
            }
        };

        /**
         * After a skin change, the default cover is set again on every card so the placeholder
         * follows the new resources.
         */
        private final Observer<Resources> skinObserver = new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {
                List<FlowCommonCard> cards = cardLine.getCards();
                List<FlowBroadcastInfo> broadcasts = item.broadcastList;
                for (int index = 0; index < cards.size(); index++) {
                    cards.get(index).setDefaultImage(R.mipmap.flow_broadcast_cover_default);
                }
            }
        };

        private FlowCommonCardLine cardLine;

        public BroadcastListViewHolder(View itemView) {
            super(itemView);
            cardLine = itemView.findViewById(R.id.common_card_line);
        }

        /**
         * The screen width and two spacing resource ids go into calcDefaultCardLayout. The three
         * values it returns are passed, in order, to setContent together with the line title, the
         * 8-base spacing in pixels and the more-click listener.
         */
        private void bindCardLine() {
            int space10 = R.dimen.flow_space_10_base;
            int space8 = R.dimen.flow_space_8_base;
            Triple<Integer, Integer, Integer> layInfo = FlowUIUtils.calcDefaultCardLayout(
                    ScreenUtils2.getScreenWidth(), space10, space8);
            int lineSize = layInfo.getFirst();
            int showCount = layInfo.getSecond();
            int coverSize = layInfo.getThird();
            cardLine.setContent(item.listBaseInfo.title, lineSize, showCount, coverSize,
                    FlowUIUtils.getDimensionPx(space8), moreClickListener);

            // LiveData refuses an observer that is already registered with a different owner.
            // Removing it first lets a rebind, or a recreated fragment view, register it again
            // without an exception, and keeps just one registration per LiveData.
            pageVM.mOnPlayLiveData.removeObserver(playingObserver);
            pageVM.mOnPlayLiveData.observe(fragment.getViewLifecycleOwner(), playingObserver);

            pageVM.mSkinChanged.removeObserver(skinObserver);
            pageVM.mSkinChanged.observe(fragment.getViewLifecycleOwner(), skinObserver);
        }

        /**
         * True only if this broadcast is the current album and playback is active, so a paused
         * current broadcast counts as not playing.
         */
        private boolean isInfoPlaying(FlowBroadcastInfo broadcast) {
            FlowPlayingAlbumInfo currentAlbum = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
            if (currentAlbum != null && broadcast.id.equals(currentAlbum.id)) {
                return FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            }
            return false;
        }

        /**
         * Cards beyond the broadcast count are hidden. Hidden cards only ever come after visible
         * ones, so the displayed index is the position plus one: 1, 2, 3 and so on.
         */
        private void bindCards() {
            FlowCommonCardLine cardLine = (FlowCommonCardLine) itemView.findViewById(R.id.common_card_line);
            List<FlowCommonCard> cards = cardLine.getCards();
            int showIndex = 0;
            for (int index = 0; index < cards.size(); index++) {
                if (index >= item.broadcastList.size()) {
                    cards.get(index).setVisibility(View.GONE);
                } else {
                    FlowCommonCard card = cards.get(index);
                    card.setVisibility(View.VISIBLE);
                    card.setIndex(++showIndex);

                    FlowBroadcastInfo broadcast = item.broadcastList.get(index);
                    card.setTitle(broadcast.title);
                    card.setDefaultImage(R.mipmap.flow_broadcast_cover_default);
                    card.loadCover(fragment, broadcast.cover);
                    // Opens the broadcast player page first. Playback starts only when this
                    // broadcast is not already playing, so reopening a playing broadcast does not
                    // restart it.
                    card.setOnClickCardListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            // When canClickNow returns false the click does nothing, but it is
                            // still reported to the event collector.
                            if (FlowUIUtils.canClickNow()) {
                                HashMap<String, Object> bundle = new HashMap<>();
                                bundle.put("moduleType", item.listBaseInfo.moduleType.getValue());
                                bundle.put("moduleSubType", "");
                                bundle.put("sourceInfo", broadcast.id.getId());
                                bundle.put("jumpType", 1);

                                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_player_broadcast", bundle);

                                // 判断当前是否正在播放该广播，如果没在播放则进行推送播放
                                if (!isInfoPlaying(broadcast)) {
                                    QuickPlayFeedItem feedItem = FlowBeanUtils.buildBroadcastQuickPlayBean(broadcast);
                                    pageVM.quickPlay(feedItem, null);
                                    // Besides the single item being played, the whole line's
                                    // broadcasts, converted to feed items, are handed to the
                                    // channel manager.
                                    BroadcastChannelManager.getInstance().setBroadcastList(BroadcastFeedConverter.convertToFeedItems(item.broadcastList));
                                }
                            }
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    });
                    // The play button starts playback every time, even for the broadcast already
                    // playing, and does not navigate anywhere.
                    card.setOnClickPlayListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            if (FlowUIUtils.canClickNow()) {
                                QuickPlayFeedItem feedItem = FlowBeanUtils.buildBroadcastQuickPlayBean(broadcast);
                                pageVM.quickPlay(feedItem, null);
                                BroadcastChannelManager.getInstance().setBroadcastList(BroadcastFeedConverter.convertToFeedItems(item.broadcastList));
                            }
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    });
                    // Starts cleared. The real highlight comes from playingObserver once bind
                    // pushes the play state.
                    card.setPlaying(false);
                }
            }
        }

        public void bind(FlowBroadcastItem adapterItem) {

            // A holder is bound again whenever it is given a different item. A repeated call with
            // the same item is ignored.
            if (item == adapterItem) {
                return;
            }
            item = adapterItem;
            bindCardLine();
            bindCards();
            // LiveData dispatches on every setValue, even when the value is unchanged. Setting
            // true therefore reruns every registered playingObserver, including this holder's new
            // one, so the highlight for the new item is worked out again.
            if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                pageVM.mOnPlayLiveData.setValue(true);
            }
        }

        /**
         * Opens the sheet page for the whole line using the line's source info, title and module
         * type, with both province fields empty.
         */
        private final View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()) {
                    HashMap<String, Object> bundle = new HashMap<>();
                    bundle.put("sourceInfo", item.listBaseInfo.sourceInfo);
                    bundle.put("title", item.listBaseInfo.title);
                    bundle.put("moduleType", item.listBaseInfo.moduleType.getValue());
                    bundle.put("provinceName", "");
                    bundle.put("provinceId", "");
                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_broadcast_sheet", bundle);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        };
    }

    /**
     * Holds one line of province cards using the same layout. Its cards show covers with no play
     * button and no visible title, and it observes only skin changes, not play state.
     */
    public class ProvinceListViewHolder extends RecyclerView.ViewHolder {
        public FlowBroadcastItem item;

        private final Observer<Resources> skinObserver = new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {
                List<FlowCommonCard> cards = cardLine.getCards();
                for (int index = 0; index < cards.size(); index++) {
                    cards.get(index).setDefaultImage(R.mipmap.flow_broadcast_cover_default);
                }
            }
        };

        private FlowCommonCardLine cardLine;

        public ProvinceListViewHolder(View itemView) {
            super(itemView);
            cardLine = itemView.findViewById(R.id.common_card_line);
        }

        private void bindCardLine() {
            int space10 = R.dimen.flow_space_10_base;
            int space8 = R.dimen.flow_space_8_base;
            Triple<Integer, Integer, Integer> layInfo = FlowUIUtils.calcDefaultCardLayout(
                    ScreenUtils2.getScreenWidth(), space10, space8);
            int lineSize = layInfo.getFirst();
            int showCount = layInfo.getSecond();
            int coverSize = layInfo.getThird();
            cardLine.setContent(item.listBaseInfo.title, lineSize, showCount, coverSize,
                    FlowUIUtils.getDimensionPx(space8), moreClickListener);

            // Removing before observing follows the same registration rule as in
            // BroadcastListViewHolder.bindCardLine.
            pageVM.mSkinChanged.removeObserver(skinObserver);
            pageVM.mSkinChanged.observe(fragment.getViewLifecycleOwner(), skinObserver);
        }

        private void bindCards() {
            FlowCommonCardLine cardLine = (FlowCommonCardLine) itemView.findViewById(R.id.common_card_line);
            List<FlowCommonCard> cards = cardLine.getCards();
            int showIndex = 0;
            for (int index = 0; index < cards.size(); index++) {
                // Cards beyond the province count are hidden. Visible cards are numbered from 1,
                // as in the broadcast line.
                if (index >= item.provinceList.size()) {
                    cards.get(index).setVisibility(View.GONE);
                } else {
                    FlowCommonCard card = cards.get(index);
                    card.setVisibility(View.VISIBLE);
                    card.hidePlayButton();
                    card.setIndex(++showIndex);
                    FlowProvinceInfo province = item.provinceList.get(index);
                    card.setDefaultImage(R.mipmap.flow_broadcast_cover_default);
                    card.loadCover(fragment, province.cover);
                    // The name is set and then hidden, so it is still used as the click's title
                    // and province name.
                    card.setTitle(province.name);
                    card.hideTitle();
                    // Opens the broadcast sheet narrowed to this province, using its source info,
                    // id and name together with the line's module type.
                    card.setOnClickCardListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            if (FlowUIUtils.canClickNow()) {
                                HashMap<String, Object> bundle = new HashMap<>();
                                bundle.put("sourceInfo", province.id.getSourceInfo());
                                bundle.put("title", province.name);
                                bundle.put("moduleType", item.listBaseInfo.moduleType.getValue());
                                bundle.put("provinceName", province.name);
                                bundle.put("provinceId", province.id.getId());

                                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_broadcast_sheet", bundle);
                            }
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    });
                    // Province cards never show a playing state, because this holder registers no
                    // play-state observer.
                    card.setPlaying(false);
                }
            }
        }

        public void bind(FlowBroadcastItem adapterItem) {
            // This follows the same rebind rule as BroadcastListViewHolder.bind.
            if (item == adapterItem) {
                return;
            }
            item = adapterItem;
            bindCardLine();
            bindCards();
        }

        /**
         * Opens the category page with the line title and an empty province list value.
         */
        private final View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()) {
                    HashMap<String, Object> bundle = new HashMap<>();
                    bundle.put("provinceList", "");
                    bundle.put("title", item.listBaseInfo.title);
                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_broadcast_category", bundle);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        };
    }
}
