/*
 * Lays out one letter's brand cells as a grid, each cell built from a NamedValueBean whose value
 * is a CarBrandBean. Cells whose name equals the last-used string resource use a history layout
 * and a HistoryViewHolder that also shows a model name. The selection is one brand id, starting
 * from SoundEffectBridge's car brand id; regular cells with that id are highlighted and report
 * this adapter through onModelsBound. A click calls the listener first and then updates the
 * selection here, which redraws every cell.
 */
package com.tencent.wecarflow.ui.carselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.image.ImageLoader2;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.soundeffect.bean.CarBrandAndModelBean;
import com.tencent.wecarflow.ui.widget.soundeffect.bean.NamedValueBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆品牌条目适配器
 */
public class CarModelAdapter extends RecyclerView.Adapter<CarModelAdapter.ModelViewHolder> {

    /**
     * Despite its name this holds the CarModelListener, which in CarBrandAdapter is the per-row
     * anonymous listener.
     */
    private CarModelListener brandAdapter;
    private List<NamedValueBean> models = new ArrayList<>();
    /**
     * Compared with each CarBrandBean.id at bind time; duplicate ids would highlight several
     * cells.
     */
    private int selectedId;

    public CarModelAdapter(List<NamedValueBean> models, CarModelListener brandAdapter) {
        if (models != null && !models.isEmpty()) {
            this.models.clear();
            this.models.addAll(models);
        }
        selectedId = SoundEffectBridge.getInstance().getCarBrandId();
        this.brandAdapter = brandAdapter;
    }

    /**
     * viewType is used as an index into models: getItemViewType returns the position, so each
     * row's own item decides its layout.
     */
    @NonNull
    @Override
    public ModelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Items named with the last-used string get a history layout, and DeviceUtils.isLongScreen
        // chooses its long_ or m_ variant; all other items get the regular cell.
        if (!models.get(viewType).getName().equals(ContextHolder2.getContext().getString(R.string.txt_last_car_model_used))) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_item_car_model_view, parent, false);
            return new ModelViewHolder(view);
        } else {
            View view;
            if (DeviceUtils.isLongScreen()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.long_item_car_model_history_view, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_item_car_model_history_view, parent, false);
            }
            return new HistoryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ModelViewHolder holder, final int position) {
        NamedValueBean item = models.get(position);
        // Every value must be a CarBrandBean, and history items must be CarBrandAndModelBean,
        // because of the cast below.
        CarBrandBean bean = (CarBrandBean) item.getValue();
        ImageLoader2.getInstance().loadWithPlaceholder(ContextHolder2.getContext(), holder.iconView, bean.icon, SkinResources.getDrawable(R.drawable.bg_deafultcard));
        holder.nameView.setText(bean.name);
        // The HistoryViewHolder cast holds because viewType equals position, so this position's
        // holder was created by the same name test in onCreateViewHolder.
        if (item.getName().equals(ContextHolder2.getContext().getString(R.string.txt_last_car_model_used))) {
            CarBrandAndModelBean carModelBean = (CarBrandAndModelBean) bean;
            ((HistoryViewHolder) holder).modelName.setText(carModelBean.modelName);
        }
        // A history cell with the selected id gets no styling here and does not call
        // onModelsBound, so only a regular cell registers this adapter as the holder of the
        // selection.
        if (bean.id == selectedId) {
            if (brandAdapter != null && !item.getName().equals(ContextHolder2.getContext().getString(R.string.txt_last_car_model_used))) {
                brandAdapter.onModelsBound(this);
            }
            if (!item.getName().equals(ContextHolder2.getContext().getString(R.string.txt_last_car_model_used))) {
                holder.backgroundView.setBackground(SkinResources.getDrawable(R.drawable.m_car_model_bg_pressed));
                holder.nameView.setTextColor(SkinResources.getColor(R.color.txt_select_in_car_branch_color));
            }
        } else {
            holder.backgroundView.setBackground(SkinResources.getDrawable(R.drawable.m_car_model_bg_normal));
            holder.nameView.setTextColor(SkinResources.getColor(R.color.flow_common_white));
        }
        // The lambda captures this bind's item, position and bean, so a click reports the data the
        // cell showed when it was last bound.
        holder.itemView.setOnClickListener((view) -> onItemClick( holder, item,  position,  bean, view));
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }
    
    /**
     * Listener first, then selection: in CarBrandAdapter the listener moves the id into the
     * previously tracked grid, e.g. from 3 to 7, so that grid's id-3 cell reverts. This adapter
     * then stores 7 and highlights its own cell. Without a listener, nothing changes.
     */
    private void onItemClick(ModelViewHolder holder, NamedValueBean item, int position, CarBrandBean bean , View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (brandAdapter != null) {
            brandAdapter.onModelClicked(holder.itemView, item, position);
            setSelectedId(position, bean.id);
        }
        EventCollector.getInstance().onViewClicked(view);
    }
    

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions, and
        // onCreateViewHolder can read models.get(viewType).
        return position;
    }

    /**
     * Only id is stored; the whole grid is rebound through notifyDataSetChanged.
     */
    public void setSelectedId(int subPosition, int id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    public interface CarModelListener {
        void onModelClicked(View view, NamedValueBean item, int position);
        void onModelsBound(CarModelAdapter brandAdapter);
    }

    public class ModelViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView nameView;
        private ImageView iconView;
        private View backgroundView;

        public ModelViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.tv_car_name);
            this.iconView = itemView.findViewById(R.id.iv_car);
            this.backgroundView = itemView.findViewById(R.id.view_bg);
        }
    }

    /**
     * Adds the model-name text shown only in history cells.
     */
    public class HistoryViewHolder extends ModelViewHolder {
        private TextView modelName;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.modelName = itemView.findViewById(R.id.tv_car_model_name);
        }
    }
}
