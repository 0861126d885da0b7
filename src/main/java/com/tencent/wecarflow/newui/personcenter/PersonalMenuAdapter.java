/*
 * Feeds the personal center's menu grid: each item is a FlowPersonalMenuItem whose height derives
 * from the menu height passed in, with the caller's click listener attached and its MenuBean bound
 * on display. A null list counts as zero items, and setMenuList ignores null and refreshes the
 * whole grid. MenuSpaceItemDecoration puts spacing left of every item and above every row but the
 * first.
 */
package com.tencent.wecarflow.newui.personcenter;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bizsdk.bean.PersonalDataBean;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;

import java.util.List;

public class PersonalMenuAdapter extends InflatingAdapter<PersonalMenuAdapter.MenuViewHolder> {

    private FlowPersonalMenuItem.OnMenuClickListener menuClickListener;
    private int itemHeight;
    private List<PersonalDataBean.MenuBean> menuList;
    private FlowPersonalCenterVm viewModel;

    /**
     * itemHeight is the whole menu height (at most 1080 from the fragment); each item's height is
     * derived from it in onCreateViewHolder.
     */
    public PersonalMenuAdapter(@NonNull RecyclerView recyclerView, int itemHeight,
                               List<PersonalDataBean.MenuBean> menuList,
                               FlowPersonalCenterVm viewModel) {
        super(recyclerView);
        this.itemHeight = itemHeight;
        this.menuList = menuList;
        this.viewModel = viewModel;
    }

    @Override
    public int getItemCount() {
        if (menuList == null) {
            return 0;
        }
        return menuList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PersonalMenuAdapter.MenuViewHolder holder , int position) {
        // Positions past the end of the list are left unbound, but the bind is still reported to
        // EventCollector.
        if (menuList != null && menuList.size() > position) {
            holder.bindMenu(menuList.get(position));
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public @NonNull PersonalMenuAdapter.MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent , int viewType) {
        FlowPersonalMenuItem itemView = new FlowPersonalMenuItem(parent.getContext(), viewModel);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the menu height minus 24, so two rows fit. Example: 1080 gives 516 px per item.
        params.height = itemHeight / 2 - 24;
        itemView.setLayoutParams(params);
        // The listener is captured when a holder is created, so setOnMenuClickListener must be
        // called before the adapter starts creating views; the fragment sets it before setAdapter.
        itemView.setOnClickListener(menuClickListener);
        return new MenuViewHolder(itemView);
    }

    public void setOnMenuClickListener(FlowPersonalMenuItem.OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    /**
     * A null list keeps the current one; otherwise every item is rebound.
     */
    public void setMenuList(List<PersonalDataBean.MenuBean> menuList) {
        if (menuList == null) {
            return;
        }
        this.menuList = menuList;
        this.notifyDataSetChanged();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private FlowPersonalMenuItem mItemView;

        public MenuViewHolder(FlowPersonalMenuItem itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public void bindMenu(PersonalDataBean.MenuBean menuBean) {
            if (mItemView == null) {
                Log.e("FlowPersonalMenuAdapter", "setViewData mItemView null !!!!");
                return;
            }
            mItemView.setMenuData(menuBean);
        }
    }

    public static class MenuSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public MenuSpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Assumes a GridLayoutManager. Example with 3 columns: positions 0 to 2 are row 0 with no
         * top space, and position 4 is row 1 with top = spacing. Left spacing applies to every
         * column, the first included.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 获取每行的列数
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

            int position = parent.getChildViewHolder(view).getAdapterPosition();
            int row = position / spanCount;

            outRect.left = spacing;

            if (row != 0) {
                outRect.top = spacing;
            }
        }
    }
}
