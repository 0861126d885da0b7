/*
 * Shows a scrollable grid of content cards inside a pull-up load-more layout, and sizes every cell
 * from the screen width according to the list type read from XML. Construction picks the span
 * count and card size, then builds the grid, its decoration, a private view pool and an adapter
 * that pre-inflates item views. bindFragment wires up load-more, the click callbacks and the
 * LiveData observers. Callers pass CardItem lists through setData or appendCards. The adapter
 * binds each item into a FlowCommonCard, skips items that have not changed, and refreshes only the
 * play state or the images of visible rows through payload updates.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.access.FlowAccessCardList;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

public class FlowCommonCardList extends FlowAccessCardList {

    private static final String TAG = "FlowCommonCardList";

    /**
     * Receives the adapter position from getBindingAdapterPosition, which RecyclerView reports as
     * NO_POSITION (-1) when the holder is no longer bound, so implementations index into their own
     * list with that value possible.
     */
    public interface OnCardClickListener {

        void onCardClick(ClickType clickType, int posIndex);

        void onCardCheckChanged(ClickType clickType, int posIndex, boolean isChecked);
    }

    /**
     * CLICK_TYPE_CHECKBOX arrives only through onCardCheckChanged; the other two arrive through
     * onCardClick.
     */
    public enum ClickType {
        CLICK_TYPE_CARD,
        CLICK_TYPE_QUICK_PLAY,
        CLICK_TYPE_CHECKBOX;
    }

    /**
     * Plain data for one card, read at bind time. The adapter compares contentId, selectMode,
     * isSelected, badgeText and desc with the item the holder last showed to decide whether to
     * rebind. An item with a null contentId is never bound.
     */
    public static class CardItem {

        public FlowContentID contentId;  // 业务信息
        public String coverUrl;          // 封面图
        public String title;             // 主标题
        public String desc;              // 副标题
        public String subDesc;
        public String tagInfo;

        /**
         * When non-empty this takes precedence over subDesc and the badge, and bindCard shows desc
         * with this label through setSubtitle.
         */
        public String labelText;

        // 是否是选择模式
        public boolean selectMode;

        // 选择后是否选中
        public boolean isSelected;

        /**
         * 是否有角标，角标文本显示为badgeText
         */
        public boolean hasBadge = false;

        public String badgeText;

        /**
         * false greys the card out through setDisabled on each full bind.
         */
        public boolean isEnabled = true;
    }

    // 数据源
    private List<CardItem> cardList = new ArrayList<>();

    /**
     * Created in initView only after preloadNum is known, because its constructor pre-inflates
     * that many item views.
     */
    private InflatingAdapter adapter;
    private FlowRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private Fragment fragment;
    private FlowBaseViewModel viewModel;
    private com.scwang.smart.refresh.layout.listener.OnLoadMoreListener refreshListener;
    private PlaybackListener dataChangeListener;
    private OnCardClickListener clickListener;

    // 默认封面图，传入占位图资源ID
    @DrawableRes
    private int defaultCoverResId;
    /**
     * Set once the footer sizes have been applied, so the global-layout listener tunes the footer
     * only the first time a footer exists.
     */
    private boolean hasAdjustedFooter = false;

    // 列数、卡片宽、高、图片高度
    int spanCount = 1;
    /**
     * Stays 0 until a layout calculator runs; initView treats 0 as meaning no sizing was chosen
     * and falls back to the common card sizing.
     */
    int cardWidth = 0;
    int cardHeight = 0;
    /**
     * 0 means bindCard leaves the card's own image height alone; only the rank, rect and long-rect
     * sizings set it.
     */
    int imageHeight = 0;

    // 强制选择模式
    private boolean forceSelectMode = false;

    /**
     * When set, every full bind hides the card title.
     */
    private boolean forceFlag = false;

    private boolean isRankCard = false;
    /**
     * Taken from the commonCardListType attribute; it selects the sizing branch in initView.
     */
    private String cardType = "common_card";

    // 用于排行榜卡片展示
    private boolean isShowRankIcon = false;

    // 是否将快速播放按钮显示在封面中间
    private boolean isQuickPlayShowCenter = false;

    /**
     * Count of item views pre-inflated by the adapter, and also the cap of the recycled pool for
     * view type 0. Only a positive preloadNum attribute overrides it.
     */
    private int preloadNum = 70;

    /**
     * One-shot action handed over by runAfterScroll; the scroll listener runs it and clears it at
     * the next idle state.
     */
    private CompletionListener scrollIdleAction = null;

    // 用户指定的tabTag
    private String userTabTag = "";

    // 是否支持跳转到详情
    private boolean isSupportOpenDetail = true;

    /**
     * Unlike TextUtils.equals, two nulls are not equal here, so an item whose badgeText or desc is
     * null always counts as changed and gets rebound.
     */
    private boolean isEqualStrings(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return false;
        }
        return TextUtils.equals(str1, str2);
    }

    /**
     * An empty or missing list type keeps the default common_card, and a preloadNum of 0 or below
     * keeps the default of 70. The TypedArray is recycled after both reads.
     */
    private void readAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray a = null;

        a = context.obtainStyledAttributes(attrs, R.styleable.FlowCommonCardList);
        // 读取布局类型
        String type = a.getString(R.styleable.FlowCommonCardList_commonCardListType);
        if (!TextUtils.isEmpty(type)) {
            cardType = type;
        }

        // 读取预渲染数量
        int num = a.getInt(R.styleable.FlowCommonCardList_preloadNum, 0);
        if (num > 0) {
            preloadNum = num;
        }

        a.recycle();
    }

    public FlowCommonCardList(@NonNull Context context) {
        this(context, null);
    }

    public FlowCommonCardList(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the layout, sizing and adapter exist before any setter
     * or bindFragment call.
     */
    public FlowCommonCardList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    /**
     * Sizing must finish before the decoration and layout manager are built, because spanCount and
     * cardWidth are passed to them by value at creation. Changing the fields afterwards does not
     * change the column count or the spacing.
     */
    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.flow_common_card_list, this);

        int cardItemLayout = R.layout.flow_common_card_item;

        if (attrs != null) {
            readAttributes(context, attrs);

            // Each branch calls one layout calculator with the current screen width, and
            // long_rect_card also switches to the book card item layout. common_card and unknown
            // types set nothing here and fall through to the default below.
            switch (cardType) {
                case "common_card_no_text":
                    setCommonCardParam(false);
                    break;
                case "common_card":
                    break;
                case "rank_rect_card":
                    applyRankCardParams();
                    break;
                case "rect_card":
                    applyRectCardParams(false, true);
                    break;
                case "rect_card_no_text":
                    applyRectCardParams(false, false);
                    break;
                case "rect_card_author":
                    applyRectCardParams(true, true);
                    break;
                case "history_rect_card":
                    applyHistoryCardParams();
                    break;
                case "long_rect_card":
                    setLongRectCardParams(false);
                    cardItemLayout = R.layout.flow_book_card_item;
                    break;
                default:
                    break;
            }
        }
        // 未设置卡片参数时使用默认参数
        if (cardWidth == 0) {
            setCommonCardParam(true);
        }

        refreshLayout = findViewById(R.id.refreshLayout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new FlowUIUtils.ColumnSpaceDecoration(spanCount, R.dimen.flow_space_10_base,
                R.dimen.flow_space_12_base, R.dimen.flow_space_8_base, cardWidth));
        CardLayoutManager flowCardLayoutManager = new CardLayoutManager(getContext(), spanCount);

        recyclerView.setLayoutManager(flowCardLayoutManager);

        // Keeps up to 50 off-screen holders attached, and lets the private pool hold preloadNum
        // holders of view type 0, matching the number the adapter pre-inflates.
        recyclerView.setItemViewCacheSize(50);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, preloadNum);
        recyclerView.setRecycledViewPool(recycledViewPool);

        adapter = new CardAdapter(recyclerView, cardItemLayout);
        // On screen type 3 the adapter is installed through setPaddingAdapter instead of
        // setAdapter.
        if (DeviceUtils.getScreenType() == 3) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        // Runs after recyclerView and refreshLayout are assigned, which getRecyclerView and
        // getRefreshLayout return to the base class.
        super.addAccessCommonViews();
    }

    protected void applyRankCardParams() {
        Triple<Integer, Integer, Integer> paras = FlowUIUtils.calcRankCardLayout(ScreenUtils2.getScreenWidth(),
                R.dimen.flow_space_10_base, R.dimen.flow_space_8_base);
        spanCount = paras.getFirst();
        cardWidth = paras.getSecond();
        cardHeight = paras.getThird();
        // The image height is a fixed fraction of the card width, rounded up: a 100 px wide card
        // gets ceil(56.52) = 57 px.
        imageHeight = (int) Math.ceil(cardWidth * 0.5652173757553101);
    }

    protected void applyRectCardParams(boolean hasAuthor, boolean hasDesc) {

        Triple<Integer, Integer, Integer> paras = FlowUIUtils.calcRectangleCardLayoutWithOptions(
                ScreenUtils2.getScreenWidth(), R.dimen.flow_space_10_base, R.dimen.flow_space_8_base,
                hasAuthor, hasDesc);

        spanCount = paras.getFirst();
        cardWidth = paras.getSecond();
        cardHeight = paras.getThird();
        // Uses the same width-to-image ratio and rounding as the rank layout.
        imageHeight = (int) Math.ceil(cardWidth * 0.5652173757553101);
    }

    /**
     * Leaves imageHeight at 0, so bindCard does not override the image height of history cards.
     */
    protected void applyHistoryCardParams() {

        Triple<Integer, Integer, Integer> paras = FlowUIUtils.calcDefaultCardLayout(ScreenUtils2.getScreenWidth(),
                R.dimen.flow_space_10_base, R.dimen.flow_space_8_base);
        spanCount = paras.getFirst();
        cardWidth = paras.getSecond();
        // 按字体缩放比例增加卡片高度
        cardHeight = paras.getThird()
                + (int) (MusicConfigManager.getInstance().getUiConfigBean().getFontSizeScale() * 28.0f);
    }

    /**
     * Stores the base class's playback listener. notifyLoadComplete calls onPlay on it, and every
     * append or setData calls onPause.
     */
    @Override
    protected void requestLoadMore(PlaybackListener listener) {
        dataChangeListener = listener;
    }

    /**
     * Only one pending action is kept, so a second call before the next idle state replaces the
     * first.
     */
    @Override
    protected void runAfterScroll(CompletionListener listener) {
        scrollIdleAction = listener;
    }

    /**
     * Always reports more data, so the base class never sees an end of list from this view.
     */
    @Override
    protected boolean hasMoreData() {
        return true;
    }

    @Override
    protected int getCurrentDataSize() {
        return cardList.size();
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
     * A non-empty user tag wins; otherwise the bound view model's tag name is used. Before
     * bindFragment, the possibly empty user tag is returned. Holders read this only once, in their
     * constructor.
     */
    @Override
    protected String getTabTag() {
        if (TextUtils.isEmpty(userTabTag) && viewModel != null) {
            return viewModel.getTagName();
        }
        return userTabTag;
    }

    public void enableForceSelectMode() {
        this.forceSelectMode = true;
    }

    /**
     * Inserts after the current items: with 20 cards and 10 new ones, the list grows to 30 and
     * rows 20 to 29 are announced. Null or empty input does nothing.
     */
    public void appendCards(List<CardItem> cardItems) {
        if (BeanConverter.isCollectionNotEmpty(cardItems)) {
            this.cardList.addAll(cardItems);
            notifyRangeInserted(cardList.size() - cardItems.size(), cardItems.size());
        }
    }

    /**
     * Does nothing until the base class has supplied its listener through requestLoadMore.
     */
    public void notifyLoadComplete() {
        if (dataChangeListener != null) {
            dataChangeListener.onPlay();
        }
    }

    /**
     * The only way to empty the list, because setData ignores empty input.
     */
    public void clearData() {
        cardList.clear();
        refreshAdapter();
    }

    public void enableForceFlag() {
        this.forceFlag = true;
    }

    /**
     * hasDesc is passed through to calcCardLayout to choose the height with or without a
     * description. imageHeight is left unchanged.
     */
    protected void setCommonCardParam(boolean hasDesc) {
        Triple<Integer, Integer, Integer> paras = FlowUIUtils.calcCardLayout(ScreenUtils2.getScreenWidth(),
                R.dimen.flow_space_10_base, R.dimen.flow_space_8_base, hasDesc);
        spanCount = paras.getFirst();
        cardWidth = paras.getSecond();
        cardHeight = paras.getThird();
    }

    /**
     * Replaces all cards and rebinds every row. A null or empty list leaves the current cards in
     * place.
     */
    public void setData(List<CardItem> cardItems) {
        if (BeanConverter.isCollectionNotEmpty(cardItems)) {

            cardList.clear();
            cardList.addAll(cardItems);

            refreshAdapter();
            if (dataChangeListener != null) {
                dataChangeListener.onPause();
            }
        }
    }

    /**
     * Applied on the next full bind or image refresh; cards already bound keep the old placeholder
     * until then.
     */
    public void setDefaultCoverResId(@DrawableRes int resId) {
        this.defaultCoverResId = resId;
    }

    /**
     * Appends rather than replaces, so successive history pages accumulate.
     */
    public void setHistoryData(List<CardItem> cardItems) {
        appendCards(cardItems);
    }

    /**
     * Read in bindCard, where it takes priority over the rank play style.
     */
    public void setIsQuickPlayShowCenter(boolean quickPlayShowCenter) {
        isQuickPlayShowCenter = quickPlayShowCenter;
    }

    public void setIsRankCard(boolean rankCard) {
        isRankCard = rankCard;
    }

    public void setIsShowRankIcon(boolean isShowRankIcon) {
        this.isShowRankIcon = isShowRankIcon;
    }

    /**
     * Read only in the CardViewHolder constructor, so holders created before this call keep the
     * previous value.
     */
    public void setIsSupportOpenDetail(boolean isSupportOpenDetail) {
        this.isSupportOpenDetail = isSupportOpenDetail;
    }

    /**
     * The image takes the full card height, and bindCard then applies that height to each card.
     */
    protected void setLongRectCardParams(boolean hasDesc) {
        Triple<Integer, Integer, Integer> paras = FlowUIUtils.calcRectangleCardLayout(ScreenUtils2.getScreenWidth(),
                R.dimen.flow_space_10_base, R.dimen.flow_space_8_base);
        spanCount = paras.getFirst();
        cardWidth = paras.getSecond();
        cardHeight = paras.getThird();

        imageHeight = cardHeight;
    }

    public void setUserTabTag(String tag) {
        userTabTag = tag;
    }

    /**
     * Rebinds every row, but unchanged items are still skipped by the same-data check in
     * onBindViewHolder.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends a partial update to the visible rows only; other rows pick up the change when they are
     * next bound. For example, first visible 4 and last visible 11 notify 8 rows starting at 4.
     * The cast holds because the manager is a CardLayoutManager.
     */
    private void notifyVisibleItemsChanged(Object payLoad) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager == null) {
            return;
        }
        int positionFirstVisible = gridLayoutManager.findFirstVisibleItemPosition();
        int positionLastVisible = gridLayoutManager.findLastVisibleItemPosition();
        LogUtils.info(TAG, "positionFirstVisible:" + positionFirstVisible + " positionLastVisible:" +  positionLastVisible);

        // 第一条数据未渲染，或最后一条数据未更新，直接全量刷新
        if (positionFirstVisible == -1 || positionLastVisible == -1) {
            positionFirstVisible = 0;
            positionLastVisible = cardList.size()-1;
        }

        adapter.notifyItemRangeChanged(positionFirstVisible, positionLastVisible - positionFirstVisible + 1, payLoad);
    }

    /**
     * Every insertion also signals onPause to the base class listener, after the adapter has been
     * told.
     */
    private void notifyRangeInserted(int startPosition, int count) {
        adapter.notifyItemRangeInserted(startPosition, count);
        if (dataChangeListener != null) {
            dataChangeListener.onPause();
        }
    }

    /**
     * Ends the load-more state immediately (delay 0); ignored when no load-more listener was
     * bound.
     */
    public void resetLoadMoreState() {
        if (refreshListener != null) {
            refreshLayout.finishLoadMore(0);
        }
    }

    public void scrollToCardPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Same as bindFragment with auto pause enabled on the scroll listener.
     */
    public void bindFragmentDefault(@NonNull Fragment fragment, @NonNull FlowBaseViewModel viewModel,
                                    com.scwang.smart.refresh.layout.listener.OnLoadMoreListener refreshListener,
                                    OnCardClickListener clickListener) {
        this.bindFragment(fragment, viewModel, refreshListener, clickListener, true);
    }

    /**
     * Must be called while the fragment has a view, because getViewLifecycleOwner throws
     * otherwise. The observers then stop when that view is destroyed. Each call adds another
     * scroll listener and another pair of observers.
     */
    public void bindFragment(@NonNull Fragment fragment, @NonNull FlowBaseViewModel viewModel,
                             com.scwang.smart.refresh.layout.listener.OnLoadMoreListener refreshListener,
                             OnCardClickListener clickListener, boolean enableAutoPause) {

        this.fragment = fragment;
        this.viewModel = viewModel;
        this.refreshListener = refreshListener;
        this.clickListener = clickListener;

        // 初始化上拉加载组件
        if (refreshListener != null) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableAutoLoadMore(true);
            // On screen type 3 the footer is enlarged on the first layout pass where a footer
            // exists, and then the layout listener removes itself.
            if (DeviceUtils.getScreenType() == 3) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (refreshLayout.getRefreshFooter() != null && !hasAdjustedFooter) {
                            refreshLayout.setFooterMaxDragRate(6.0f);
                            refreshLayout.setFooterTriggerRate(1.0f);
                            refreshLayout.setFooterHeightPx(FlowUIUtils.scalePx(400));
                            hasAdjustedFooter = true;
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
            // The wrapper reads the refreshListener field when it fires, so a later bindFragment
            // with another non-null listener redirects load-more events.
            refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                    FlowCommonCardList.this.refreshListener.onLoadMore(refreshLayout);
                }
            });
        }

        // Guards callers that ignore the annotations; the load-more wiring above has already been
        // applied either way.
        if (fragment == null || viewModel == null) {
            return;
        }
        // 监听viewModel的playing状态，更新各个item的播放状态显示
        viewModel.mOnPlayLiveData.observe(fragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlaying) {
                if (cardList.size() == 0) {
                    return;
                }

                notifyVisibleItemsChanged(new PlayStatePayload());
            }
        });

        // 列表滑动监听
        recyclerView.addOnScrollListener(new CardScrollListener(fragment, enableAutoPause));

        // 换肤时刷新可见卡片的默认图与封面
        viewModel.mSkinChanged.observe(fragment.getViewLifecycleOwner(), new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {
                notifyVisibleItemsChanged(new ImageRefreshPayload());
            }
        });
    }

    /**
     * Adapter over cardList that hands out holders pre-inflated by InflatingAdapter before
     * inflating new ones.
     */
    private class CardAdapter extends InflatingAdapter<RecyclerView.ViewHolder> {

        private int layoutResId = 0;

        public CardAdapter(RecyclerView recyclerView, int layoutResId) {
            super(recyclerView);

            // Kept for onCreateViewHolder, which inflates the same layout once the pre-inflated
            // holders run out.
            this.layoutResId = layoutResId;

            // 初始化预加载视图数量
            inflateItems(layoutResId, preloadNum);
        }
        @Override
        public int getItemCount() {
            return cardList.size();
        }

        @Override
        protected RecyclerView.ViewHolder createHolder(@NonNull View view, int viewType) {
            return new CardViewHolder(view);
        }

        /**
         * Full bind. Nothing is bound before bindFragment supplies a fragment, and items without a
         * contentId are skipped. If the holder already shows an item with the same contentId,
         * selection state, badgeText and desc, the bind is skipped, so a change in any other field
         * alone leaves the card as it was.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (fragment != null) {
                CardItem item = cardList.get(position);
                if (item != null && item.contentId != null) {
                    CardViewHolder cardHolder = (CardViewHolder) holder;
                    // cardHolder.item.contentId is non-null here, because only items with a
                    // contentId are ever stored in the holder.
                    if (cardHolder.item != null && cardHolder.item.contentId.equals(item.contentId)
                            && cardHolder.item.selectMode == item.selectMode
                            && cardHolder.item.isSelected == item.isSelected
                            && isEqualStrings(cardHolder.item.badgeText, item.badgeText)
                            && isEqualStrings(cardHolder.item.desc, item.desc)) {
                        LogUtils.info(TAG, "onBindViewHolder data same, will return :" + position);
                    } else {
                        LogUtils.info(TAG, "onBindViewHolder data new :" + position);
                        cardHolder.item = item;
                        cardHolder.bindCard();
                    }
                }
            }
            // Reported for every bind, including skipped ones.
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = pollHolder();
            if (holder != null) {
                return holder;
            } else {
                LogUtils.info(TAG, "miss cached view");
                View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
                return new CardViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                LogUtils.info(TAG, "onBindViewHolder payloads:" + position);
                for (Object payload : payloads) {
                    if (payload instanceof PlayStatePayload) {
                        FlowContentID contentID = cardList.get(position).contentId;

                        FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                        // The card shows as playing only when the current album's id equals this
                        // card's contentId and the player is playing; every other card is set to
                        // not playing.
                        if (albumInfo!= null && albumInfo.id.equals(contentID) && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                            ((CardViewHolder)holder).card.setPlaying(true);
                        } else {
                            ((CardViewHolder)holder).card.setPlaying(false);
                        }
                    } else if(payload instanceof ImageRefreshPayload) {
                        // On a skin change, the placeholder, cover and text colours are reapplied
                        // for this row.
                        CardViewHolder cardViewHolder = (CardViewHolder)holder;
                        cardViewHolder.card.setDefaultImage(defaultCoverResId);
                        cardViewHolder.card.loadCover(fragment, cardList.get(position).coverUrl);
                        cardViewHolder.card.applyTextColors();
                    }
                }
            }
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
        }
    }

    /**
     * Holds one FlowCommonCard and the CardItem it last showed. The tab tag and open-detail
     * support are copied into the card once, in the constructor.
     */
    protected class CardViewHolder extends RecyclerView.ViewHolder {
        public CardItem item;
        public FlowCommonCard card;

        public CardViewHolder(View view) {
            super(view);

            card = view.findViewById(R.id.common_card);
            card.setTabTag(getTabTag());
            card.setIsSupportOpenDetail(isSupportOpenDetail);

            // Quick play is forwarded without the canClickNow check that guards whole-card clicks.
            card.setOnClickPlayListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    if (clickListener != null) {
                        clickListener.onCardClick(ClickType.CLICK_TYPE_QUICK_PLAY, getBindingAdapterPosition());
                    }
                    EventCollector.getInstance().onViewClicked(view);
                }
            });
            card.setOnClickCardListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    // Whole-card clicks are forwarded only when FlowUIUtils.canClickNow() allows
                    // it.
                    if (clickListener != null && FlowUIUtils.canClickNow()) {
                        clickListener.onCardClick(ClickType.CLICK_TYPE_CARD, getBindingAdapterPosition());
                    }
                    EventCollector.getInstance().onViewClicked(view);
                }
            });

            card.setOnClickCheckBoxListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    // Flips the card's own check state and reports the new state. item.isSelected
                    // is not written here, so unless the listener updates it, the next full bind
                    // restores the item's value. Without a listener the tap changes nothing.
                    if (clickListener != null) {
                        if (card.getIsSelect()) {
                            card.setIsSelect(false);
                        } else {
                            card.setIsSelect(true);
                        }
                        clickListener.onCardCheckChanged(ClickType.CLICK_TYPE_CHECKBOX, getBindingAdapterPosition(), card.getIsSelect());
                    }
                    EventCollector.getInstance().onViewClicked(view);
                }
            });
        }

        /**
         * Styles are set before content. The play button is shown or hidden by selectMode first,
         * and forceSelectMode then hides it regardless of that choice.
         */
        public void bindCard() {
            FlowContentID contentID = item.contentId;

            if (isRankCard) {
                card.setImageStyle(1);
            }
            if (isQuickPlayShowCenter) {
                card.setPlayStyle(2);
            } else if (isRankCard){
                card.setPlayStyle(1);
            } else {
                card.setPlayStyle(0);
            }
            card.setDefaultImage(defaultCoverResId);
            card.loadCover(fragment, item.coverUrl);
            card.setTitle(item.title);
            // The index is one-based, so the first row shows 1.
            card.setIndex(getBindingAdapterPosition() + 1);
            card.bindReport(item, null);

            card.setSelectMode(item.selectMode);
            card.setIsSelect(item.isSelected);
            card.setDisabled(!item.isEnabled);
            card.applyTextColors();

            if (item.selectMode) {
                card.hidePlayButton();
            } else {
                card.showPlayButton();
            }

            // The first match wins: labelText gives a subtitle with the label; otherwise subDesc
            // gives three descriptions with tagInfo; otherwise hasBadge shows desc with badgeText;
            // otherwise desc alone.
            if (TextUtils.isEmpty(item.labelText)) {
                if (!TextUtils.isEmpty(item.subDesc)) {
                    card.setThreeDescs(item.desc, item.subDesc, item.tagInfo);
                } else if (item.hasBadge) {
                    card.setTitleAndDesc(item.desc, item.badgeText);
                } else {
                    card.setDesc(item.desc);
                }
            } else {
                card.setSubtitle(fragment, item.desc, item.labelText);
            }

            if (imageHeight > 0) {
                card.setImageHeight(imageHeight);
            }

            if (forceSelectMode) {
                card.hidePlayButton();
            }

            if (forceFlag) {
                card.hideTitle();
            }

            // 更新播放状态
            FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
            if (albumInfo!= null && albumInfo.id.equals(contentID) && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                card.setPlaying(true);
            } else {
                card.setPlaying(false);
            }

            if (isShowRankIcon) {
                card.updateRankIcon();
            }
        }
    }

    /**
     * Marker payload that refreshes only the playing indicator of the targeted rows.
     */
    private static class PlayStatePayload {

    }

    /**
     * Marker payload that reapplies the placeholder, cover and text colours.
     */
    private static class ImageRefreshPayload {

    }

    /**
     * Grid layout manager whose generated item params carry the computed card size.
     */
    private class CardLayoutManager extends GridLayoutManager {

        public CardLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        // 使用固定的卡片宽高作为布局参数
        @Override
        public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            // Reads cardWidth and cardHeight at call time, so every view inflated against the
            // RecyclerView gets the size computed in initView instead of its XML size.
            return new RecyclerView.LayoutParams(cardWidth, cardHeight);
        }
    }

    /**
     * 列表滑动监听，滑动停止时执行待处理动作
     */
    private class CardScrollListener extends FlowUIUtils.GlideScrollListener {

        public CardScrollListener(Fragment fragment, boolean enableAutoPause) {
            super(fragment, enableAutoPause);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // The superclass runs first, so its own handling sees the state change before the idle
            // action runs.
            super.onScrollStateChanged(recyclerView, newState);

            // At every idle state the accessibility helper is told the scroll changed; a pending
            // action runs once and is then cleared.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrollIdleAction != null) {
                    LogUtils.info(TAG, "onScrollStateChanged begin onAction.");
                    scrollIdleAction.onComplete();
                    scrollIdleAction = null;
                }
                FlowAccessibilityHelper.getInstance().notifyScrollChange();
            }
        }
    }
}
