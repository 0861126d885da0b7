/*
 * A horizontal RecyclerView of FlowTabText cells driven by the tabs list and selectedIndex. Each
 * bind pushes selection, enabled state, title and count, text size and underline flag into the
 * cell and queues a report. A click updates selectedIndex, rebinds every cell and passes the tab
 * id and position to the TabClickListener. tabHolders maps each tab id to the holder last bound
 * for it, letting selectTabById replay a click. Binding happens after construction, so flags read
 * from XML apply to the first bind.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowTabView extends ConstraintLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private final List<PageTab> tabs = new ArrayList<>();
    private int selectedIndex = 0;
    private TabClickListener clickListener;
    private boolean normalTextSize = false;
    private boolean showUnderline = false;
    /**
     * Merged from setReportData; tab_name is overwritten on each bind and a copy is handed to each
     * report so later binds do not change it.
     */
    private Map reportData = new HashMap();
    /**
     * Holders are recycled, so an entry can point at a holder now showing another tab;
     * selectIfIdMatches checks the id again. Duplicate ids keep the last bound holder.
     */
    private final Map<Integer, TabViewHolder> tabHolders = new HashMap<>();

    /**
     * When false, clicks show a toast instead of selecting and every unselected cell is dimmed.
     */
    private boolean tabEnabled = true;

    public FlowTabView(@NonNull Context context) {
        super(context);

        initView(context);
    }

    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_tab_view, this);

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The adapter defines no view types, so all cells use type 0; up to 10 are pooled and 10
        // more cached off screen.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Every item except the first gets a tp_85 gap on its left.
                if (pos != 0) {
                    outRect.left = context.getResources().getDimensionPixelSize(R.dimen.tp_85);
                }
            }
        });
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {

        public TabViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (tabEnabled) {
                        int index = getBindingAdapterPosition();
                        // NO_POSITION while an adapter update is pending; the click is then
                        // ignored.
                        if (index != RecyclerView.NO_POSITION) {
                            // The rebind runs on the next layout pass, after selectedIndex is
                            // assigned below, so cells see the new index. Clicking the already
                            // selected tab skips the rebind but still notifies the listener.
                            if (selectedIndex != index) {
                                adapter.notifyDataSetChanged();
                            }
                            selectedIndex = index;
                            if (clickListener != null) {
                                int tabId = tabs.get(selectedIndex).getId();
                                clickListener.onTabClick(tabId, index);
                            }
                        }
                    } else {
                        ToastUtils2.showToastRes(R.string.flow_history_edit_mode);
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }

        /**
         * Returns true only if this holder currently shows the tab with the given id.
         */
        public boolean selectIfIdMatches(int id) {
            int index = getBindingAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return false;
            }
            if (id != tabs.get(index).getId()) {
                return false;
            }
            // Replays the full click path, so the tabEnabled check, toast and click reporting all
            // apply.
            itemView.performClick();
            return true;
        }
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemCount() {
            return tabs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LogUtils.info("FlowTabView", "onBindViewHolder:" + position);
            // Records the holder under the tab id for selectTabById.
            tabHolders.put(tabs.get(position).getId(), (TabViewHolder) holder);
            ((FlowTabText) holder.itemView).setTabSelected(selectedIndex == position);
            // The selected tab is never dimmed, even while tabs are disabled.
            if (!tabEnabled && selectedIndex != position) {
                ((FlowTabText) holder.itemView).setDisable(true);
            } else {
                ((FlowTabText) holder.itemView).setDisable(false);
            }
            if (tabs.get(position).count != null) {
                ((FlowTabText) holder.itemView).setTitleAndCount(tabs.get(position).getTitle(),
                        tabs.get(position).count);
            } else {
                ((FlowTabText) holder.itemView).setTabTitle(tabs.get(position).getTitle());
            }
            ((FlowTabText) holder.itemView).setNormalTextSize(normalTextSize);
            ((FlowTabText) holder.itemView).setShowUnderline(showUnderline);

            reportData.put("tab_name", tabs.get(position).getTitle());
            VideoReportHelper.reportElementWithParamsDelayed(FlowTabView.class, holder.itemView, null,
                    new HashMap<>(reportData));
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position,
                    getItemId(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {
            LogUtils.info("FlowTabView", "onCreateViewHolder:" + viewType);

            FlowTabText itemView = createTabText(parent.getContext());

            return new TabViewHolder(itemView);
        }
    };

    /**
     * Hook for a subclass to supply its own cell; it must be a FlowTabText because binding casts
     * to it.
     */
    protected FlowTabText createTabText(Context context) {
        return new FlowTabText(context);
    }

    private void readAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowTabView);
        normalTextSize = a.getBoolean(R.styleable.FlowTabView_tabViewNormalTextSize, false);
        // With attributes present, the underline defaults to shown; without them the field stays
        // false.
        showUnderline = a.getBoolean(R.styleable.FlowTabView_tabViewUnderline, true);
        a.recycle();
    }

    /**
     * Also resets the selection to the first position.
     */
    public void clearTabs() {
        tabs.clear();
        tabHolders.clear();
        selectedIndex = 0;
        adapter.notifyDataSetChanged();
    }

    /**
     * Only tabs that have been bound at least once are in tabHolders, so a tab never bound is not
     * found; the first match stops the loop.
     */
    public void selectTabById(int tabId) {
        for (Map.Entry<Integer, TabViewHolder> entry : tabHolders.entrySet()) {
            if (entry.getValue().selectIfIdMatches(tabId)) {
                break;
            }
        }
    }

    /**
     * Skips scrolling when the neighbours on both sides are visible. With positions 2 to 6
     * visible, pos 4 returns early because 3 and 5 are in view; pos 6 scrolls because 7 is past 6.
     * Out-of-range positions fall through to scrollToPosition.
     */
    public void scrollToTab(int pos) {
        if (layoutManager == null || recyclerView == null || adapter == null) {
            return;
        }
        int minIndex = layoutManager.findFirstVisibleItemPosition();
        int maxIndex = layoutManager.findLastVisibleItemPosition();
        if (pos - 1 >= minIndex && pos + 1 <= maxIndex) {
            if (pos >= 0 && pos < adapter.getItemCount()) {
                return;
            }
        }
        recyclerView.scrollToPosition(pos);
    }

    public void setTabCount(int index, int count) {
        if (index >= tabs.size()) {
            return;
        }
        // Counts above 99 are capped as text: 150 gives "99+", 42 gives "42". The PageTab objects
        // are the caller's own, so the count is written into them.
        String countStr = (count > 99) ? "99+" : "" + count;
        tabs.get(index).setCount(countStr);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null listener is ignored, so a set listener cannot be cleared here.
     */
    public void setClickListener(TabClickListener l) {
        if (l != null) {
            clickListener = l;
        }
    }

    /**
     * If BeanConverter.isCollectionNotEmpty rejects the list, the current tabs stay. selectedIndex
     * is not reset, so the previous position stays selected in the new list.
     */
    public void setData(List<PageTab> pageTabs) {
        if (!BeanConverter.isCollectionNotEmpty(pageTabs)) {
            return;
        }
        tabs.clear();
        tabHolders.clear();

        tabs.addAll(pageTabs);

        adapter.notifyDataSetChanged();
    }

    public void setReportData(Map data) {
        reportData.putAll(data);
    }

    public void setTabEnable(boolean enable) {
        tabEnabled = enable;
        // Rebinds every cell so the dimming follows the new state.
        adapter.notifyDataSetChanged();
    }

    /**
     * A position outside the list matches no cell, so no tab shows as selected.
     */
    public void setTabSelected(int position) {
        selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

    public FlowTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    public FlowTabView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);

        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    public interface TabClickListener {

        void onTabClick(int tabId, int index);
    }
}
