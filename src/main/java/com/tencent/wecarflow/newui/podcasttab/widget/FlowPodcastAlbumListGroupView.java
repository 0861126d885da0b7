/*
 * A single-row podcast module with a tab per tag and a row of album cards for the selected tab.
 * bind() takes an item whose children and tags lists match index for index and builds one PageTab
 * per tag. It then fills the cards from the selected child's albums. When a child has no albums,
 * the view model is asked to load them, and the answer arrives through albumsLiveData. The answer
 * is stored on the child of the most recently requested tab. selectedIndex and requestedIndex
 * together decide where results go and whether cards are redrawn. Play-state and skin LiveData
 * refresh play icons and colors. bind() must run before any tab click, since items, tags and
 * viewModel are set only there.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.view.LoadingView;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.access.FlowCommonAccessTextView;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageVM;
import com.tencent.wecarflow.newui.podcasttab.utils.PodcastTabUtils;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonCardLine;
import com.tencent.wecarflow.newui.widget.FlowTabView;
import com.tencent.wecarflow.router.FlowRouter;
import app.resources.SkinResources;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

/**
 * @desc: 播客单列模块的View类
 */
public class FlowPodcastAlbumListGroupView extends ConstraintLayout implements PodcastModule {

    /**
     * Set in bind(). Used to load albums by tag, to quick-play albums, and as the source of the
     * observed LiveData.
     */
    private FlowPodcastTabPageVM viewModel;
    /**
     * Passed to each card's loadCover so cover loading is tied to this fragment.
     */
    private Fragment fragment;

    //控件
    private LoadingView loadingView;
    private FlowTabView tabView;
    private FlowCommonCardLine cardLine;
    private View moreCategoryBtn;
    private FlowCardView moreCategoryBg;
    private View errorView;
    private FlowCardView retryButton;

    //数据
    private List<FlowPodcastTag> tags;
    /**
     * The children of the bound item. Index i holds the albums of tab i and lines up with tags and
     * pageTabs.
     */
    private List<FlowPodcastItem> items;
    /**
     * The whole module item, passed to the secondary page when "more" is clicked.
     */
    private FlowPodcastItem podcastItem;  // 整个Item
    /**
     * Tab ids are set to the tag indices, so a clicked tab id can be used directly as an index
     * into items and tags.
     */
    private List<PageTab> pageTabs;
    private int selectedIndex = 0; // 被选中的tab的索引
    private int requestedIndex = 0; // 最近一次请求专辑的tab的索引
    /**
     * The title of the selected tab. It is stamped onto each card as it is bound.
     */
    private String tabTag;

