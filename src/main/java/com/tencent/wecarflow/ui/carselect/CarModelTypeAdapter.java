/*
 * Lists car model types as selectable rows, with a single selection kept as a CarModelBean id that
 * starts from SoundEffectBridge's car model id. Binding marks rows with that id using the pressed
 * background. A click passes the row to the TypeClickListener, then stores the new id and rebinds
 * all rows.
 */
package com.tencent.wecarflow.ui.carselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.media.bean.CarModelBean;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型分类适配器
 */
public class CarModelTypeAdapter extends RecyclerView.Adapter<CarModelTypeAdapter.TypeViewHolder> {

    private List<CarModelBean> types = new ArrayList<>();
    /**
     * Every row whose id equals this value is drawn as selected, so duplicate ids share the
     * highlight.
     */
    private int selectedId;
    private TypeClickListener listener;

    public CarModelTypeAdapter(List<CarModelBean> types, TypeClickListener listener) {
        if (types != null && !types.isEmpty()) {
            this.types.clear();
            this.types.addAll(types);
        }
        selectedId = SoundEffectBridge.getInstance().getCarModelId();
        this.listener = listener;
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_item_car_model_type_view, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TypeViewHolder holder, final int position) {
        CarModelBean bean = types.get(position);
        // Text is white in both branches; only the background drawable marks selection. The
        // selected colour is read from the context's resources, while the unselected one comes
        // from SkinResources.
        if (bean.id == selectedId) {
            holder.nameView.setTextColor(ContextHolder2.getContext ().getResources().getColor(R.color.flow_common_white));
            holder.backgroundView.setBackground(SkinResources.getDrawable(R.drawable.m_car_model_type_bg_pressed));
        } else {
            holder.nameView.setTextColor(SkinResources.getColor(R.color.flow_common_white));
            holder.backgroundView.setBackground(SkinResources.getDrawable(R.drawable.m_car_model_type_bg_normal));
        }
        holder.nameView.setText(bean.name);
        // The click lambda captures the bean and position from this bind.
        holder.itemView.setOnClickListener((view) -> onTypeClicked( holder, bean,  position,  view));
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }
    
    /**
     * The listener is called before the selection is redrawn; without a listener, a click changes
     * nothing but the tracking calls.
     */
    private void onTypeClicked(TypeViewHolder holder, CarModelBean bean, int position, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (listener != null) {
            listener.onTypeSelected(holder.itemView, bean, position);
            setSelectedId(bean.id);
        }
        EventCollector.getInstance().onViewClicked(view);
    }
    

    @Override
    public int getItemCount() {
        return types.size();
    }

    /**
     * Rebinds every row, not just the old and new selection.
     */
    public void setSelectedId(int id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    public interface TypeClickListener {
        void onTypeSelected(View view, CarModelBean item, int position);
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView nameView;
        private View backgroundView;

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.tv_car_name);
            this.backgroundView = itemView.findViewById(R.id.view_bg);
        }
    }
}
