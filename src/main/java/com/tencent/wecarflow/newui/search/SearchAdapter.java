/*
 * Feeds the search landing page, a RecyclerView with at most two rows: a history block with view
 * type 0 and a hot-word block with view type 1. viewTypes lists the types in display order, and an
 * adapter position is an index into it. setHistory keeps history first by inserting at index 0,
 * setHotWords appends, and each setter drops its type when its data is empty. Each holder lays out
 * its words in a wrapping FlexboxLayout, and tapping a word writes it into
 * searchVm.keywordLiveData.
 */
package com.tencent.wecarflow.newui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchHotWordList;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each type appears at most once because both setters check contains before adding. For
     * example, setting history and then hot words gives [0, 1], and a later empty history leaves
     * [1].
     */
    private final List<Integer> viewTypes = new ArrayList<>();
    private final FlowSearchVM searchVm;
    private List<String> keywords;
    private FlowSearchHotWordList hotWordList;

    public SearchAdapter(FlowSearchVM vm) {
        searchVm = vm;
    }

    public void setHistory(List<String> keywords) {
        this.keywords = keywords;
        if (keywords == null || keywords.isEmpty()) {
            // The (Integer) cast selects remove(Object), so the value 0 is removed, not the
            // element at index 0.
            viewTypes.remove((Integer) 0);
        } else {
            if (!viewTypes.contains(0)) {
                // Inserting at index 0 keeps history above hot words even when the hot words were
                // set first.
                viewTypes.add(0, 0);
            }
        }
        // A full refresh is used because positions can shift when a block appears or goes away.
        SearchAdapter.this.notifyDataSetChanged();
    }

    public void setHotWords(FlowSearchHotWordList hotWords) {
        this.hotWordList = hotWords;
        if (hotWordList == null || hotWords.dataList == null || hotWords.dataList.isEmpty()) {
            // The cast removes the value 1 rather than the element at index 1, as in setHistory.
            viewTypes.remove((Integer) 1);
        } else  {
            if (!viewTypes.contains(1)) {
                viewTypes.add(1);
            }
        }
        SearchAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Chooses the bind by holder class and passes the current keywords or hot words. Binding
        // is then reported to EventCollector.
        if (holder instanceof HistoryHolder) {
            HistoryHolder historyHolder = (HistoryHolder) holder;
            historyHolder.bindHistory(keywords);
        } else if (holder instanceof HotWordHolder) {
            HotWordHolder hotWordHolder = (HotWordHolder) holder;
            hotWordHolder.bindHotWords(hotWordList);
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // Only 0 and 1 ever enter viewTypes, so the exception is reached only if another type is
        // added there.
        switch (viewType) {
            case 0: { // history block
                v = inflater.inflate(R.layout.flow_search_history_block, parent, false);
                return new HistoryHolder(v);
            }
            case 1: { // hot words block
                v = inflater.inflate(R.layout.flow_search_hot_block, parent, false);
                return new HotWordHolder(v);
            }
        }
        throw new RuntimeException("unknown viewType: " + viewType);
    }

    /**
     * Keeps the hot-word item views it has built and rebinds them on later binds instead of
     * rebuilding the block.
     */
    public class HotWordHolder extends RecyclerView.ViewHolder {
        private final FlexboxLayout hotLayout;
        private final View itemView;

        HotWordHolder(View v) {
            super(v);
            itemView = v;
            hotLayout = v.findViewById(R.id.search_hot_layout);
            // Items wrap onto new rows, start at the left and are centred vertically within each
            // row.
            hotLayout.setFlexWrap(FlexWrap.WRAP);
            hotLayout.setJustifyContent(JustifyContent.FLEX_START);
            hotLayout.setAlignItems(AlignItems.CENTER);
        }

        private View createHotItemView(int position, String keyword) {
            FlowSearchHotItem itemView = new FlowSearchHotItem(this.itemView.getContext(), "7");
            SearchReportHelper.reportElementDelayed(HotWordHolder.class, itemView, null);
            bindHotItem(itemView, position, keyword);
            return itemView;
        }

        private void onHotWordClicked(String keyword, View s) {
            EventCollector.getInstance().onViewClickedBefore(s);
            searchVm.keywordLiveData.setValue(keyword);
            EventCollector.getInstance().onViewClicked(s);
        }

        /**
         * Rebinding replaces the click listener and texts, so a reused view searches its new
         * keyword. The displayed rank is position + 1, and ranks 1 to 3 get the orange colour. The
         * same keyword and rank go into the click report parameters.
         */
        private void bindHotItem(View itemView, int position, String keyword) {
            itemView.setOnClickListener(v -> {
                onHotWordClicked(keyword, v);
            });
            TextView index = itemView.findViewById(R.id.search_hot_index);
            TextView text = itemView.findViewById(R.id.search_hot_text);
            index.setText(String.valueOf(position + 1));
            text.setText(keyword);
            if (position < 3) {
                index.setTextColor(SkinResources.getColor(R.color.flow_common_assist_orange));
            }
            Map<String, String> eventParam = new HashMap<>();
            eventParam.put("sug_word", keyword);
            eventParam.put("sug_position", String.valueOf(position + 1));
            SearchReportHelper.reportClickDelayed(HotWordHolder.class, itemView, null, eventParam);
        }

        void bindHotWords(FlowSearchHotWordList hotWords) {
            // Only bound while type 1 is present, which setHotWords allows only for a non-empty
            // dataList. Extra views from a longer earlier list are removed from the end; for
            // example, 10 shown and 6 new removes 4 views starting at index 6.
            if (hotWords.dataList.size() < hotLayout.getFlexItemCount()) {
                hotLayout.removeViews(hotWords.dataList.size(), hotLayout.getFlexItemCount() - hotWords.dataList.size());
            }
            LogUtils.info("FlowSearchMainListAdapter", "hot word size=" + hotWords.dataList.size());
            // set hot words
            int paddingHorizontal = ScreenAdapter2.getInstance().scaleSize(18);
            int paddingVertical = paddingHorizontal;
            int columnCount = 3;
            int padding = this.itemView.getResources().getDimensionPixelSize(R.dimen.flow_space_10_base);
            // Screen width minus the outer padding on both sides and four horizontal gaps, split
            // across three columns. For example, a width of 1920 with padding 20 and gap 18 gives
            // (1920 - 40 - 72) / 3 = 602.
            int width = (ScreenUtils2.getScreenWidth() - padding * 2 - paddingHorizontal * 2 * 2) / columnCount;
            int height = ScreenAdapter2.getInstance().scaleSize(104);
            for (int i = 0; i < hotWords.dataList.size(); i++) {
                String keyword = hotWords.dataList.get(i).item;
                // Existing views are rebound in place and keep the margins set when they were
                // created at the same index. New indexes get a fresh view and fresh layout params.
                if (i < hotLayout.getFlexItemCount()) {
                    bindHotItem(hotLayout.getFlexItemAt(i), i, keyword);
                } else {
                    View hotItemView = createHotItemView(i, keyword);
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The first row has no top margin, and every later row is spaced by
                    // paddingVertical.
                    int topPadding = i < columnCount ? 0 : paddingVertical;
                    // The column is i % 3. The first column has no left margin, the last column
                    // has no right margin and the middle one has both; for example, i = 4 falls in
                    // the middle column and has a top margin.
                    switch (i % columnCount) {
                        case 0:
                            layoutParams.setMargins(0, topPadding, paddingHorizontal, paddingVertical);
                            break;
                        case 1:
                            layoutParams.setMargins(paddingHorizontal, topPadding, paddingHorizontal, paddingVertical);
                            break;
                        default:
                            layoutParams.setMargins(paddingHorizontal, topPadding, 0, paddingVertical);
                            break;
                    }
                    layoutParams.setWidth(width);
                    layoutParams.setHeight(height);
                    hotLayout.addView(hotItemView, layoutParams);
                }
            }
        }
    }

    /**
     * Rebuilds the history block from scratch on each bind and owns the clear button.
     */
    public class HistoryHolder extends RecyclerView.ViewHolder {
        private final FlowCardView clearButton;
        private final FlexboxLayout historyLayout;
        private final View itemView;

        HistoryHolder(View v) {
            super(v);
            itemView = v;
            historyLayout = v.findViewById(R.id.search_history_layout);
            clearButton = v.findViewById(R.id.search_history_clear_button);

            List<String> contents = new ArrayList<>();
            contents.add("清除搜索历史");
            contents.add("删除搜索历史");
            contents.add("清空搜索历史");
            // The button is passed to showCard as both of its first two arguments, together with
            // three fixed phrases.
            clearButton.showCard(clearButton, clearButton, "", contents, "7");
            // Clears the stored history and then reloads it, in that order, with the tap reported
            // around both calls.
            clearButton.setOnClickListener(s -> {
                EventCollector.getInstance().onViewClickedBefore(s);
                searchVm.clearSearchHistory();
                searchVm.loadSearchHistory();
                EventCollector.getInstance().onViewClicked(s);
            });
            historyLayout.setFlexWrap(FlexWrap.WRAP);
            historyLayout.setJustifyContent(JustifyContent.FLEX_START);
            historyLayout.setAlignItems(AlignItems.CENTER);
        }

        private View createHistoryItemView(String keyword) {
            FlowSearchHistoryItem itemView = new FlowSearchHistoryItem(this.itemView.getContext(), "7");
            bindHistoryItem(itemView, keyword);
            SearchReportHelper.reportElementDelayed(HistoryHolder.class, itemView, keyword);
            return itemView;
        }

        private void onHistoryClicked(String keyword, View s) {
            EventCollector.getInstance().onViewClickedBefore(s);
            searchVm.keywordLiveData.setValue(keyword);
            EventCollector.getInstance().onViewClicked(s);
        }

        private void bindHistoryItem(View itemView, String keyword) {
            itemView.setOnClickListener(v -> {
                onHistoryClicked(keyword, v);
            });
            TextView text = itemView.findViewById(R.id.search_hot_text);
            text.setText(keyword);
        }

        /**
         * Only bound while type 0 is present, which setHistory allows only for a non-empty list.
         * All views are removed and recreated for each keyword, each with a fixed scaled height,
         * no left margin and scaled right and bottom margins of 36.
         */
        void bindHistory(List<String> history) {
            historyLayout.removeAllViews();
            int paddingHorizontal = 0;
            int itemHeight = FlowUIUtils.scalePx(82);
            int padding = FlowUIUtils.scalePx(36);
            for (int i = 0; i < history.size(); i++) {
                String keyword = history.get(i);
                View historyItemView = createHistoryItemView(keyword);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setHeight(itemHeight);
                layoutParams.setMargins(paddingHorizontal, 0, padding, padding);
                historyLayout.addView(historyItemView, layoutParams);
                SearchReportHelper.reportElementDelayed(HistoryHolder.class, historyItemView, keyword);
            }
            // After the items, the whole history list is attached to the reports for the layout
            // and the clear button.
            SearchReportHelper.reportElementDelayed(HistoryHolder.class, historyLayout, history);
            SearchReportHelper.reportElementDelayed(HistoryHolder.class, clearButton, history);
        }
    }
}