    //Observers
    private final Observer<Resources> skinObserver = new Observer<Resources>() {
        @Override
        public void onChanged(Resources resources) {   // 重置界面的颜色信息
            // Cards are created by cardLine.updateContent in bind(). Before that there may be
            // none, hence the null check.
            List<FlowCommonCard> cards = cardLine.getCards();
            if (cards == null) {
                return;
            }
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).setDefaultImage(R.mipmap.flow_book_cover_default);
            }
            // The colors are read again from SkinResources so they follow the new skin. initViews
            // sets them only once.
            moreCategoryBg.setCardBackgroundColor(SkinResources.getColor(R.color.flow_common_white_10));
            retryButton.setCardBackgroundColor(SkinResources.getColor(R.color.flow_podcast_retry_button));
        }
    };

    private final Observer<Boolean> playingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isPlaying) {
            List<FlowCommonCard> cards = cardLine.getCards();
            if (cards == null) {
                return;
            }

            if (!isPlaying) {  //如果没有播放，则修改UI，确保没有封面的播放图标
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).setPlaying(false);
                }
                return;
            }

            FlowPlayingAlbumInfo playingAlbum = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
            // Cards are matched to the selected tab's albums by position. Nothing is marked until
            // a playing album is known and albums are loaded.
            if (playingAlbum == null || items == null || items.get(selectedIndex) == null || items.get(selectedIndex).albums == null) {
                return;
            }

            List<FlowPodcastAlbumInfo> albums = items.get(selectedIndex).albums;
            // Only cards that have an album are updated. For example, with 3 albums and 5 cards,
            // cards 0–2 are set and cards 3–4 keep their state. bindCardsTo has already hidden
            // those two.
            for (int i = 0; i < cards.size(); i++) {
                if (i < albums.size()) {
                    FlowPodcastAlbumInfo albumInfo = albums.get(i);
                    if (albumInfo.id.equals(playingAlbum.id)) {   //判断这个卡片是否是当前正在播放的
                        cards.get(i).setPlaying(true);
                    } else {
                        cards.get(i).setPlaying(false);
                    }
                }
            }
        }
    };

    public FlowPodcastAlbumListGroupView(@NonNull Context context) {
        super(context);
        // Every constructor inflates and wires the children, so the views are ready before bind().
        initViews(context);
    }

    public FlowPodcastAlbumListGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowPodcastAlbumListGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    private void initViews(@NonNull Context context) {
        // The layout is inflated with this view as its parent, so findViewById below finds the
        // children.
        LayoutInflater.from(context).inflate(R.layout.flow_podcast_tab_radio_album_list_group_view, this);
        errorView = findViewById(R.id.errorView);
        retryButton = findViewById(R.id.retryBtn);
        tabView = findViewById(R.id.tabView);
        loadingView = findViewById(R.id.groupLoadingView);
        cardLine = findViewById(R.id.cardLine);
        //"更多"组件的点击事件
        moreCategoryBtn = findViewById(R.id.moreCategoryBtn);
        moreCategoryBg = findViewById(R.id.moreCategoryBg);
        moreCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()) {
                    // The selected index is passed so the secondary page opens on the same tab
                    // shown here.
                    PodcastTabUtils.openSecondPageAt(podcastItem, selectedIndex, false);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        //设置Tab的点击事件监听器，以调整UI并展示相应数据
        tabView.setClickListener(new FlowTabView.TabClickListener() {
            @Override
            public void onTabClick(int id, int index) {
                // canClickNow throttles repeated taps. A rejected tap is ignored.
                if (!FlowUIUtils.canClickNow()) {
                    return;
                }
                LogUtils.info("FlowPodcastAlbumGroupView", "id:" + id + ",index:" + index);
                selectTab(id);
            }
        });
        // No layout params exist yet during construction, so setTopMargin creates
        // MarginLayoutParams to hold this margin.
        PodcastTabUtils.setTopMargin(this, context.getResources().getDimensionPixelOffset(R.dimen.flow_podcast_mainpage_module_vertical_margin));

        FlowCommonAccessTextView moreCategoryTv = (FlowCommonAccessTextView) findViewById(R.id.moreCategoryTv);
        List<String> strings = new ArrayList<>();
        // The accessibility command is the button text with a prefix, meaning "open" followed by
        // the label.
        strings.add("打开" + moreCategoryTv.getText().toString());
        moreCategoryTv.configureAccess(moreCategoryTv.getText().toString(), strings, moreCategoryBtn, moreCategoryBtn);
        // These initial colors match the ones skinObserver reapplies when the skin changes.
        moreCategoryBg.setCardBackgroundColor(SkinResources.getColor(R.color.flow_common_white_10));
        retryButton.setCardBackgroundColor(SkinResources.getColor(R.color.flow_podcast_retry_button));
    }

    /**
     * Used as the retry action. It rebinds the selected tab, which requests its albums again if
     * they are still empty.
     */
    private void onMoreClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        bindCards(selectedIndex, cardLine);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Albums from this result go to the tab of the latest request, and the cards are bound only
     * when that tab is still selected. A null result only hides the loading view.
     */
    private void onResultChanged(FlowResult<List<FlowPodcastAlbumInfo>> listFlowResult) {
        hideLoading();
        if (listFlowResult != null) {
            if (listFlowResult.error != null) {
                // The retry button gets onMoreClick, so retrying reloads the selected tab.
                showErrorView(listFlowResult.error, this::onMoreClick);
            } else if (listFlowResult.data != null) {
                // The result is stored on requestedIndex, not selectedIndex. Example: tab 2 is
                // requested, then tab 1 is selected because it already has albums. The result
                // lands in items[2], and the cards keep showing tab 1.
                items.get(requestedIndex).albums = listFlowResult.data;
                if (requestedIndex == selectedIndex) {
                    hideErrorView();
                    bindCardsTo(items.get(selectedIndex), cardLine);
                }
            }
        }
    }

    private void requestTags(int tabIndex) {
        // An index outside the tags list is ignored, so no load starts.
        if (tabIndex < 0 || tabIndex >= tags.size()) {
            return;
        }

        FlowPodcastTag tag = tags.get(tabIndex); // 拿到tab数据
        // This must be recorded before the load so that onResultChanged stores the result on this
        // tab.
        requestedIndex = tabIndex;
        viewModel.loadAlbumsByTag(tag.type.type, tag.type.sourceInfo);
        // INVISIBLE keeps the row's space while loading. bindCardsTo makes it visible again once a
        // card is bound.
        cardLine.setVisibility(INVISIBLE);
        showLoadingState();
    }

    //根据Tab对应列表的数据更新卡片信息
    private void bindCards(int tabIndex, FlowCommonCardLine cardLine) {
        // tabIndex must be a valid index into items. The range check in requestTags runs only
        // after this lookup.
        FlowPodcastItem item = items.get(tabIndex);
        List<FlowPodcastAlbumInfo> albums = item.albums;
        //如果该卡片下面的专辑列表为空，则需要单独更新下
        if (albums != null && !albums.isEmpty()) {
            hideErrorView();
            bindCardsTo(item, cardLine);
        } else {
            // Both a null and an empty album list trigger a load. The loaded list replaces it in
            // onResultChanged.
            requestTags(tabIndex);
        }
    }

    //刷新数据
    private void bindCardsTo(FlowPodcastItem item, FlowCommonCardLine cardLine) {
        List<FlowCommonCard> cards = cardLine.getCards();
        int realIndex = 0;
        // Every card is visited, so cards left over from a tab with more albums get hidden.
        for (int i = 0; i < cards.size(); i++) {
            if (i >= item.albums.size()) {  //如果数据小于位置个数，则隐藏卡片的View
                cards.get(i).setVisibility(GONE);
                continue;
            }

            FlowCommonCard card = cards.get(i);
            card.setVisibility(VISIBLE);
            card.setTabTag(tabTag);
            // Hidden cards all come after the visible ones, so this numbers cards 1, 2, 3… in
            // album order.
            card.setIndex(++realIndex);
            FlowPodcastAlbumInfo newAlbum = item.albums.get(i);  //取出专辑信息
            card.setTitle(newAlbum.title);
            card.setDefaultImage(R.mipmap.flow_podcast_cover_default);
            card.setDesc(newAlbum.author);
            card.loadCover(fragment, newAlbum.cover);
            card.setOnClickCardListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (FlowUIUtils.canClickNow()) {
                        final HashMap<String, Object> param = new HashMap<>();
                        // The detail page is opened with the album's id, source, title and cover.
                        // Action and openFrom are left null.
                        param.put("albumId", newAlbum.id.getId());
                        param.put("action", null);
                        param.put("sourceInfo", newAlbum.id.getSourceInfo());
                        param.put("openFrom", null);
                        param.put("title", newAlbum.title);
                        param.put("image", newAlbum.cover);
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_radiolist", param);
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            card.setOnClickPlayListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (FlowUIUtils.canClickNow()) {
                        // A quick-play bean is built from the album, and playback goes through the
                        // view model.
                        QuickPlayFeedItem quickPlayItem = FlowBeanUtils.buildPlaylistQuickPlayBean(newAlbum);
                        viewModel.quickPlay(quickPlayItem, null);
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });

            // The initial play icon follows the player's current state. playingObserver updates it
            // later.
            card.setPlaying(PodcastTabUtils.isCurrentAlbumPlaying(newAlbum.id));  // 根据当前播放状态设置卡片

            // This restores the row hidden by requestTags. If the list is empty, the loop hides
            // every card and the row stays as it was.
            if (cardLine.getVisibility() != VISIBLE) {
                cardLine.setVisibility(VISIBLE);
            }
        }
    }

    private void showLoadingState() {
        // The error view is hidden so it does not overlap the loading view.
        hideErrorView();
        loadingView.setVisibility(VISIBLE);
    }

    private void selectTab(int tabIndex) {
        // The title is refreshed even when the tapped tab is already selected.
        tabTag = pageTabs.get(tabIndex).getTitle();
        //切换卡片内容
        if (selectedIndex != tabIndex) {
            selectedIndex = tabIndex;

            bindCards(tabIndex, cardLine);
            // Accessibility is told the new tab title after the cards have been switched.
            FlowAccessibilityHelper.getInstance().notifyTabViewChange(tabTag);
        }
    }

    /**
     * @return 卡片行中的卡片个数
     */
    @Override
    public int getCardCount() {
        // Counts the cards created by updateContent, including hidden ones.
        return cardLine.getCards().size();
    }

    protected void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    protected void showErrorView(FlowBizErrorException error, OnClickListener listener) {
        errorView.setVisibility(VISIBLE);
        // The retry listener is replaced on every error.
        retryButton.setOnClickListener(listener);
        // The error's message is also shown as a toast.
        ToastUtils2.showToast(getContext(), error.getMessage());
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bind(FlowPodcastItem data, FlowBaseFragment fragment, FlowPodcastTabPageVM viewModel) {
        // tags[i] must describe children[i], so both lists must exist and have the same size.
        // Otherwise nothing is bound and the view stays empty.
        if (data == null || data.children == null || data.tags == null || data.children.size() != data.tags.size()) {
            LogUtils.info("FlowPodcastAlbumGroupView", "illegal data set");
            return;
        }

        podcastItem = data;
        // 注册数据。1. items；2. pageTabs
        items = data.children;
        pageTabs = new ArrayList<PageTab>();
        tags = data.tags;
        for (int i = 0; i < data.tags.size(); i++) {
            PageTab pageTab = new PageTab();
            // The id equals the index, which the tab click listener relies on.
            pageTab.setId(i);
            pageTab.setTitle(data.tags.get(i).title);
            pageTabs.add(pageTab);
        }

        this.fragment = fragment;
        this.viewModel = viewModel;
        //注册监听器
        viewModel.mOnPlayLiveData.observe(fragment.getViewLifecycleOwner(), playingObserver);
        viewModel.mSkinChanged.observe(fragment.getViewLifecycleOwner(), skinObserver);

        tabView.setData(pageTabs);
        // 刷新卡片
        int screenWidth = ScreenUtils2.getScreenWidth();
        // These are dimension resource ids, not pixels. updateContent gets cardInterval converted
        // to pixels with getDimensionPx.
        int maxCardWidth = R.dimen.flow_space_10_base;
        int cardInterval = R.dimen.flow_space_8_base;
        Triple<Integer, Integer, Integer> layoutParam = FlowUIUtils.calcDefaultCardLayout(screenWidth, maxCardWidth, cardInterval);
        // The three computed layout values feed updateContent, which creates the card row used by
        // every later bind.
        cardLine.updateContent("", false, false, layoutParam.getFirst(), layoutParam.getSecond(),
                layoutParam.getThird(), FlowUIUtils.getDimensionPx(cardInterval), null);
        // The first tab is bound to match selectedIndex, which starts at 0. If its albums are
        // empty, a load is requested here.
        bindCards(0, cardLine);
        viewModel.albumsLiveData.observe(fragment.getViewLifecycleOwner(), new Observer<FlowResult<List<FlowPodcastAlbumInfo>>>() {
            @Override
            public void onChanged(FlowResult<List<FlowPodcastAlbumInfo>> listFlowResult) {
                // Every album result, success or error, is routed through onResultChanged.
                onResultChanged(listFlowResult);
            }
        });
    }

    @Override
    public void setAccessBeginIndex(int accessBeginIndex) {
        // Applying the accessibility start index is delegated to the shared module helper.
        PodcastModuleHelper.applyAccessBeginIndex(this, accessBeginIndex);
    }
}
