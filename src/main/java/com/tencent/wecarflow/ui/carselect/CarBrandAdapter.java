/*
 * Shows one row per initial letter; each row holds a nested grid RecyclerView with a new
 * CarModelAdapter for that letter's brands. Brand selection is shared across rows: a click in any
 * grid reports the outer row position to the BrandSelectListener. It then pushes the new brand id
 * into the inner adapter last known to hold the selection, so that grid redraws its old cell as
 * unselected. The modelAdapter field carries this cross-row state, set both by clicks and by
 * CarModelAdapter.onModelsBound.
 */
package com.tencent.wecarflow.ui.carselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.soundeffect.bean.NamedValueBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 按首字母分组的车辆品牌适配器
 */
public class CarBrandAdapter extends RecyclerView.Adapter<CarBrandAdapter.BrandViewHolder> {

    private BrandSelectListener listener;
    /**
     * Column count for every inner grid; the constructor always overwrites this default.
     */
    private int spanCount = 3;
    /**
     * Inner adapter currently taken to show the selected brand; null until a grid binds the
     * selected id or a brand is clicked.
     */
    private CarModelAdapter modelAdapter;
    private TreeMap<String, List<NamedValueBean>> brandsByLetter;
    /**
     * Holds its own copy of the letters, so later changes to the caller's list do not reach it;
     * null or empty input leaves it empty.
     */
    private List<String> brandLetters = new ArrayList<>();

    public CarBrandAdapter(List<String> brandLetters, TreeMap<String, List<NamedValueBean>> brandsByLetter, int spanCount) {
        if (brandLetters != null && !brandLetters.isEmpty()) {
            this.brandLetters.clear();
            this.brandLetters.addAll(brandLetters);
        }
        this.spanCount = spanCount;
        this.brandsByLetter = brandsByLetter;
    }

    /**
     * Returns the internal list itself; changes made through it alter the rows without any notify
     * call.
     */
    public List<String> getLetters() {
        return this.brandLetters;
    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_car_branch_view, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BrandViewHolder holder, final int position) {
        // A letter missing from the map gives null here; CarModelAdapter's constructor treats null
        // as an empty list.
        List<NamedValueBean> brands = brandsByLetter.get(brandLetters.get(position));
        holder.letterView.setText(brandLetters.get(position));
        // Every bind builds a new layout manager and inner adapter for the row; nothing from an
        // earlier bind is reused.
        GridLayoutManager manager = new GridLayoutManager(ContextHolder2.getContext(), spanCount);
        holder.brandList.setLayoutManager(manager);
        // position in the callbacks is this outer letter row, captured at bind time, not the cell
        // index passed in by the grid.
        CarModelAdapter adapter = new CarModelAdapter(brands, new CarModelAdapter.CarModelListener() {
            @Override
            public void onModelClicked(View clickView, NamedValueBean item, int index) {
                if (listener != null) {
                    listener.onBrandSelected(item, position);
                }
                // Order matters: the previously tracked grid is given the new id first, which
                // deselects its old cell. Only then does the field move to the adapter now
                // attached to the clicked row.
                if (modelAdapter != null) {
                    modelAdapter.setSelectedId(position, ((CarBrandBean) item.getValue()).id);
                }
                modelAdapter = (CarModelAdapter) holder.brandList.getAdapter();
            }

            @Override
            public void onModelsBound(CarModelAdapter brandAdapter) {
                // The last inner adapter that binds the selected brand is the one on screen, so
                // it replaces one from an earlier binding of the row.
                modelAdapter = brandAdapter;
            }
        });
        holder.brandList.setAdapter(adapter);
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public int getItemCount() {
        return brandLetters.size();
    }

    /**
     * Swaps in the new map but notifies only row 0; other rows show the new brands only when they
     * are next bound.
     */
    public void updateBrands(TreeMap<String, List<NamedValueBean>> map) {
        this.brandsByLetter = map;
        notifyItemChanged(0);
    }

    public void setListener(BrandSelectListener listener) {
        this.listener = listener;
    }

    public interface BrandSelectListener {
        /**
         * position is the index of the letter row that holds the clicked brand.
         */
        void onBrandSelected(NamedValueBean item, int position);
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {

        private TextView letterView;
        private RecyclerView brandList;

        public BrandViewHolder(@NonNull View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.tv_letter_branch);
            brandList = itemView.findViewById(R.id.recycler_car_branch_item);
        }
    }
}
