/*
 * Shows one row per probe name with its latest message, colored by success, and hands the full
 * NetTestResult of a clicked row to a listener. Three lists parallel to names hold the message,
 * success flag and result for each position. They are seeded with placeholders on creation and on
 * reset(), and updateResult replaces one position using the result's index. A running count of
 * successful updates is kept for the caller.
 */
package com.tencent.taes.nettest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.framework.R;

import java.util.ArrayList;
import java.util.List;

class ResultAdapter extends RecyclerView.Adapter {
    /**
     * Fixed row labels; their count sets getItemCount and the size of the parallel lists.
     */
    private List<String> names;
    private List<NetTestResult> results;
    private List<String> messages;
    private List<Boolean> successFlags;
    private OnItemClickListener listener;
    private int successCount;

    /**
     * Every row starts with an empty message, the failure color and one shared placeholder result
     * whose info is "待检测", which a click returns until that row's probe finishes.
     */
    ResultAdapter(List<String> names) {
        this.names = names;
        this.messages = new ArrayList<>(names.size());
        this.successFlags = new ArrayList<>(names.size());
        this.results = new ArrayList<>(names.size());
        NetTestResult result = new NetTestResult();
        result.setInfo("待检测");
        for (String name : names) {
            messages.add("");
            successFlags.add(false);
            results.add(result);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Restores the initial state before a new run, including the success count, and redraws every
     * row.
     */
    public void reset() {
        successCount = 0;
        messages.clear();
        successFlags.clear();
        this.results.clear();
        NetTestResult result = new NetTestResult();
        result.setInfo("待检测");
        for (String name : names) {
            messages.add("");
            successFlags.add(false);
            results.add(result);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a ResultViewHolder.
        bindItem((ResultViewHolder) holder, position);
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    /**
     * result.getIndex() must be a valid row position, as set by NetTestUtil.get(). The count grows
     * once per successful result passed in, and reset() zeroes it. Only that row is redrawn.
     */
    public void updateResult(NetTestResult result) {
        results.set(result.getIndex(), result);
        this.successFlags.set(result.getIndex(), result.isSuccess());
        this.messages.set(result.getIndex(), result.getMsg());
        if (result.isSuccess()) {
            successCount++;
        }
        notifyItemChanged(result.getIndex());
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nettest, parent, false);
        return new ResultViewHolder(view);
    }

    public int getSuccessCount() {
        return successCount;
    }

    interface OnItemClickListener {
        void onItemClick(NetTestResult result);
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        private TextView leftText;
        private TextView rightText;

        ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            leftText = itemView.findViewById(R.id.item_nettest_left);
            rightText = itemView.findViewById(R.id.item_nettest_right);
        }

        private void setRightText(String text) {
            rightText.setText(text);
        }

        private void setLeftText(String text) {
            leftText.setText(text);
        }

        private void setResultColor(boolean isSuccess) {
            rightText.setTextColor(ContextCompat.getColor(itemView.getContext(), isSuccess ? R.color.nettest_succss : R.color.nettest_fail));
        }
    }

    public void bindItem(@NonNull final ResultViewHolder holder, int position) {
        holder.setLeftText(names.get(position));
        holder.setRightText(messages.get(position));
        holder.setResultColor(successFlags.get(position));
        // The listener reads the holder's position at click time rather than the bound position,
        // so a row that has moved still reports its current result.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
    }

    private void onItemClick(final ResultViewHolder holder, View view) {
        // The listener call is wrapped between the collector's before-click and after-click
        // callbacks.
        EventCollector.getInstance().onViewClickedBefore(view);
        if (listener != null) {
            listener.onItemClick(results.get(holder.getAdapterPosition()));
        }
        EventCollector.getInstance().onViewClicked(view);
    }
}
