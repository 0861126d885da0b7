/*
 * Shows a horizontal strip of tab buttons backed by a RecyclerView, with one tab highlighted by
 * selectedIndex. setData replaces the tab list and rebinds. Each bind sets the title, margins and
 * colours and installs a click handler that moves the selection and passes the tab's id and
 * position to the OnTabClickListener. setTabSelected and refreshTabStyles change the highlight
 * from outside without invoking the listener. Clicks and binds are also passed to EventCollector
 * so the report library sees them.
 */
package com.tencent.wecarflow.newui.hotsinger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择分类的按钮
 *
 */
public class FlowTabBtnView extends ConstraintLayout {
    /**
     * The view's own copy of the tabs. setData copies into it, so later changes to the caller's
     * list are not seen.
     */
    private final List<PageTab> tabs = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Position of the highlighted tab, starting at the first. It is not range-checked against
     * tabs.
     */
    private int selectedIndex = 0;
    private OnTabClickListener clickListener;
    /**
     * Report values merged in by setReportData.
     */
    private Map reportData = new HashMap();

    public FlowTabBtnView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FlowTabBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates flow_tab_view into this layout and attaches the adapter. The adapter field is
     * declared further down, but field initializers run before the constructor body calls init, so
     * the adapter is already non-null here.
     */
    private void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_tab_view,
                this);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public FlowTabBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setData(List<PageTab> data) {
        // A null or empty list is ignored and the previous tabs stay visible. A non-empty list
        // replaces the old tabs completely.
        if (BeanConverter.isCollectionNotEmpty(data)) {
            tabs.clear();
            tabs.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setClickListener(OnTabClickListener listener) {
        // A null listener is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if (listener != null) {
            clickListener = listener;
        }
    }

    /**
     * Restyles only the tabs whose holders are currently bound. Off-screen tabs have no holder, so
     * the lookup returns null and onBindViewHolder styles them when they next appear.
     */
    public void refreshTabStyles() {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                FlowTextView text = viewHolder.itemView.findViewById(R.id.flow_tab_btn_text);
                updateTabStyle(i, viewHolder.itemView.findViewById(R.id.flow_tab_btn_bg), text);
            }
        }
    }


    private void updateTabStyle(int position, View bg, FlowTextView tabName) {
        // The selected tab gets the play-button background and white text. Every other tab gets a
        // transparent background and the white_60 text colour.
        if (selectedIndex == position) {
            bg.setBackgroundColor(SkinResources.getColor(R.color.flow_new_song_play_button_bg));
            tabName.setTextColor(SkinResources.getColor(R.color.flow_common_white));
        } else {
            bg.setBackgroundColor(SkinResources.getColor(R.color.flow_common_transparent));
            tabName.setTextColor(SkinResources.getColor(R.color.flow_common_white_60));
        }
    }


    public void setTabSelected(int position) {
        // Moves the highlight without calling the listener; the full rebind repaints every visible
        // tab.
        selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

    public void setReportData(Map reportData) {
        // Merges into the existing map, so a key that is given again replaces its earlier value,
        // and no key is ever removed.
        this.reportData.putAll(reportData);
    }

    public interface OnTabClickListener {

        /**
         * Receives the tab's own id from PageTab.getId() and its adapter position.
         */
        void onTabSelected(int id, int position);
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
            new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public int getItemViewType(int position) {
                    // Returns the default, so every tab uses the same view type and holder layout.
                    return super.getItemViewType(position);
                }

                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // The root of flow_tab_btn must be a FlowCardView, because the cast here and
                    // the showCard call in onBindViewHolder depend on it.
                    FlowCardView view = (FlowCardView)LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.flow_tab_btn, parent, false);
                    return new TabViewHolder(view);
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                             @SuppressLint("RecyclerView") int position) {
                    // The id is read at bind time and captured by the click lambda together with
                    // position.
                    int id = tabs.get(position).getId();
                    FlowTextView tabName =
                            holder.itemView.findViewById(R.id.flow_tab_btn_text);
                    View bg = holder.itemView.findViewById(R.id.flow_tab_btn_bg);
                    // Titles shorter than two characters get 56dp side margins so single-character
                    // tabs keep a similar width. Longer titles get the layout's own margins back,
                    // so a recycled holder does not keep the wide margins.
                    if (tabs.get(position).getTitle().length()<2){
                        ViewGroup.MarginLayoutParams layoutParams
                                = (ViewGroup.MarginLayoutParams) tabName.getLayoutParams();
                        layoutParams.setMargins((int) (getResources().getDimension(
                                R.dimen.dp_56)),
                                layoutParams.topMargin,
                                (int) (getResources().getDimension(
                                        R.dimen.dp_56)),
                                layoutParams.bottomMargin);
                        tabName.setLayoutParams(layoutParams);
                    } else {
                        TabViewHolder tabHolder = (TabViewHolder) holder;
                        ViewGroup.MarginLayoutParams layoutParams
                                = (ViewGroup.MarginLayoutParams) tabName.getLayoutParams();
                        layoutParams.setMargins(tabHolder.defaultLeftMargin,
                                layoutParams.topMargin,
                                tabHolder.defaultRightMargin,
                                layoutParams.bottomMargin);
                        tabName.setLayoutParams(layoutParams);
                    }
                    tabName.setText(tabs.get(position).getTitle());
                    updateTabStyle(position, bg, tabName);

                    List<String> voiceList = new ArrayList<>();
                    // The voice phrase is "选择" followed by the title; it is passed to showCard
                    // together with the title and the background view.
                    voiceList.add("选择" + tabs.get(position).getTitle());
                    ((FlowCardView)holder.itemView).showCard(holder.itemView,bg,tabs.get(position).getTitle(),
                            voiceList, "");
                    // Example: tapping tab 2 while tab 0 is selected calls notifyDataSetChanged,
                    // sets selectedIndex to 2, then calls the listener with tab 2's id. The rebind
                    // happens on a later layout pass, so it already sees the new index. Tapping
                    // the tab that is already selected skips the rebind but still calls the
                    // listener.
                    holder.itemView.setOnClickListener(v -> {
                        // The click is wrapped in the EventCollector before and after hooks so the
                        // report library records it around the app's own handling.
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (selectedIndex != position) {
                            adapter.notifyDataSetChanged();
                        }
                        selectedIndex = position;

                        if (clickListener != null) {
                            clickListener.onTabSelected(id, position);
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    });

                    // Tells the report library which adapter position this holder now shows.
                    EventCollector.getInstance().onRecyclerBindViewHolder(holder, position,
                            getItemId(position));
                }

                @Override
                public int getItemCount() {
                    return tabs.size();
                }
            };

    /**
     * Records the text view's margins from the freshly inflated layout, before any bind has
     * changed them. This lets a long title get the original margins back after the holder was
     * widened for a short title.
     */
    private static class TabViewHolder extends RecyclerView.ViewHolder {
        private final int defaultLeftMargin;
        private final int defaultRightMargin;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    itemView.findViewById(R.id.flow_tab_btn_text).getLayoutParams();
            defaultLeftMargin = params.leftMargin;
            defaultRightMargin = params.rightMargin;
        }
    }
}
