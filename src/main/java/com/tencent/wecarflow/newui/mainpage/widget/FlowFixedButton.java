/*
 * Shows a fixed row of four entry cells and opens a page for the recommend module whose position
 * matches the tapped cell. initLayout builds the cells and fills the cards list, and only then can
 * bindClickListeners attach listeners, because it iterates that list; reversing the two calls in
 * the constructor would attach none. bindData keeps an item only when its view type is
 * FIXED_BUTTON and it has at least as many modules as there are cells. Cell i shows and opens
 * module i. attach does nothing, so all data arrives through bindData.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModule;
import com.tencent.wecarflow.bizsdk.content.FlowRecommendContent;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendItem;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendVM;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页固定入口按钮：收藏、最近播放、自建歌单、趣点歌
 */
public class FlowFixedButton extends ConstraintLayout implements FlowCard {

    /**
     * Filled once by initLayout, in cell order; position i is paired with recommendItem.modules
     * position i in both bindItems and the click handler.
     */
    private final List<CardHolder> cards = new ArrayList<>();
    /**
     * Last item accepted by bindData; while it is still null, taps pass the throttle check but
     * navigate nowhere.
     */
    private FlowRecommendItem recommendItem;

    public FlowFixedButton(@NonNull Context context) {
        this(context, null);
    }

    public FlowFixedButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here; the layout must exist before listeners are bound, since
     * bindClickListeners reads cards.
     */
    public FlowFixedButton(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        bindClickListeners();
    }

    // 计算单元格大小：固定 4 列
    private Pair<Integer, Integer> computeItemSize() {
        // The 120 for both sides matches the 60 start and 60 end margins set on this view in
        // initLayout, and three 48 gaps separate four columns. If scalePx returned its input and
        // the screen were 1920 wide: 1920 - 120 - 144 = 1656, so each cell is 414.
        int sides = FlowUIUtils.scalePx(120); // left + right
        int marginH = FlowUIUtils.scalePx(48); // horizontal margin
        int fullWidth = ScreenUtils2.getScreenWidth() - sides - marginH * 3;
        // The cast truncates, so the four widths can total up to 3 px less than fullWidth;
        // flexGrow in initLayout absorbs the remainder.
        int itemWidth = (int) (fullWidth / 4.0F);
        return new Pair<>(4, itemWidth);
    }

    // 绑定点击事件
    private void bindClickListeners() {
        // Runs after initLayout, so cards holds the four cells here.
        for (int idx = 0; idx < cards.size(); idx++) {
            // A fresh final copy per pass lets each listener capture its own position rather than
            // the changing loop variable.
            final int index = idx;
            cards.get(index).buttonBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The collector calls bracket the handling; onViewClicked at the end runs even
                    // when the tap is throttled or leads to no navigation.
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (FlowUIUtils.canClickNow()) {
                        // The size check is repeated at tap time so that get(index) below cannot
                        // go past the end of the modules list.
                        if (recommendItem != null && recommendItem.modules != null
                            && recommendItem.modules.size() >= cards.size()) {
                            // The page is chosen by the module's name, not by the cell's position,
                            // so the server's module order decides which cell opens which page.
                            FlowRecommendContent.FlowRecommendModuleEnum moduleEnum = FlowRecommendContent.FlowRecommendModuleEnum.of(recommendItem.modules.get(index).moduleInfo.name);
                            HashMap<String, Object> args = new HashMap<>();
                            // A name that of() does not map leaves moduleEnum null, and the tap
                            // does nothing; enum values without a case below are ignored the same
                            // way.
                            if (moduleEnum != null) {
                                // Each case builds its own argument keys for its route; args is
                                // created fresh on every tap, so no values carry over between
                                // taps.
                                switch (moduleEnum) {
                                    case COLLECT:
                                        args.put("sourceInfo", "");
                                        args.put("tabIndex", 0);
                                        args.put("taskId", 0);
                                        args.put("playDirect", false);
                                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_like_page", args);
                                        break;
                                    case RECENTLY_PLAYED:
                                        args.put("sourceInfo", "");
                                        args.put("classicType", -1);
                                        args.put("isAutoPlay", false);
                                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_history_page", args);
                                        break;
                                    case SELF_PLAYLIST:
                                        args.put("isAutoPlay", false);
                                        args.put("title", "自建歌单");
                                        args.put("type", "SELF_SongList");
                                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_music_sheet", args);
                                        break;
                                    case FUN_ORDER_SONG:
                                        args.put("sourceInfo", "");
                                        args.put("albumId", "qudiange");
                                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                                            "qflow_detail_fun_song", args);
                                        break;
                                }
                            }
                        }
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
    }

    private void initLayout() {
        // The flex container wraps rows, stretches cells to the line height, spreads them with
        // space between, and draws the divider only between cells.
        FlexboxLayout rootLayout = new FlexboxLayout(getContext());
        // 分隔线
        rootLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.flow_divider_recommend_podcast_story));
        rootLayout.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        rootLayout.setFlexWrap(FlexWrap.WRAP);
        rootLayout.setAlignItems(AlignItems.STRETCH);
        rootLayout.setAlignContent(AlignContent.STRETCH);
        rootLayout.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the parent top, full width, with height following the cells.
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        rootLayout.setLayoutParams(layoutParams);
        // 添加布局
        addView(rootLayout);
        // 填充按钮
        Pair<Integer, Integer> itemSize = computeItemSize();
        // itemSize.first is the column count of 4, so exactly four cells are created no matter how
        // many modules arrive later.
        for (int i = 0; i < itemSize.first; i++) {
            // attachToRoot is false, so the cell gets its flex layout params before it is added
            // below.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.flow_main_tab_fixed_button, rootLayout, false);

            FlowCardView flowCardView = root.findViewById(R.id.bgCard);
            // The card is first set up with the title text that the inflated layout already holds;
            // bindItems replaces the title and the access text later.
            flowCardView.showCard(root.findViewById(R.id.btnBgIv), flowCardView,
                ((TextView) root.findViewById(R.id.titleTv)).getText().toString(), null, "");
            FlexboxLayout.LayoutParams itemLayoutParams = new FlexboxLayout.LayoutParams(
                itemSize.second,
                FlowUIUtils.scalePx(180));
            // Grow factor 1 lets every cell take an equal share of any width left over by the
            // truncated cell size.
            itemLayoutParams.setFlexGrow(1);
            root.setLayoutParams(itemLayoutParams);
            rootLayout.addView(root);
            // The holder keeps title, background image (btnBgIv), icon image (coverIv) and card in
            // that order, matching its constructor.
            cards.add(new CardHolder(
                    root.findViewById(R.id.titleTv),
                    root.findViewById(R.id.btnBgIv),
                    root.findViewById(R.id.coverIv),
                flowCardView));
        }

