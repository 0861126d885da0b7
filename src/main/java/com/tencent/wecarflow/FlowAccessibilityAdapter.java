/*
 * Shows speech-vision view entries as tiny TextViews whose text and content description mirror
 * each entry, and a click forwards the entry's view id to the speech engine's vision control
 * listener. The adapter subscribes to EventBus when constructed and unsubscribes when detached
 * from its RecyclerView. On each vision update of type 0 it replaces its list with VisionManager's
 * current views.
 */
package com.tencent.wecarflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import taes.manager.TaesManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.speech.VisionManager;
import com.tencent.wecarflow.speech.VisionUpdateEvent;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowAccessibilityAdapter extends RecyclerView.Adapter {
    /**
     * Owned by the adapter; the constructor copies the caller's list, so later changes to that
     * list do not change what is shown.
     */
    private List<UiViewInfo> items ;

    public FlowAccessibilityAdapter(List<UiViewInfo> items) {
        // Registered from construction on; the matching unregister happens only in
        // onDetachedFromRecyclerView.
        EventBus.getDefault().register(this);
        this.items = new ArrayList<>();
        if (items != null){
            this.items.addAll(items);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @NonNull
    public TextViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Text size 1 makes the visible text tiny, while the content description set at bind time
        // still carries the full label.
        textView.setTextSize(1);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        TextViewHolder holder = new TextViewHolder(textView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextViewHolder) holder,position);
    }

    public void bindHolder(@NonNull TextViewHolder holder,int position) {
        final UiViewInfo viewInfo = items.get(holder.getAdapterPosition());
        String text = viewInfo.getText();
        holder.textView.setText(text);
        holder.textView.setContentDescription(text);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // viewInfo is captured at bind time, so a click sends the id of the entry shown
                // when the holder was last bound.
                TaesManager.getInstance().getApi(ISpeechEngine.class).getSpeechVisionControlListener().performClick(viewInfo.getViewId());
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        EventCollector.getInstance().onRecyclerBindViewHolder(holder,position,getItemId(position));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    class TextViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public TextViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        LogUtils.info("FlowAccessibilityAdapter","onDetachedFromRecyclerView:");
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisionUpdate(VisionUpdateEvent event){
        List visionViewBeanList = VisionManager.getInstance().getVisionViews();
        LogUtils.info("FlowAccessibilityAdapter","onVisionUpdate:"+GsonUtils.convert2String(visionViewBeanList));
        // The list is logged before filtering; other event types or a null list leave the items
        // unchanged, otherwise the whole list is replaced and redrawn.
        if (event.getEventType() != 0 || visionViewBeanList == null)return;
        items.clear();
        items.addAll(visionViewBeanList);
        notifyDataSetChanged();
    }
}
