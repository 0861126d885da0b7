/*
 * Drives the music tab as a vertical list of six fixed rows (daily picks, charts, singers, radio,
 * new tracks, playlist categories), each a horizontal line of cards built from one recommendation
 * module. Row views are inflated ahead of time, and the list stays empty until both a data set has
 * arrived and inflation has finished. Whichever of the two comes last hides the loading view and
 * then refreshes everything. Each row's holder reports how many cards it built, so card numbering
 * runs on from row to row. All holders share the view model for quick play and for play-state and
 * skin updates.
 */
package com.tencent.wecarflow.newui.musictab;

import static com.tencent.wecarflow.bizsdk.content.FlowMusicContent.MusicRecommendInputParamsV2.CONTENT_TYPE_CATEGORY;
import static com.tencent.wecarflow.bizsdk.content.FlowMusicContent.MusicRecommendInputParamsV2.CONTENT_TYPE_DAILY_30;
import static com.tencent.wecarflow.bizsdk.content.FlowMusicContent.MusicRecommendInputParamsV2.CONTENT_TYPE_HOT_CHART;
import static com.tencent.wecarflow.bizsdk.content.FlowMusicContent.MusicRecommendInputParamsV2.CONTENT_TYPE_HOT_RADIO;
import static com.tencent.wecarflow.bizsdk.content.FlowMusicContent.MusicRecommendInputParamsV2.CONTENT_TYPE_HOT_SINGER;
import static com.tencent.wecarflow.bizsdk.content.FlowMusicContent.MusicRecommendInputParamsV2.CONTENT_TYPE_NEW_TRACK;

import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRecommendListV2;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.musictab.widget.FlowMusicCard;
import com.tencent.wecarflow.newui.musictab.widget.FlowMusicRecommendCardLine;
import com.tencent.wecarflow.newui.musictab.widget.FlowMusicTabCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonDialog;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

/**
 * Row positions are indexes into itemTypes, and view types are the ordinals of the content-type
 * enum. Both the inflation step and holder creation look rows up by those keys.
 */
public class FlowMusicTabPageAdapter extends InflatingAdapter<RecyclerView.ViewHolder> {
    /**
     * Supplies the loading-view control, the lifecycle owner for LiveData observers and the
     * image-loading context. Its activity also hosts the privacy dialog.
     */
    private final FlowBaseFragment fragment;
    /**
     * Shared by every holder: quick play goes through it, and its play-state and skin LiveData
     * drive the card highlighting and styling.
     */
    final FlowMusicTabVM viewModel;
    /**
     * Holds the last non-null data passed to setData. While it is null the adapter reports zero
     * rows, so no binding that reads it can run.
     */
    private FlowMusicRecommendListV2 recommendData;

    // 记录当前页面数据可以展示的条目
    private List<Pair<Integer, Integer>> itemTypes = new ArrayList<>();
    /**
     * Acts as the first offset in updateHolderPositions, so the top-list cards start at 4 (daily
     * cards are numbered 1 to 3 by their own bindCard).
     */
    private int dailyItemCount = 3; // 每日推荐条目数，继续支持推荐歌单和百万听单条目，所以固定传入3
    /**
     * Card counts of each row taken after its last bind. updateHolderPositions sums them so that
     * later rows number their cards after earlier ones. The category row is last, so no count is
     * kept for it.
     */
    private int topListItemCount = 0;
    private int singerItemCount = 0;
    private int radioItemCount = 0;
    private int newTrackItemCount = 0;

    /**
     * Set once inflation has completed. setData checks it to decide whether it may refresh right
     * away or must leave that to onInflateComplete.
     */
    private boolean asyncViewsReady = false;

    /**
     * The holder that last bound each module row. updateHolderPositions renumbers these after any
     * bind, because an earlier row's card count may have changed.
     */
    private BaseModuleHolder topListHolder;
    private BaseModuleHolder singerHolder;
    private BaseModuleHolder radioHolder;
    private BaseModuleHolder newTrackHolder;
    private BaseModuleHolder categoryHolder;

    /**
     * Registers the six rows in display order. This order fixes each row's position and must match
     * the summing order in updateHolderPositions, since the offsets assume charts follow daily,
     * singers follow charts, and so on. All six rows use the same common-line layout.
     */
    public FlowMusicTabPageAdapter(@NonNull FlowBaseFragment fragment,
        @NonNull FlowMusicTabVM viewModel, @NonNull final RecyclerView rv
    ) {
        super(rv);
        this.fragment = fragment;
        this.viewModel = viewModel;

        // 收集所有需要支持异步加载的view布局id
        // 注意：不要添加不异步加载的view布局id
        itemTypes.add(new Pair(CONTENT_TYPE_DAILY_30.ordinal(), R.layout.flow_music_tab_common_line));
        itemTypes.add(new Pair(CONTENT_TYPE_HOT_CHART.ordinal(), R.layout.flow_music_tab_common_line));
        itemTypes.add(new Pair(CONTENT_TYPE_HOT_SINGER.ordinal(), R.layout.flow_music_tab_common_line));
        itemTypes.add(new Pair(CONTENT_TYPE_HOT_RADIO.ordinal(), R.layout.flow_music_tab_common_line));
        itemTypes.add(new Pair(CONTENT_TYPE_NEW_TRACK.ordinal(), R.layout.flow_music_tab_common_line));
        itemTypes.add(new Pair(CONTENT_TYPE_CATEGORY.ordinal(), R.layout.flow_music_tab_common_line));

        // 这里会开始异步加载，所有view加载完成后会回调{@link #onInflateComplete}
        inflateKeyedItems(itemTypes);
    }

    /**
     * Data may arrive before or after inflation ends; whichever of this and setData comes second
     * triggers the refresh, after the loading view is hidden.
     */
    @Override
    protected void onInflateComplete() {
        // If no data has arrived yet, only the flag is set. A later setData will then notice it
        // and refresh.
        asyncViewsReady = true;
        if (recommendData != null) {
            LogUtils.info("FlowMusicTabPageAdapter", "asyncInflateAllViewsFinished() -- all async views are ready, notify");
            // The refresh is skipped when the fragment is not attached, so the loading view is
            // neither hidden nor replaced in that case.
            if (fragment != null && fragment.isAdded()) {
                fragment.hideLoadingThen(() -> notifyAsyncDataReady());
            }
        }
    }

    /**
     * Runs as the after-hide callback, so the rows appear only once the loading view is gone.
     */
    private void notifyAsyncDataReady() {
        notifyDataSetChanged();
    }

