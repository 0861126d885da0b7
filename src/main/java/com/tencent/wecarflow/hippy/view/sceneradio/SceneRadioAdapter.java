/*
 * Feeds scene radios into a cover flow that looks endless. The item count is fixed, and each
 * adapter position is reduced modulo the scene list size to pick a scene, so positions that are a
 * multiple of the list size apart show the same cover. Scenes arrive through setSceneList, and
 * covers load with a skinned placeholder. A click hands the listener the holder's virtual adapter
 * position, not the scene index.
 */
package com.tencent.wecarflow.hippy.view.sceneradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.image.ImageLoader2;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class SceneRadioAdapter extends RecyclerView.Adapter<SceneRadioAdapter.SceneRadioViewHolder> {

    /**
     * Stored as given and stays null until setSceneList gets a non-null list; while it is null or
     * empty, bind loads no image and sets no click listener.
     */
    private List<SceneRadio> sceneList;
    private OnItemClickListener itemClickListener;

    /**
     * Takes a real scene index, not a virtual position, and returns null for a missing list, an
     * index outside 0 to size-1, or a null entry.
     */
    public String getSceneIdAt(int index) {
        if (sceneList != null && index < sceneList.size() && index >= 0) {
            SceneRadio sceneRadio = sceneList.get(index);
            return sceneRadio == null ? null : sceneRadio.getSceneId();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull SceneRadioViewHolder holder, int position) {
        // Delegates to the payload overload with null payloads, so all binding logic lives in one
        // method.
        onBindViewHolder(holder, position, null);
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public void onBindViewHolder(@Nullable SceneRadioAdapter.SceneRadioViewHolder holder, final int position, @Nullable List<Object> payloads) {
        if (sceneList != null && !sceneList.isEmpty()) {
            // An empty list skips binding, so the modulo never divides by zero.
            int pos = position % sceneList.size();
            SceneRadio programEntity = sceneList.get(pos);
            ImageLoader2.getInstance().loadWithPlaceholder(ContextHolder2.getContext(), holder.imageView, programEntity.getPicUrl(), SkinResources.getDrawable(R.drawable.scene_radio_default_img));
            // Holders are recycled across positions, so each bind replaces the click listener.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClickedBefore(v);
                    if (itemClickListener != null) {
                        // The listener field is read at click time, so a listener set after
                        // binding still applies; the position passed is virtual and can be
                        // scrolled to directly.
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                    com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
    }

    @Override
    public SceneRadioAdapter.SceneRadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_radio_coverflow_item, parent, false);
        return new SceneRadioAdapter.SceneRadioViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSceneList(List<SceneRadio> sceneList) {
        LogUtils.info("RadioPlayerCoverFlowAdapter", "setSceneList sceneList: " + sceneList);
        // A null list is ignored, so whatever list was bound before stays in place.
        if (sceneList == null) {
            return;
        }
        this.sceneList = sceneList;
        notifyDataSetChanged();
    }

    // Virtually endless list so the cover flow can scroll in a loop
    @Override
    public int getItemCount() {
        // About twice the start position the cover flow picks, so it can scroll a long way in
        // either direction before reaching an end.
        return 4294967;
    }

    static class SceneRadioViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public SceneRadioViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.radio_player_program_image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
