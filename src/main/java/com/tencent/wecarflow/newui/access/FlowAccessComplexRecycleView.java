/*
 * A list that serves as an AccessProvider with three fixed paging items: next page, previous page,
 * and first page. setHintText stores the hint and adds a FlowAccessCommonView in merge mode to the
 * parent. That view finds this list as a sibling on attach and pulls these items. Actions come
 * back through performNodeAction, which scrolls by page or jumps to the start. The access listener
 * is discarded, so this list never sends onAccessChanged.
 */
package com.tencent.wecarflow.newui.access;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持无障碍操作的列表视图
 */
public class FlowAccessComplexRecycleView extends FlowRecyclerView implements AccessProvider {

    private String hintText = "";

    /**
     * Kept so that addAccessView can build the FlowAccessCommonView with the same context.
     */
    private final Context context;

    public FlowAccessComplexRecycleView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public FlowAccessComplexRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FlowAccessComplexRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean isFocusable(int index) {
        return AccessDelegates.checkAccessible(this,index);
    }

    @Override
    public void setAccessListener(AccessListener listener) {

    }

    /**
     * With pageSize 1, pages is the number of visible items. Going forward, it scrolls by the last
     * visible item's top so that item moves to the top. Going back, it estimates the gap between
     * items and scrolls up by the same span. For example, items 100 tall with a 10 gap and
     * positions 0 to 3 visible (first top 0, bottom 100, last top 330) give a gap of 10 and a
     * result of -330. One visible page scrolls by this view's bottom coordinate.
     */
    private int computeScrollDistance(boolean forward) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        //默认一行排列
        int pageSize = 1;
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        View firstItemView = layoutManager.findViewByPosition(firstItemPosition);
        View lastItemView = layoutManager.findViewByPosition(lastItemPosition);
        if (firstItemView == null || lastItemView == null || firstItemPosition == RecyclerView.NO_POSITION || lastItemPosition == RecyclerView.NO_POSITION) {
            return 0;
        }
        int pages  = lastItemPosition/pageSize - firstItemPosition/pageSize +1;
        int itemHeight = firstItemView.getBottom() - firstItemView.getTop();
        int rvHeight = this.getBottom();
        if(pages<=1){
            return forward?rvHeight:-rvHeight;
        }
        if(forward){
            return lastItemView.getTop();
        }
        int gap= (lastItemView.getTop() - firstItemView.getBottom() - itemHeight*(pages-2))/(pages-1);
        return firstItemView.getTop() - (gap+itemHeight)*(pages-1);

    }

    private void smoothScrollPage(boolean forward) {
        int distance  = computeScrollDistance(forward);
        if(distance!=0){
            this.smoothScrollBy(0, distance);
        }
    }

    /**
     * A new list is built on every call. The order (next, previous, first) fixes the positions a
     * FlowAccessCommonView index would select.
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> infoList = new ArrayList<>();
        infoList.add(new AccessItem(AccessItem.ACCESS_ACTION_TYPE_NEXT_PAGE, "", null,hintText));
        infoList.add(new AccessItem(AccessItem.ACCESS_ACTION_TYPE_PRE_PAGE, "", null,hintText));
        infoList.add(new AccessItem(AccessItem.ACCESS_ACTION_TYPE_FIRST_PAGE, "", null,hintText));
        return infoList;
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // Previous page targets first*2-last, clamped at 0. For example, first 10 and last 14 give
        // 6. A single visible item steps back by one position.
        if (action == AccessItem.ACCESS_ACTION_TYPE_PRE_PAGE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            if (layoutManager != null) {
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstItemPosition == lastItemPosition) {
                    this.smoothScrollToPosition(firstItemPosition - 1);
                } else {
                    this.smoothScrollToPosition(Math.max(firstItemPosition * 2 - lastItemPosition, 0));
                }
            }
        } else if (action == AccessItem.ACCESS_ACTION_TYPE_NEXT_PAGE) {
            smoothScrollPage(true);
        } else if (action == AccessItem.ACCESS_ACTION_TYPE_FIRST_PAGE) {
            this.smoothScrollToPosition(0);
        }
        // Returns true for every action code, including codes it does not handle.
        return true;
    }

    /**
     * Each call adds another access view to the parent.
     */
    protected void addAccessView(){
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            FlowAccessCommonView commonView = new FlowAccessCommonView(context, -1);
            parent.addView(commonView);
        } else {
            LogUtils.error("FlowAccessComplexRecycleView", "parent is null.");
        }
    }

    /**
     * 设置提示文本，并动态添加无障碍节点
     */
    public void setHintText(String hintText){
        this.hintText = hintText;
        addAccessView();
    }
}