        // This view sets its own margins here (48 top, 60 start and end); a parent that assigns
        // other params on add will replace them.
        MarginLayoutParams selfLp = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT,
            MarginLayoutParams.WRAP_CONTENT);
        selfLp.topMargin = FlowUIUtils.scalePx(48);
        selfLp.setMarginStart(FlowUIUtils.scalePx(60));
        selfLp.setMarginEnd(FlowUIUtils.scalePx(60));

        setLayoutParams(selfLp);
    }

    @Override
    public void attach(FlowBaseFragment owner, FlowRecommendVM viewModel) {

    }

    /**
     * Expects modules.size() to be at least cards.size(), which bindData checks first. Each
     * module's cover fills the cell background image and its icon fills the small image.
     */
    private void bindItems(FlowRecommendItem recommendItem, Fragment owner) {
        for (int i = 0; i < cards.size(); i++) {
            CardHolder card = cards.get(i);
            FlowRecommendModule module = recommendItem.modules.get(i);
            card.title.setText(module.moduleInfo.title);
            FlowUIUtils.loadImage(owner, module.moduleInfo.cover, card.buttonBg);
            FlowUIUtils.loadImage(owner, module.moduleInfo.icon, card.cover);
            // With an empty title the card keeps its previous access text; otherwise the spoken
            // phrase becomes "打开" plus the title.
            if (!TextUtils.isEmpty(module.moduleInfo.title)) {
                List<String> ttsList = new ArrayList<>();
                ttsList.add("打开" + module.moduleInfo.title);
                card.card.changeAccessText(module.moduleInfo.title, ttsList);
            }
        }
    }

    @Override
    public void bindData(FlowRecommendItem data, FlowBaseFragment owner) {
        // Data of another view type, or with too few modules, is ignored, and the previously bound
        // item and images stay in place.
        if (data != null
                && data.viewType == FlowRecommendItem.ItemViewType.FIXED_BUTTON
                && data.modules.size() >= cards.size()) {
            recommendItem = data;
            bindItems(data, owner);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getCardCount() {
        // Card count and the accessibility start index both go to shared defaults in
        // FlowCardDefaults.
        return FlowCardDefaults.defaultCardCount(this);
    }

    @Override
    public void setAccessBeginIndex(int index) {
        FlowCardDefaults.defaultSetAccessBeginIndex(this, index);
    }

    /**
     * Holds the four views of one cell so binding and click handling need no repeated findViewById
     * calls.
     */
    private static class CardHolder {
        TextView title;
        ImageView buttonBg;
        ImageView cover;
        FlowCardView card;

        public CardHolder(TextView title, ImageView buttonBg, ImageView cover, FlowCardView card) {
            this.title = title;
            this.buttonBg = buttonBg;
            this.cover = cover;
            this.card = card;
        }
    }
}
