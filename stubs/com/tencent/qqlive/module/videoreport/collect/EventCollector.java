// Stand-in for the DT VideoReport SDK's event collector (com.tencent.qqlive.module.videoreport).
// The real collector watches clicks, list binds and touches to build analytics reports; this
// stand-in keeps nothing and sends nothing: each hook is a no-op so the calling code runs.
package com.tencent.qqlive.module.videoreport.collect;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class EventCollector {
    private static final EventCollector INSTANCE = new EventCollector();

    public static EventCollector getInstance() {
        return INSTANCE;
    }

    public void onViewClickedBefore(View view) {
    }

    public void onViewClicked(View view) {
    }

    public void onViewLongClickedBefore(View view) {
    }

    public void onViewLongClicked(View view) {
    }

    public void onCompoundButtonCheckedBefore(CompoundButton button, boolean checked) {
    }

    public void onCompoundButtonChecked(CompoundButton button, boolean checked) {
    }

    public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position, long itemId) {
    }

    public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads, long itemId) {
    }

    public void onRecyclerViewScrollToPosition(RecyclerView.LayoutManager layoutManager) {
    }

    public void onListGetView(int position, View convertView, ViewGroup parent, long itemId) {
    }

    public void onActivityDispatchTouchEvent(Activity activity, MotionEvent event, boolean result, boolean before) {
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
