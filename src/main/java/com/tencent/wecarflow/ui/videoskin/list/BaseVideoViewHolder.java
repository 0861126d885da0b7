/*
 * Base for the video list's view holders; each subclass fills its views for an adapter position
 * through bindData.
 */
package com.tencent.wecarflow.ui.videoskin.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 基类VideoViewHolder
 */
public abstract class BaseVideoViewHolder extends RecyclerView.ViewHolder {

    public BaseVideoViewHolder(@NonNull final View itemView) {
        super(itemView);
    }

    /**
     * 填充数据
     */
    abstract void bindData(int position);

}
