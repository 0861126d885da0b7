/*
 * Shows a list of singers inside a dialog and opens a singer's detail page when one is tapped.
 * setSingers copies the given singers into the adapter's own list, and onBindViewHolder draws each
 * name and cover. A tap reads the singer at the holder's current position, routes to the singer
 * detail page with that singer's id and name, then dismisses the dialog.
 */
package com.tencent.wecarflow.newui.player;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingerListAdapter extends InflatingAdapter {
    /**
     * Passed to image loading so that cover requests are tied to this fragment.
     */
    private final Fragment fragment;
    private final Dialog dialog;
    /**
     * The adapter's own copy of the data; it changes only through setSingers.
     */
    private final List<FlowSingerInfo> singers = new ArrayList<>();

    public SingerListAdapter(@NonNull RecyclerView recyclerView, @NonNull Dialog dialog, @NonNull Fragment fragment) {
        super(recyclerView);
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return singers.size();
    }

    public void setSingers(List<FlowSingerInfo> singers) {
        // When the check fails, the current singers remain and no redraw happens.
        if (BeanConverter.isCollectionNotEmpty(singers)) {
            this.singers.clear();
            this.singers.addAll(singers);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FlowSingerInfo info = this.singers.get(position);
        SingerItemHolder itemHolder = (SingerItemHolder) holder;
        itemHolder.nameView.setText(info.singerName);
        FlowUIUtils.loadImage(this.fragment, info.singerImg, itemHolder.coverView);
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flow_player_singer_access_item, parent, false);
        return new SingerItemHolder(view);
    }

    private class SingerItemHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public FlowTextView nameView;

        public SingerItemHolder(View itemView) {
            super(itemView);
            // The singer is looked up by binding position at tap time rather than captured at
            // bind, so it follows list updates.
            itemView.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                FlowSingerInfo singer = SingerListAdapter.this.singers.get(getBindingAdapterPosition());
                Map<String, Object> params = new HashMap<>();
                params.put("singerId", singer.singerId.getId());
                params.put("title", singer.singerName);
                // Route arguments are the singer id string under singerId and the display name
                // under title.
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_singer", params);
                // Closes the hosting dialog once navigation has been requested.
                SingerListAdapter.this.dialog.dismiss();
                EventCollector.getInstance().onViewClicked(v);
            });
            coverView = itemView.findViewById(R.id.signer_cover);
            nameView = itemView.findViewById(R.id.singer_name);
        }
    }
}