    /**
     * Returns 0 before any data arrives and 6 (one row per registered content type) after. Rows
     * are never dropped for empty modules, and a row with nothing valid to show simply keeps its
     * previous binding.
     */
    @Override
    public int getItemCount() {
        return recommendData != null ? itemTypes.size() : 0;
    }

    /**
     * Maps a row position straight to its content-type ordinal through itemTypes.
     */
    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position).first;
    }

    /**
     * Builds the holder class that matches a content-type key for a view the base adapter has
     * inflated. Unknown keys give null.
     */
    @Override
    public RecyclerView.ViewHolder createHolder(@NonNull View view, int key) {
        if (key == CONTENT_TYPE_DAILY_30.ordinal()) {
            return new DailyRecommendModuleHolder(view);
        } else if (key == CONTENT_TYPE_HOT_CHART.ordinal()) {
            return new TopListModuleHolder(view);
        } else if (key == CONTENT_TYPE_HOT_SINGER.ordinal()) {
            return new SingerModuleHolder(view);
        } else if (key == CONTENT_TYPE_HOT_RADIO.ordinal()) {
            return new MusicRadioModuleHolder(view);
        } else if (key == CONTENT_TYPE_NEW_TRACK.ordinal()) {
            return new NewTrackModuleHolder(view);
        } else if (key == CONTENT_TYPE_CATEGORY.ordinal()) {
            return new PlaylistModuleHolder(view);
        }
        return null;
    }

    /**
     * Binds one row from recommendData. Each typed holder gets its own module list, and the bind
     * also records the holder and its new card count so that card numbering can be redone across
     * all rows afterwards.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtils.info("FlowMusicTabPageAdapter", "onBindViewHolder:" + position);
        long st = SystemClock.elapsedRealtime();
        if (holder instanceof DailyRecommendModuleHolder) {
            // The daily row is formed by joining the daily-30, million-collections and
            // recommended-playlist lists in that order. bindDailyModules needs at least three
            // valid entries in the result, or it leaves the row as it was.
            List<FlowMusicRecommendListV2.RecommendModule> dailyRecommends = new ArrayList<>(3);
            dailyRecommends.addAll(recommendData.daily30ModuleList);
            dailyRecommends.addAll(recommendData.millionCollectionsModuleList);
            dailyRecommends.addAll(recommendData.recommendPlaylistModuleList);
            ((DailyRecommendModuleHolder)holder).bindDailyModules(dailyRecommends);
        } else if (holder instanceof TopListModuleHolder) {
            TopListModuleHolder topListModuleHolder = (TopListModuleHolder)holder;
            // Expects hotChartModuleList to hold at least one module and shows only the first. The
            // other single-module rows below follow the same rule with their own lists.
            topListModuleHolder.bindTopListModule(recommendData.hotChartModuleList.get(0));
            topListHolder = topListModuleHolder;
            // The count is read after binding, because setupCards may rebuild the card line with a
            // different number of cards, for example fewer cards than the layout allows when the
            // module has few items.
            topListItemCount = topListModuleHolder.getCardCount();
        } else if (holder instanceof SingerModuleHolder) {
            SingerModuleHolder singerModuleHolder = (SingerModuleHolder)holder;
            singerModuleHolder.bindSingerModule(recommendData.hotSingerModuleList.get(0));
            singerHolder = singerModuleHolder;
            singerItemCount = singerModuleHolder.getCardCount();
        } else if (holder instanceof MusicRadioModuleHolder) {
            MusicRadioModuleHolder musicRadioModuleHolder = (MusicRadioModuleHolder)holder;
            musicRadioModuleHolder.bindMusicRadioModule(recommendData.hotRadioModuleList.get(0));
            radioHolder = musicRadioModuleHolder;
            radioItemCount = musicRadioModuleHolder.getCardCount();
        } else if (holder instanceof NewTrackModuleHolder) {
            NewTrackModuleHolder newTrackModuleHolder = (NewTrackModuleHolder)holder;
            newTrackModuleHolder.bindNewTrackModule(recommendData.newTrackModuleList.get(0));
            newTrackHolder = newTrackModuleHolder;
            newTrackItemCount = newTrackModuleHolder.getCardCount();
        } else if (holder instanceof PlaylistModuleHolder) {
            PlaylistModuleHolder playlistModuleHolder = (PlaylistModuleHolder)holder;
            playlistModuleHolder.bindPlaylistModule(recommendData.categoryModuleList.get(0));
            categoryHolder = playlistModuleHolder;
        }
        // 绑定后各模块卡片数可能改变，重新计算index
        updateHolderPositions();
        LogUtils.info("FlowMusicTabPageAdapter", "onBindViewHolder cost:" + (SystemClock.elapsedRealtime() - st));
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    /**
     * Gives each row the first card number that follows every earlier row. For example, with 3
     * daily cards, 4 chart cards and 5 singer cards, the chart row starts at 3 + 1 = 4, the singer
     * row at 3 + 4 + 1 = 8 and the radio row at 3 + 4 + 5 + 1 = 13. A row whose holder has not
     * been bound yet is skipped until a later bind.
     */
    private void updateHolderPositions() {
        // 依次update各个holder的位置偏移
        if (topListHolder != null && dailyItemCount >= 0) {
            topListHolder.setCardIndexes(dailyItemCount + 1);
        }
        if (singerHolder != null && dailyItemCount >= 0 && topListItemCount >= 0) {
            singerHolder.setCardIndexes(dailyItemCount + topListItemCount + 1);
        }
        if (radioHolder != null && dailyItemCount >= 0 && topListItemCount >= 0 && singerItemCount >= 0) {
            radioHolder.setCardIndexes(dailyItemCount + topListItemCount + singerItemCount + 1);
        }
        if (newTrackHolder != null && dailyItemCount >= 0 && topListItemCount >= 0 && singerItemCount >= 0
            && radioItemCount >= 0) {
            newTrackHolder.setCardIndexes(dailyItemCount + topListItemCount + singerItemCount + radioItemCount + 1);
        }
        if (categoryHolder != null && dailyItemCount >= 0 && topListItemCount >= 0 && singerItemCount >= 0
            && radioItemCount >= 0 && newTrackItemCount >= 0) {
            categoryHolder.setCardIndexes(
                dailyItemCount + topListItemCount + singerItemCount + radioItemCount + newTrackItemCount + 1);
        }
    }

    /**
     * Prefers a holder created during pre-inflation. If none is cached for this type, it inflates
     * the common line right away on the calling thread. An unrecognised type gets a blank
     * placeholder holder so the method never returns null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        // Null here means no pre-inflated holder is available for this view type, for instance
        // because inflation has not finished or the cached one was already taken.
        RecyclerView.ViewHolder holder = takeHolderByKey(viewType);
        if (holder == null) {
            LogUtils.info("FlowMusicTabPageAdapter", "miss cached holder:" + viewType);
            // The radio, new-track and category branches return at once, while these first three
            // fall through to the shared null check. Either way a freshly inflated common line is
            // wrapped in the matching holder.
            if (viewType == CONTENT_TYPE_DAILY_30.ordinal()) {
                View commonLine = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_music_tab_common_line,
                    parent, false);
                holder = new DailyRecommendModuleHolder(commonLine);
            } else if (viewType == CONTENT_TYPE_HOT_CHART.ordinal()) {
                View commonLine = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_music_tab_common_line,
                    parent, false);
                holder = new TopListModuleHolder(commonLine);
            } else if (viewType == CONTENT_TYPE_HOT_SINGER.ordinal()) {
                View commonLine = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_music_tab_common_line,
                    parent, false);
                holder = new SingerModuleHolder(commonLine);
            } else if (viewType == CONTENT_TYPE_HOT_RADIO.ordinal()) {
                View commonLine = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_music_tab_common_line,
                    parent, false);
                return new MusicRadioModuleHolder(commonLine);
            } else if (viewType == CONTENT_TYPE_NEW_TRACK.ordinal()) {
                View commonLine = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_music_tab_common_line,
                    parent, false);
                return new NewTrackModuleHolder(commonLine);
            } else if (viewType == CONTENT_TYPE_CATEGORY.ordinal()) {
                View commonLine = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_music_tab_common_line,
                    parent, false);
                return new PlaylistModuleHolder(commonLine);
            }
        }
        // Reached only for view types outside the six known ordinals. An empty View stands in so
        // RecyclerView receives a non-null holder.
        if (holder == null) {
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                @NonNull
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
        return holder;
    }

    /**
     * Null data is ignored and the previous data kept. New data is always stored, but the visible
     * refresh happens here only when inflation is already complete and the fragment is attached.
     * Otherwise onInflateComplete picks it up later.
     */
    public void setData(FlowMusicRecommendListV2 data) {
        if (data != null) {
            recommendData = data;
            if (asyncViewsReady) {
                LogUtils.info("FlowMusicTabPageAdapter", "setData() -- all async views are ready, notify");
                // As in onInflateComplete, the loading view is hidden first and the full refresh
                // runs in its callback.
                if (fragment != null && fragment.isAdded()) {
                    fragment.hideLoadingThen(() -> notifyDataUpdated());
                }
            }
        }
    }

    private void notifyDataUpdated() {
        notifyDataSetChanged();
    }

    /**
     * The daily row takes a list of modules instead of one module: each card shows the first item
     * of one module, and the module's base-info name decides whether the card needs a privacy
     * check and where a tap leads.
     */
    private class DailyRecommendModuleHolder
        extends BaseModuleHolder<List<FlowMusicRecommendListV2.RecommendModule>, FlowMusicTabCommonCard> {
        public DailyRecommendModuleHolder(View view) {
            super(view);
        }

        /**
         * Cards named REC_DAILY_30 or REC_MILLION_COLLECTIONS need the personalisation setting to
         * be on. Other names run the action directly. A position outside the module list, or a
         * module with no items, runs nothing at all.
         */
        @Override
        protected void runAfterPrivacyCheck(int position, Runnable after) {
            if (position < module.size() && module.get(position).items.size() > 0) {
                String recommendItemType = module.get(position).baseInfo.name;
                if ("REC_DAILY_30".equals(recommendItemType)
                    || "REC_MILLION_COLLECTIONS".equals(recommendItemType)) {
                    // With personalisation already on, the action (detail navigation or quick
                    // play) runs at once.
                    if (PermissionPrivacyManager.INSTANCE.currentIndividuationStatus()) {
                        after.run();
                    } else {
                        // Offers to turn personalisation on. The left button enables it and then
                        // runs the pending action. The right button, a tap outside or a cancel
                        // just closes the dialog, and the action is dropped.
                        FlowCommonDialog.DialogConfig config = new FlowCommonDialog.ConfigBuilder()
                            .setCancelable(true).setTitle(ContextHolder2.getContext().getString(R.string.flow_recommend_mainpage_privacy_dialog_title))
                            .setContent(ContextHolder2.getContext().getString(R.string.flow_recommend_musicpage_privacy_dialog_content))
                            .setLeftText(ContextHolder2.getContext().getString(R.string.flow_recommend_mainpage_privacy_dialog_open))
                            .setRightText(ContextHolder2.getContext().getString(R.string.flow_recommend_mainpage_privacy_dialog_cancel))
                            .setNeedResize(true).setContentGravity(Gravity.CENTER).setResizeHeight(420).setResizeWidth(600)
                            .setContentTextColor(R.color.flow_common_white_60).setTitleTextColor(R.color.flow_common_white_90).setLeftTextEnableColor(R.color.flow_common_black_90)
                            .setRightBtnBgEnableColor(R.color.flow_common_white_20).setRightTextEnableColor(R.color.flow_common_white_90)
                            .setCanceledOnTouchOutside(true).setOnRightButtonClickListener(dialog -> {
                                dialog.dismiss();
                            }).setOnLeftButtonClickListener(dialog -> {
                                // Both flags passed as true switch on data collection and
                                // personalisation together before the deferred action runs.
                                PermissionPrivacyManager.INSTANCE.updateDataCollectionAndIndividuationStatus(true, true);
                                after.run();
                                dialog.dismiss();
                            }).build();
                        // The dialog is attached to the fragment's activity, so this path expects
                        // the fragment to still be attached when a card is tapped.
                        FlowCommonDialog.showDialog(fragment.getActivity(), config);
                    }
                } else {
                    // Modules with other names, such as REC_PLAYLIST, skip the check entirely.
                    after.run();
                }
            }
        }

        /**
         * Binds only when there are at least three modules and every one has base info and a
         * non-empty item list. If any check fails, the row keeps whatever it showed before, so a
         * partly broken daily set never shows a partial row.
         */
        public void bindDailyModules(List<FlowMusicRecommendListV2.RecommendModule> moduleList) {
            if (moduleList != null && moduleList.size() >= 3) {
                // 检查模块以及模块内的条目、基础信息
                boolean invalid = false;
                for (FlowMusicRecommendListV2.RecommendModule module : moduleList) {
                    if (module.baseInfo == null || module.items == null || module.items.isEmpty()) {
                        invalid = true;
                        break;
                    }
                }
                if (invalid) {
                    return;
                }

                super.bindModule(moduleList);
            }
        }

        /**
         * Style 0 gives exactly three equal cards with fixed spacing and hides the row's top
         * padding (see setupCards).
         */
        @Override
        protected int getCardStyle() {
            return 0;
        }

        /**
         * The count is the number of modules, not items, because each module supplies a single
         * card.
         */
        @Override
        protected int getModuleItemCount() {
            return module.size();
        }

        /**
         * Quick play uses the first item of the module at this card's index. It is null when the
         * index is out of range or the module has no items, and the play listener then does
         * nothing.
         */
        @Override
        protected QuickPlayFeedItem buildQuickPlayBean(int itemIndex) {
            if (itemIndex < module.size() && module.get(itemIndex).items.size() > 0) {
                return FlowBeanUtils.buildDailyRecommendQuickPlayBean(module.get(itemIndex).items.get(0));
            }
            return null;
        }

        /**
         * Fills a card from the first item of the matching module, loading both cover and icon
         * over a default placeholder.
         */
        @Override
        protected void bindCard(FlowMusicCard card, int infoIndex) {
            if (infoIndex < module.size() && module.get(infoIndex).items.size() > 0) {
                String recommendItemType = module.get(infoIndex).baseInfo.name;
                FlowMusicRecommendListV2.RecommendModule.RecommendItemInfo info = module.get(infoIndex).items.get(0);

                card.setTitle(info.title);
                card.setDescription(info.subTitle);
                card.setDefaultCover(R.mipmap.flow_music_cover_default);
                card.loadCover(fragment, info.cover);
                // 个性化推荐显示icon图片
                card.setDefaultIcon(R.mipmap.flow_music_cover_default);
                card.loadIcon(fragment, info.icon);

                // 推荐歌单不显示底部播放按钮
                if ("REC_PLAYLIST".equals(recommendItemType)) {
                    card.hidePlayCard();
                }

                // Numbers the daily cards 1 to 3, matching the fixed dailyItemCount that the other
                // rows use as their starting offset.
                card.setIndex(infoIndex + 1);
            }
        }

        /**
         * Navigates by the module's base-info name: the daily and million-collection types open
         * the recommendation detail page, and REC_PLAYLIST opens the playlist page. Any other name
         * does nothing.
         */
        @Override
        protected void onCardItemClick(int infoIndex) {
            if (infoIndex < module.size() && module.get(infoIndex).items.size() > 0) {
                String recommendItemType = module.get(infoIndex).baseInfo.name;
                FlowMusicRecommendListV2.RecommendModule.RecommendItemInfo itemInfo =
                    module.get(infoIndex).items.get(0);
                // A switch on a String calls hashCode on it, so a null name here would throw
                // instead of falling through.
                switch (recommendItemType) {
                    case "REC_MILLION_COLLECTIONS":
                    case "REC_DAILY_30":
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("recItemId", itemInfo.id.getId());
                        param.put("recItemType", itemInfo.itemType);
                        param.put("sourceInfo", itemInfo.id.getSourceInfo());
                        param.put("title", itemInfo.title);
                        param.put("image", "");
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_rec", param);
                        break;
                    case "REC_PLAYLIST":
                        HashMap<String, Object> param2 = new HashMap<>();
                        param2.put("albumId", itemInfo.id.getId());
                        param2.put("sourceInfo", itemInfo.id.getSourceInfo());
                        param2.put("title", itemInfo.title);
                        param2.put("type", itemInfo.itemType);
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_music_sheet", param2);
                        break;
                }
            }
        }
    }

    /**
     * Renders the hot-chart module with style 5. Each card shows one chart's cover, title and its
     * top three song titles, a tap opens that chart, and the header's more button opens the full
     * chart list.
     */
    private class TopListModuleHolder extends
        BaseModuleHolder<FlowMusicRecommendListV2.TopListRecommendModule,
            FlowMusicTabCommonCard> {
        public TopListModuleHolder(View view) {
            super(view);
        }

        /**
         * A null module, missing base info or an empty item list leaves the row's previous binding
         * in place.
         */
        public void bindTopListModule(FlowMusicRecommendListV2.TopListRecommendModule moduleData) {
            if (moduleData != null && moduleData.baseInfo != null && moduleData.items != null && !moduleData.items
                .isEmpty()) {
                super.bindModule(moduleData);
            }
        }

        /**
         * Style 5 takes its card count and width from the rank-card layout helper. The cover
         * height is derived from the width in setupCards.
         */
        @Override
        protected int getCardStyle() {
            return 5;
        }

        @Override
        protected int getModuleItemCount() {
            return module.items.size();
        }

        @Override
        protected QuickPlayFeedItem buildQuickPlayBean(int itemIndex) {
            if (itemIndex < module.items.size()) {
                FlowTopRankItemInfo moduleItem = module.items.get(itemIndex);
                return FlowBeanUtils.buildTopRankQuickPlayBean(moduleItem);
            }

            return null;
        }

        @Override
        protected String getModuleTitle() {
            return module.baseInfo.title;
        }

        /**
         * The card is skipped when it is null or its index has no matching chart item.
         */
        @Override
        protected void bindCard(FlowMusicCard card, int infoIndex) {
            if (card != null && infoIndex < module.items.size()) {
                FlowTopRankItemInfo moduleItem = module.items.get(infoIndex);

                card.setSubTitle(moduleItem.basicInfo.title);
                card.loadCoverByStyle(fragment, moduleItem.basicInfo.cover);

                // Without a song list, the card keeps whatever info texts it already had.
                List<FlowMusicInfo> list = moduleItem.songList;
                if (list != null) {
                    // Each line is a rank number followed by a title, or by nothing when the chart
                    // has fewer songs. For example, a chart with two songs gives "1 A", "2 B" and
                    // "3 ".
                    String desc1 = String.format("1 %s", list.size() >= 1 ? moduleItem.songList.get(0).getTitle() : "");
                    String desc2 = String.format("2 %s", moduleItem.songList.size() >= 2 ? moduleItem.songList.get(1)
                        .getTitle() : "");
                    String desc3 = String.format("3 %s", moduleItem.songList.size() >= 3 ? moduleItem.songList.get(2)
                        .getTitle() : "");
                    card.setInfoTexts(desc1, desc2, desc3);
                }
            }
        }

        /**
         * Passes the chart's own id, source info, title and cover to the chart detail page. An
         * out-of-range index does nothing.
         */
        @Override
        protected void onCardItemClick(int infoIndex) {
            if (infoIndex < module.items.size()) {
                FlowTopRankItemInfo moduleItem = module.items.get(infoIndex);

                // 跳转到二级页榜单详情
                HashMap<String, Object> param = new HashMap<>();
                param.put("albumId", moduleItem.basicInfo.id.getId());
                param.put("sourceInfo", moduleItem.basicInfo.id.getSourceInfo());
                param.put("title", moduleItem.basicInfo.title);
                param.put("image", moduleItem.basicInfo.cover);
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_toplist", param);
            }
        }

        /**
         * Uses the module's base-info id instead of any single chart's id to open the full chart
         * list.
         */
        @Override
        protected void onMoreClick() {
            // 跳转到全部榜单页
            HashMap<String, Object> param = new HashMap<>();
            param.put("albumId", module.baseInfo.id.getId());
            param.put("sourceInfo", module.baseInfo.id.getSourceInfo());
            param.put("title", module.baseInfo.title);
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_rank", param);
        }
    }

    /**
     * Renders the hot-singer module with style 2. Each card shows a singer's name and image, quick
     * play starts that singer's songs in hot order, and a tap opens the singer detail page.
     */
    private class SingerModuleHolder
        extends BaseModuleHolder<FlowMusicRecommendListV2.SingerModule, FlowMusicTabCommonCard> {
        public SingerModuleHolder(View view) {
            super(view);
        }

        public void bindSingerModule(FlowMusicRecommendListV2.SingerModule moduleData) {
            if (moduleData != null && moduleData.baseInfo != null && moduleData.items != null && !moduleData.items
                .isEmpty()) {
                super.bindModule(moduleData);
            }
        }

        /**
         * Style 2 shares the default card layout with style 3 and, through applyCardStyle, gets
         * the same play-button background as the daily row.
         */
        @Override
        protected int getCardStyle() {
            return 2;
        }

        @Override
        protected int getModuleItemCount() {
            return module.items.size();
        }

        /**
         * The play button starts the singer's songs ordered by FlowMusicEnum.SingerOrderType.Hot,
         * and the bean also carries the name and image.
         */
        @Override
        protected QuickPlayFeedItem buildQuickPlayBean(int itemIndex) {
            if (itemIndex < module.items.size()) {
                FlowSingerInfo singerInfo = module.items.get(itemIndex);
                // The same bean is rebuilt for every card whenever play state changes, to decide
                // which singer card is highlighted.
                return FlowBeanUtils.buildSingerQuickPlayBean(singerInfo.singerId,
                    FlowMusicEnum.SingerOrderType.Hot, singerInfo.singerName, singerInfo.singerImg);
            }
            return null;
        }

        @Override
        protected String getModuleTitle() {
            return module.baseInfo.title;
        }

        /**
         * Unlike the other rows, this method indexes without a range check. It relies on bindCards
         * only visiting cards that setupCards created, and setupCards never creates more cards
         * than there are items.
         */
        @Override
        protected void bindCard(FlowMusicCard card, int infoIndex) {
            FlowSingerInfo singerInfo = module.items.get(infoIndex);

            card.setSubTitle(singerInfo.singerName);
            card.loadCoverByStyle(fragment, singerInfo.singerImg);
        }

        /**
         * Sends the singer's id, source info, name and image to the singer detail page.
         */
        @Override
        protected void onCardItemClick(int infoIndex) {
            // 跳转到二级页
            FlowSingerInfo singerInfo = module.items.get(infoIndex);
            // 跳转到歌手详情
            HashMap<String, Object> param = new HashMap<>();
            param.put("singerId", singerInfo.singerId.getId());
            param.put("sourceInfo", singerInfo.singerId.getSourceInfo());
            param.put("title", singerInfo.singerName);
            param.put("image", singerInfo.singerImg);
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_singer", param);
        }

        /**
         * Only the module's source info is passed to the singer list page.
         */
        @Override
        protected void onMoreClick() {
            // 跳转到歌手列表页
            HashMap<String, Object> param = new HashMap<>();
            param.put("sourceInfo", module.baseInfo.id.getSourceInfo());
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_singers", param);
        }
    }

    /**
     * Renders the hot-radio module with style 4 (rectangular cards with a shorter cover). Only the
     * play button and the more button do anything, because card taps fall back to the empty base
     * handler.
     */
    private class MusicRadioModuleHolder
        extends BaseModuleHolder<FlowMusicRecommendListV2.MusicRadioModule, FlowMusicTabCommonCard> {
        public MusicRadioModuleHolder(View view) {
            super(view);
        }

        public void bindMusicRadioModule(FlowMusicRecommendListV2.MusicRadioModule moduleData) {
            if (moduleData != null && moduleData.baseInfo != null && moduleData.items != null && !moduleData.items
                .isEmpty()) {
                super.bindModule(moduleData);
            }
        }

        /**
         * Style 4 takes its count and width from the rectangle layout helper, and its cover height
         * is computed from the width in setupCards.
         */
        @Override
        protected int getCardStyle() {
            return 4;
        }

        @Override
        protected int getModuleItemCount() {
            return module.items.size();
        }

        /**
         * Out-of-range indexes give null, so those cards neither start playback nor get
         * highlighted.
         */
        @Override
        protected QuickPlayFeedItem buildQuickPlayBean(int itemIndex) {
            if (itemIndex < module.items.size()) {
                FlowMusicRadio flowMusicRadio = module.items.get(itemIndex);
                return FlowBeanUtils.buildMusicRadioQuickPlayBean(flowMusicRadio);
            }
            return null;
        }

        @Override
        protected String getModuleTitle() {
            return module.baseInfo.title;
        }

        /**
         * Shows the radio's title and cover and skips null cards or indexes without an item.
         */
        @Override
        protected void bindCard(FlowMusicCard card, int infoIndex) {
            if (card != null && infoIndex < module.items.size()) {
                FlowMusicRadio musicRadio = module.items.get(infoIndex);
                card.setSubTitle(musicRadio.title);
                card.loadCoverByStyle(fragment, musicRadio.cover);
            }
        }

        /**
         * Opens the radio list page with the module's title and source info plus a fixed tag id.
         */
        @Override
        protected void onMoreClick() {
            HashMap<String, Object> param = new HashMap<>();
            param.put("title", module.baseInfo.title);
            param.put("sourceInfo", module.baseInfo.id.getSourceInfo());
            param.put("tagId", "6");
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_qqmusicradio", param);
        }
    }

    /**
     * Renders the new-track module with style 1. Both a card tap and the more button open the
     * new-track list page, with a tag id added only for a card tap.
     */
    private class NewTrackModuleHolder extends BaseModuleHolder<FlowMusicRecommendListV2.PlaylistModule, FlowMusicTabCommonCard> {
        public NewTrackModuleHolder(View view) {
            super(view);
        }

        /**
         * A null module, missing base info or an empty item list leaves the previous binding
         * unchanged.
         */
        public void bindNewTrackModule(FlowMusicRecommendListV2.PlaylistModule moduleData) {
            if (moduleData != null && moduleData.baseInfo != null && moduleData.items != null && !moduleData.items
                .isEmpty()) {
                super.bindModule(moduleData);
            }
        }

        /**
         * Style 1 takes its count and width from the new-track layout helper, uses a square cover,
         * and gets skin-based title colour, background image and play-button colour in
         * applyCardStyle.
         */
        @Override
        protected int getCardStyle() {
            return 1;
        }

        @Override
        protected int getModuleItemCount() {
            return module.items.size();
        }

        @Override
        protected QuickPlayFeedItem buildQuickPlayBean(int itemIndex) {
            if (itemIndex < module.items.size()) {
                return FlowBeanUtils.buildNewTrackQuickPlayBean(module.items.get(itemIndex));
            }
            return null;
        }

        @Override
        protected String getModuleTitle() {
            return module.baseInfo.title;
        }

        /**
         * Sets both title and subtitle, and loads the item's cover image as the card's icon.
         */
        @Override
        protected void bindCard(FlowMusicCard card, int infoIndex) {
            if (card != null && infoIndex < module.items.size()) {
                FlowTypeInfo musicItem = module.items.get(infoIndex);
                card.setTitle(musicItem.title);
                card.setSubTitle(musicItem.subTitle);
                card.loadIcon(fragment, musicItem.cover);
            }
        }

        /**
         * The openFrom value tells the target page it was opened from this row. The item's id goes
         * in as tagId.
         */
        @Override
        protected void onCardItemClick(int infoIndex) {
            if (infoIndex < module.items.size()) {
                FlowTypeInfo musicItem = module.items.get(infoIndex);

                // 新歌首发点击跳转到歌单详情页, 需要传openFrom参数给歌单详情页
                HashMap<String, Object> param = new HashMap<>();
                param.put("tagId", musicItem.id.getId());
                param.put("sourceInfo", musicItem.id.getSourceInfo());
                param.put("openFrom", "music_new_track");
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_newsongtracklist", param);
            }
        }

        /**
         * The same route as a card tap but without a tagId, so the page opens without a specific
         * item selected.
         */
        @Override
        protected void onMoreClick() {
            // 跳转到新歌首发列表页
            HashMap<String, Object> param = new HashMap<>();
            param.put("sourceInfo", module.baseInfo.id.getSourceInfo());
            param.put("openFrom", "music_new_track");
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_newsongtracklist", param);
        }
    }

    /**
     * Renders the playlist-category module with style 3. It has no quick play, and a tap opens a
     * playlist or the category page.
     */
    private class PlaylistModuleHolder extends BaseModuleHolder<FlowMusicRecommendListV2.PlaylistModule, FlowMusicTabCommonCard> {
        public PlaylistModuleHolder(View view) {
            super(view);
        }

        /**
         * Unlike the other rows, this bind does no validation, so a null module or one without
         * base info or items is handed straight to bindModule and setupCards.
         */
        public void bindPlaylistModule(FlowMusicRecommendListV2.PlaylistModule moduleData) {
            super.bindModule(moduleData);
        }

        /**
         * Style 3 uses the same default square layout as the singer row but gets no extra styling
         * in applyCardStyle.
         */
        @Override
        protected int getCardStyle() {
            return 3;
        }

        @Override
        protected int getModuleItemCount() {
            return module.items.size();
        }

        /**
         * Always null, so the play button never starts anything and play-state updates never
         * highlight these cards.
         */
        @Override
        protected QuickPlayFeedItem buildQuickPlayBean(int itemIndex) {
            return null;
        }

        @Override
        protected String getModuleTitle() {
            return module.baseInfo.title;
        }

        /**
         * Only the cover and the type title are filled in. An index past the item list leaves the
         * card unchanged.
         */
        @Override
        protected void bindCard(FlowMusicCard card, int infoIndex) {
            if (infoIndex < module.items.size()) {
                FlowTypeInfo moduleItem = module.items.get(infoIndex);
                card.loadCoverByStyle(fragment, moduleItem.cover);
                card.setTypeInfoTitle(moduleItem.title);
            }
        }

        /**
         * Passes the item's id as albumId to the playlist page, the same route the REC_PLAYLIST
         * daily card uses.
         */
        @Override
        protected void onCardItemClick(int infoIndex) {
            if (infoIndex < module.items.size()) {
                FlowTypeInfo moduleItem = module.items.get(infoIndex);

                // 跳转到二级页歌单详情
                HashMap<String, Object> param = new HashMap<>();
                param.put("albumId", moduleItem.id.getId());
                param.put("sourceInfo", moduleItem.id.getSourceInfo());
                param.put("title", moduleItem.title);
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_music_sheet", param);
            }
        }

        /**
         * Opens the category page with the module's title and source info.
         */
        @Override
        protected void onMoreClick() {
            // 跳转到歌单分类页
            HashMap<String, Object> param = new HashMap<>();
            param.put("title", module.baseInfo.title);
            param.put("sourceInfo", module.baseInfo.id.getSourceInfo());
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_music_category", param);
        }
    }

    /**
     * Shared row logic: bindModule stores a new module, rebuilds the card line for the subclass's
     * style, fills every card, and wires click, play-state and skin handling. Subclasses supply
     * the style, item count, per-card binding, quick-play bean and navigation. K must be a View
     * that also implements FlowMusicCard, because the card line both lays cards out and binds
     * them.
     */
    abstract class BaseModuleHolder<T, K extends View & FlowMusicCard> extends RecyclerView.ViewHolder {
        /**
         * The module currently shown. bindModule compares it by reference to skip rebinding the
         * same object, and every subclass method reads it, so none of them may run before the
         * first successful bind.
         */
        public T module;
        /**
         * Looked up once from the common-line layout. Each bind can replace the cards it holds, so
         * card lists are always fetched from it instead of being cached.
         */
        private final FlowMusicRecommendCardLine<K> cardLine;
        private View paddingTopView;
        /**
         * Starts at 0, so the first setCardIndexes call with a real offset always renumbers.
         */
        private int cardStartIndex = 0;

        public BaseModuleHolder(View itemView) {
            super(itemView);
            cardLine = itemView.findViewById(R.id.card_line);
            paddingTopView = itemView.findViewById(R.id.card_paddingTop);
        }

        /**
         * The default runs the action right away. The daily row overrides it to ask for
         * personalisation consent first.
         */
        protected void runAfterPrivacyCheck(int position, Runnable action) {
            action.run();
        }

        /**
         * Reports the number of cards the line currently holds, which after setupCards is the
         * layout's card count clamped to the module's item count.
         */
        public int getCardCount() {
            return cardLine.getCards().size();
        }

        /**
         * Numbers the cards consecutively from startIndex, for example 4, 5 and 6 for a start of 4
         * with three cards. When the start is the same as last time, nothing is touched.
         */
        public void setCardIndexes(int startIndex) {
            if (cardStartIndex != startIndex) {
                cardStartIndex = startIndex;
                for (FlowMusicCard card : cardLine.getCards()) {
                    card.setIndex(startIndex++);
                }
            }
        }

        /**
         * Empty by default. The daily row keeps this, while other rows return their module's
         * base-info title for the card line header.
         */
        protected String getModuleTitle() {
            return "";
        }

        /**
         * Used to cap how many cards setupCards creates.
         */
        protected abstract int getModuleItemCount();
        // 卡片样式：0每日推荐，1新歌首发，2歌手，3歌单分类，4电台，5榜单
        protected abstract int getCardStyle();
        /**
         * Returns the playback bean for the card at this index, or null for none. A null result
         * makes the play button do nothing and leaves that card's highlight unchanged on
         * play-state changes.
         */
        protected abstract QuickPlayFeedItem buildQuickPlayBean(int itemIndex);
        protected abstract void bindCard(FlowMusicCard card, int cardIndex);
        /**
         * Both handlers do nothing by default, so rows without an override ignore the tap.
         */
        protected void onCardItemClick(int infoIndex) {
        }
        protected void onMoreClick() {
        }

        /**
         * Card i is bound to item i of the module, for every card currently in the line.
         */
        protected void bindCards() {
            List<K> cards = cardLine.getCards();
            int maxCardCount = cards.size();
            for (int i = 0; i < maxCardCount; i++) {
                bindCard(cards.get(i), i);
            }
        }

        /**
         * Works out card count, width and cover height for the subclass's style from the screen
         * width and two spacing dimensions. It clamps the count to the item count, rebuilds the
         * card line, then gives every card its style, listeners and colours and re-registers the
         * play-state and skin observers.
         */
        protected void setupCards() {
            String title = getModuleTitle();
            // Applies unless the style's branch overrides it. Every non-default branch assigns its
            // own count.
            int cardCount = 3;

            int cardSize;
            int coverHeight;
            boolean autoSpacing = true;
            // Any style outside 0 to 5 leaves the card line, listeners and observers untouched.
            switch (getCardStyle()) {
                // The daily style always shows three cards sized to split the screen width evenly.
                // Its cover height comes from the same helper.
                case 0:
                    kotlin.Pair<Integer, Integer> paramForFixedCountCard = FlowUIUtils.calcFixedCountCardSize(
                        ScreenUtils2.getScreenWidth(), R.dimen.flow_space_10_base, R.dimen.flow_space_8_base, 3);
                    cardSize = paramForFixedCountCard.getFirst();
                    cardCount = 3;
                    coverHeight = paramForFixedCountCard.getSecond();
                    // Turning auto spacing off keeps the fixed spacing used for the equal
                    // three-card split.
                    autoSpacing = false;
                    break;
                case 1:
                    Triple<Integer, Integer, Integer> paramForNewTrackCard = FlowUIUtils.calcNewTrackCardLayout(
                        ScreenUtils2.getScreenWidth(), R.dimen.flow_space_10_base, R.dimen.flow_space_8_base);
                    cardCount = paramForNewTrackCard.getFirst();
                    cardSize = paramForNewTrackCard.getSecond();
                    coverHeight = cardSize;
                    break;
                case 2:
                case 3:
                    Triple<Integer, Integer, Integer> paramForDefaultCard = FlowUIUtils.calcDefaultCardLayout(
                        ScreenUtils2.getScreenWidth(), R.dimen.flow_space_10_base, R.dimen.flow_space_8_base);
                    cardCount = paramForDefaultCard.getFirst();
                    cardSize = paramForDefaultCard.getSecond();
                    coverHeight = cardSize;
                    break;
                case 4:
                    Triple<Integer, Integer, Integer> paramForRectRangleCard = FlowUIUtils.calcRectangleCardLayoutWithOptions(
                        ScreenUtils2.getScreenWidth(), R.dimen.flow_space_10_base, R.dimen.flow_space_8_base, false, true);
                    cardCount = paramForRectRangleCard.getFirst();
                    cardSize = paramForRectRangleCard.getSecond();
                    // The cover is a fixed fraction of the card width, rounded up. For example, a
                    // width of 200 gives 113.04, which becomes 114.
                    coverHeight = (int)Math.ceil(cardSize * 0.5652173757553101);
                    break;
                case 5:
                    Triple<Integer, Integer, Integer> paramForRankCard =
                        FlowUIUtils.calcRankCardLayout(ScreenUtils2.getScreenWidth(), R.dimen.flow_space_10_base, R.dimen.flow_space_8_base);
                    cardCount = paramForRankCard.getFirst();
                    cardSize = paramForRankCard.getSecond();
                    coverHeight = (int)Math.ceil(cardSize * 0.5652173757553101);
                    break;
                // Leaving here also skips the observer registration at the end.
                default:
                    return;
            }

            // A row never shows more cards than it has items. For example, a layout allowing six
            // cards with a module of four items gives four cards.
            if (cardCount > getModuleItemCount()) {
                cardCount = getModuleItemCount();
            }
            // A zero count (no items) returns before the line is rebuilt or any listener or
            // observer is set.
            if (cardCount <= 0) {
                return;
            }

            // The card line is rebuilt with the header title, spacing mode, count, width,
            // wrap-content height and item spacing. The header's more button goes through the
            // click throttle before onMoreClick runs, and the event collector is notified before
            // and after every click, even a throttled one.
            cardLine.bindCards(title, autoSpacing, cardCount, cardSize, ViewGroup.LayoutParams.WRAP_CONTENT,
                FlowUIUtils.getDimensionPx(R.dimen.flow_space_8_base), v -> {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (FlowUIUtils.canClickNow()) {
                        onMoreClick();
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }, getCardStyle());

            // Only the daily row drops the top padding view.
            if (getCardStyle() == 0) {
                paddingTopView.setVisibility(View.GONE);
            }

            // cardIndex is captured per card so each listener acts on its own item. It matches the
            // item index used by bindCard and buildQuickPlayBean.
            for (int i = 0, size = cardLine.getCards().size(); i < size; i++) {
                final int cardIndex = i;
                FlowMusicCard card = cardLine.getCards().get(i);
                card.setStyle(getCardStyle());
                card.setCoverHeight(coverHeight);
                card.setDefaultCover(R.mipmap.flow_music_cover_default);
                card.setPlaying(false);

                // A tap passes the click throttle, then the row's privacy check, and only then
                // navigates.
                card.setOnClickCardListener(v -> {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (FlowUIUtils.canClickNow()) {
                        // Taps within the throttle window are dropped before any privacy dialog
                        // can show.
                        runAfterPrivacyCheck(cardIndex, new Runnable() {
                            @Override
                            public void run() {
                                onCardItemClick(cardIndex);
                            }
                        });
                    }
                    EventCollector.getInstance().onViewClicked(v);
                });

                // The play button follows the same throttle and privacy path, then builds the bean
                // fresh at click time and quick-plays it through the view model with a null second
                // argument.
                card.setOnClickPlayListener(v -> {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (FlowUIUtils.canClickNow()) {
                        runAfterPrivacyCheck(cardIndex, new Runnable() {
                            @Override
                            public void run() {
                                // Building the bean here instead of at bind time means the card
                                // plays whatever module is bound when it is tapped.
                                QuickPlayFeedItem bean = buildQuickPlayBean(cardIndex);
                                if (bean != null) {
                                    viewModel.quickPlay(bean, null);
                                }
                            }
                        });
                    }
                    EventCollector.getInstance().onViewClicked(v);
                });

                // 按卡片样式设置播放按钮背景
                applyCardStyle(card);
            }
            // 监听播放状态和皮肤
            viewModel.mOnPlayLiveData.removeObserver(playStateObserver);
            // Together with the removals, this keeps each observer registered once and tied to the
            // current view lifecycle, since LiveData rejects adding one observer under two
            // different owners. Rebinding therefore never stacks duplicate callbacks.
            viewModel.mOnPlayLiveData.observe(fragment.getViewLifecycleOwner(), playStateObserver);
            viewModel.mSkinChanged.removeObserver(skinObserver);
            viewModel.mSkinChanged.observe(fragment.getViewLifecycleOwner(), skinObserver);
        }

        /**
         * False clears the highlight on every card. True asks the player what album is playing and
         * highlights each card whose bean id, type and subtype match its id, media type and item
         * type.
         */
        private final Observer<Boolean> playStateObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean playing) {
                // 无论是否播放中，都要更新UI
                if (!playing) {
                    // 所有卡片状态更新
                    List<K> cards = cardLine.getCards();
                    // All cards are cleared, including those with no quick-play bean.
                    for (int i = 0; i < cards.size(); i++) {
                        cards.get(i).setPlaying(false);
                    }
                } else {
                    // If the player reports nothing playing, the cards keep their previous
                    // highlight.
                    FlowPlayingAlbumInfo playingInfo =
                        FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                    // Only id, media type and item type take part in the match. A card must agree
                    // on all three, so two items that share an id but differ in type are told
                    // apart.
                    if (playingInfo != null) {
                        FlowContentID playingId = playingInfo.id;
                        String playingMediaType = playingInfo.mediaType;
                        String playingItemType = playingInfo.itemType;

                        // 更新每个卡片当前播放状态
                        List<K> cards = cardLine.getCards();
                        for (int i = 0; i < cards.size(); i++) {
                            QuickPlayFeedItem bindingBean = buildQuickPlayBean(i);
                            // Cards with a null bean, such as every playlist-category card, keep
                            // their current state.
                            if (bindingBean != null) {
                                cards.get(i).setPlaying(TextUtils.equals(bindingBean.getId(), playingId.getId())
                                    && TextUtils.equals(bindingBean.getType(), playingMediaType)
                                    && TextUtils.equals(bindingBean.getSubType(), playingItemType));
                            }
                        }
                    }
                }
            }
        };

        /**
         * Reapplies the per-style colours to all cards whenever the skin changes. The skin
         * Resources passed in are not used directly, because applyCardStyle reads colours itself.
         */
        private final Observer<Resources> skinObserver = new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {
                List<K> cards = cardLine.getCards();
                for (int i = 0; i < cards.size(); i++) {
                    applyCardStyle(cards.get(i));
                }
            }
        };

        /**
         * Styles 0 and 2 get a play background from the fragment's own resources, and only while
         * the fragment has a context. Style 1 gets title colour, background image and play
         * background from SkinResources. Styles 3, 4 and 5 are left unchanged.
         */
        private void applyCardStyle(FlowMusicCard card) {
            switch (getCardStyle()) {
                case 0:
                case 2:
                    if (fragment != null && fragment.getContext() != null
                        && fragment.getContext().getResources() != null) {
                        card.setViewPlayBg(fragment.getContext().getResources()
                            .getColor(R.color.flow_common_white_20));
                    }
                    break;
                case 1:
                    card.setTitleColor(SkinResources.getColor(R.color.flow_common_white_90));
                    card.setDefaultCover(R.mipmap.flow_music_new_track_card_bg);
                    card.setViewPlayBg(SkinResources.getColor(R.color.flow_quick_play_bg_default));
                    break;
            }
        }

        /**
         * Rebuilds the row only when handed a different module object, so rebinding the same data
         * (as happens on every full refresh with unchanged data) keeps the existing cards and
         * listeners.
         */
        public void bindModule(T module) {
            if (this.module != module) {
                this.module = module;
                setupCards();
                bindCards();

                // 检查当前播放状态
                if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                    // Pushing true through the shared LiveData makes every row's observer, not
                    // just this one, re-match its cards against the current track.
                    // LiveData.setValue must be called on the main thread.
                    viewModel.mOnPlayLiveData.setValue(true);
                }
            }
        }
    }
}
