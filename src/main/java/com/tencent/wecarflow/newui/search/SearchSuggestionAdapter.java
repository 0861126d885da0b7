/*
 * Lists search suggestions read straight from FlowSearchVM LiveData values. Entries that match
 * search history go first and get a clock icon, and the typed keyword is highlighted in each row.
 * sortSuggestions reorders the list in place and sets highlightCount, which onBindViewHolder uses
 * to mark the first rows as history, so it must run after each new suggestion list for the icons
 * to match. Tapping a row writes its text to keywordLiveData, and each holder and bind sends
 * analytics through SearchReportHelper.
 */
package com.tencent.wecarflow.newui.search;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchSuggestion;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchSuggestionList;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder> {
    private final FlowSearchVM viewModel;

    /**
     * Number of leading rows that came from history; it stays 0 until sortSuggestions finds
     * matches.
     */
    private int highlightCount = 0;

    public SearchSuggestionAdapter(FlowSearchVM viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        // Rows bind only when both values exist, yet the analytics bind hook still runs for every
        // position.
        FlowSearchSuggestionList suggestionList = viewModel.suggestionListLiveData.getValue();
        String keyword = viewModel.lastKeywordLiveData.getValue();
        if (suggestionList != null && keyword != null) {
            holder.bind(suggestionList.dataList.get(position).item, keyword, position < highlightCount, position);
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    @NonNull
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.flow_access_search_suggestion_item, parent, false);
        return new SuggestionViewHolder(view);
    }

    /**
     * 搜索历史提到前面，
     */
    public void sortSuggestions() {
        // Matching ignores case and keeps the original order within each group: history ["Jay"]
        // with suggestions [a, JAY, b] gives [JAY, a, b] and highlightCount 1. With no list or
        // keyword nothing changes and no refresh happens.
        FlowSearchSuggestionList suggestionList = viewModel.suggestionListLiveData.getValue();
        String keyword = viewModel.lastKeywordLiveData.getValue();
        List<String> historyList = viewModel.searchHistoryLiveData.getValue();
        if (suggestionList == null || keyword == null) {
            return;
        }
        // With no history the order is kept and no row is highlighted, but the list is still
        // refreshed.
        if (historyList == null || historyList.isEmpty()) {
            highlightCount = 0;
        } else {
            Set<String> hisSet = new HashSet<>();
            for (String item : historyList) {
                hisSet.add(item.toLowerCase());
            }

            List<FlowSearchSuggestion> firstList = new ArrayList<>();
            List<FlowSearchSuggestion> secondList = new ArrayList<>();
            for (FlowSearchSuggestion suggestion : suggestionList.dataList) {
                if(hisSet.contains(suggestion.item.toLowerCase())) {
                    firstList.add(suggestion);
                } else {
                    secondList.add(suggestion);
                }
            }

            highlightCount = firstList.size();
            firstList.addAll(secondList);
            // The reordered list replaces dataList inside the current LiveData value without
            // posting a new value, so LiveData observers are not notified; notifyDataSetChanged
            // redraws the rows.
            suggestionList.dataList = firstList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null value and a null dataList both count as empty.
        FlowSearchSuggestionList suggestionList = viewModel.suggestionListLiveData.getValue();
        if (suggestionList != null && suggestionList.dataList != null) {
            return suggestionList.dataList.size();
        } else {
            return 0;
        }
    }


    class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final ImageView iconView;
        private final FlowTextView textView;

        SuggestionViewHolder(View view) {
            super(view);
            rootView = view;
            iconView = view.findViewById(R.id.search_suggestion_icon);
            textView = view.findViewById(R.id.search_suggestion_text);
            // Analytics element setup runs once per created holder, not once per bind.
            SearchReportHelper.reportElementDelayed(SuggestionViewHolder.class, view, null);
        }

        private void onItemClicked(String item, View view) {
            EventCollector.getInstance().onViewClickedBefore(view);
            // The keyword update sits between the before and after click hooks so the analytics
            // collector records the click.
            viewModel.keywordLiveData.setValue(item);
            EventCollector.getInstance().onViewClicked(view);
        }

        void bind(String item, String keyword, boolean visitedItem, int position) {
            rootView.setOnClickListener((view)->onItemClicked(item, view));

            if (visitedItem) {
                iconView.setImageDrawable(SkinResources.getDrawable(R.mipmap.search_icon_time));
            } else {
                iconView.setImageDrawable(SkinResources.getDrawable(R.mipmap.search_icon_search));
            }
            // Finds the first case-insensitive match: keyword "ab" in "XAbc" gives index 1, so
            // characters 1 to 3 get the brighter colour while the rest keep the dimmer one.
            String key = keyword.toLowerCase();

            String content = item;
            String value = item.toLowerCase();
            int index = value.indexOf(key);

            textView.setTextColor(SkinResources.getColor(R.color.flow_common_white_50));
            if (index < 0) {
                textView.setText(item);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(item);
                ForegroundColorSpan span = new ForegroundColorSpan(SkinResources.getColor(R.color.flow_common_white_90));
                builder.setSpan(span, index, index + keyword.length(), 0);
                textView.setText(builder);
                // The span does not change the characters, so content equals item in both cases.
                content = builder.toString();
            }
            Map<String, String> map = new HashMap<>();
            map.put("item_content", content);
            map.put("item_position", "" + position);
            // Stores the row's text and position as its report params each time it binds.
            SearchReportHelper.reportClickDelayed(SuggestionViewHolder.class, rootView, null, map);
        }
    }
}
