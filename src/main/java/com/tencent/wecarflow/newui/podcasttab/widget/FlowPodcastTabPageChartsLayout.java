/*
 * Chart module with three cards inflated from one layout: a hot-charts view on the left, and
 * middle and right cards with a title and a subtitle. bind walks the item's children, sends each
 * one to a slot by its view type and keeps it for that slot's click handler. Card sizes are
 * recomputed from the screen width each time the layout is attached to a window. A left click
 * opens the second page at position 0; a middle or right click opens the sheet page with ranking
 * shown.
 */
package com.tencent.wecarflow.newui.podcasttab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.access.FlowCommonAccessTextView;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageVM;
import com.tencent.wecarflow.newui.podcasttab.utils.PodcastTabUtils;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowPodcastTabPageChartsLayout extends ConstraintLayout implements PodcastModule {

    private FlowPodcastTabPageHotChartsView hotChartsView;
    private View leftCard;
    private View middleCard;
    private View rightCard;

    private FlowCommonAccessTextView middleTitleTv;
    private TextView middleDescTv;
    private FlowCommonAccessTextView rightTitleTv;
    private TextView rightDescTv;

    private FlowBaseViewModel viewModel;
    private FlowBaseFragment pageFragment;
    private FlowPodcastItem leftItem;
    private FlowPodcastItem middleItem;
    private FlowPodcastItem rightItem;

    public FlowPodcastTabPageChartsLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FlowPodcastTabPageChartsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlowPodcastTabPageChartsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Navigates to the sheet page for the given item, sending the module id as tagType and
     * showRank set to true.
     */
    private void reportSheetClick(FlowPodcastItem item) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", item.moduleInfo.title);
        map.put("sourceInfo", item.moduleInfo.id.getSourceInfo());
        map.put("tagType", item.moduleInfo.id.getId());
        map.put("showRank", true);
        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_podcast_sheet", map);
    }

    /**
     * Reads leftItem at click time, so it always opens the most recently bound left chart.
     */
    private View.OnClickListener onClickListener =  new OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (FlowUIUtils.canClickNow()){
                PodcastTabUtils.openSecondPageAt(leftItem, 0, true);
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * The width left after a scaled 120 px is split in half. The left card takes one half minus
     * its right margin, and the middle and right cards share the other half after margins.
     * Example: if that width is 1800, leftWidth is 900 and a 20 px right margin gives 880. With
     * margins of 0 on the right card and 20 on each side of the middle card, (900 - 0 - 20 - 20) /
     * 2 = 430 each.
     */
    private void updateCardSizes() {
        int realWidth = ScreenUtils2.getScreenWidth();
        int widthOfCards = realWidth - FlowUIUtils.scalePx(120);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftCard.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParamsRight = (ViewGroup.MarginLayoutParams) rightCard.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParamsMiddle = (ViewGroup.MarginLayoutParams) middleCard.getLayoutParams();
        int leftWidth = widthOfCards / 2;
        layoutParams.width = leftWidth - layoutParams.rightMargin;
        int rightWidth = (leftWidth - layoutParamsRight.leftMargin - layoutParamsMiddle.leftMargin - layoutParamsMiddle.rightMargin) / 2;
        layoutParamsRight.width = rightWidth;
        layoutParamsMiddle.width = rightWidth;
        // All three cards share one height: a scaled 276, or a scaled 300 when the screen is at
        // least 2028 px wide.
        int highDef = FlowUIUtils.scalePx(276);
        if (realWidth >= 2028) {
            highDef = FlowUIUtils.scalePx(300);
        }
        layoutParams.height = highDef;
        layoutParamsRight.height = highDef;
        layoutParamsMiddle.height = highDef;
        // The hot-charts view receives the final left width so it can size its inner grid.
        hotChartsView.adjustGridWidth(layoutParams.width);

        leftCard.setLayoutParams(layoutParams);
        middleCard.setLayoutParams(layoutParamsMiddle);
        rightCard.setLayoutParams(layoutParamsRight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sizing happens on every attach, because it depends on the screen width read at that
        // moment.
        updateCardSizes();
    }

    public void initViews() {
        // Inflated into this view, so the lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.flow_podcast_tab_chartslayout, this);

        hotChartsView = findViewById(R.id.hotCharts);
        hotChartsView.setOnClickListener(onClickListener);

        leftCard = findViewById(R.id.leftCard);

        middleCard = findViewById(R.id.middleCard);
        middleCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()){
                    reportSheetClick(middleItem);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        rightCard = findViewById(R.id.rightCard);
        rightCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()){
                    reportSheetClick(rightItem);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        middleTitleTv = findViewById(R.id.middleTitleTv);
        middleDescTv = findViewById(R.id.middleDescTv);
        rightTitleTv = findViewById(R.id.rightTitleTv);
        rightDescTv = findViewById(R.id.rightDescTv);

        // Accessibility starts with empty text and is refreshed in bind with the title and one
        // action phrase.
        middleTitleTv.configureAccess("", null, middleCard, middleCard);
        rightTitleTv.configureAccess("", null, rightCard, rightCard);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bind(FlowPodcastItem _item, FlowBaseFragment _pageFragment, FlowPodcastTabPageVM _viewModel) {
        this.pageFragment = _pageFragment;
        this.viewModel = _viewModel;

        // Children with other view types are ignored, and a later child of the same type replaces
        // an earlier one. The middle and right cards are made visible only when a matching child
        // exists; bind never hides them again.
        for (FlowPodcastItem item : _item.children) {
            if (FlowPodcastItem.ItemViewType.CHARTS_LEFT.equals(item.viewType)) {
                leftItem = item;
                hotChartsView.bindAlbums(_pageFragment, item);
            } else if (FlowPodcastItem.ItemViewType.CHARTS_MIDDLE.equals(item.viewType)) {
                middleItem = item;
                middleTitleTv.setText(item.moduleInfo.title);
                middleDescTv.setText(item.moduleInfo.subTitle);
                middleCard.setVisibility(View.VISIBLE);
                List<String> actions = new ArrayList<>();
                actions.add("打开" + item.moduleInfo.title);
                middleTitleTv.refreshAccessTexts(item.moduleInfo.title, actions);
            } else if (FlowPodcastItem.ItemViewType.CHARTS_RIGHT.equals(item.viewType)) {
                rightItem = item;
                rightTitleTv.setText(item.moduleInfo.title);
                rightDescTv.setText(item.moduleInfo.subTitle);
                rightCard.setVisibility(View.VISIBLE);
                List<String> actions = new ArrayList<>();
                actions.add("打开" + item.moduleInfo.title);
                rightTitleTv.refreshAccessTexts(item.moduleInfo.title, actions);
            }
        }
    }

    @Override
    public int getCardCount() {
        // Card count and index numbering are delegated to PodcastModuleHelper.
        return PodcastModuleHelper.cardCountOf(this);
    }

    @Override
    public void setAccessBeginIndex(int startIndex) {
        PodcastModuleHelper.applyAccessBeginIndex(this, startIndex);
    }
}
