/*
 * Binds lyric rows to the RecyclerView owned by a LyricView2, drawing the one highlighted row with
 * the highlight size and color and every other row with the normal ones. The owning view pushes
 * rows and style changes through the setters, and most setters call refresh() to rebind. Binding
 * reads the RecyclerView's current height, so the first row's top margin and the last row's bottom
 * margin let those rows reach the vertical middle. A click on a row reports its bound position to
 * the listener, wrapped by EventCollector calls before and after.
 */
package com.tencent.wecarflow.ui.widget.lyric;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

public class LyricAdapter extends RecyclerView.Adapter<LyricAdapter.LyricViewHolder>
        implements View.OnClickListener {

    private final LyricView2 lyricView;
    private final List<LyricRowBean> rows;
    /**
     * Starts at -1 so that no row is highlighted until setHighlightPosition picks one.
     */
    private int highlightPosition;
    private int textAlignment;
    private float normalTextSize;
    private float highlightTextSize;
    private int normalTextColor;
    private int highlightTextColor;
    private float lineSpacing;
    private OnItemClickListener itemClickListener;

    public LyricAdapter(LyricView2 lyricView, float normalTextSize, int normalTextColor,
                        float highlightTextSize, int highlightTextColor, float lineSpacing) {
        super();
        this.rows = new ArrayList<>();
        this.highlightPosition = -1;
        this.textAlignment = View.TEXT_ALIGNMENT_CENTER;
        this.lyricView = lyricView;
        this.normalTextSize = normalTextSize;
        this.normalTextColor = normalTextColor;
        this.highlightTextSize = highlightTextSize;
        this.highlightTextColor = highlightTextColor;
        this.lineSpacing = lineSpacing;
    }

    /**
     * Clicks on the text view come here with the position captured at bind time; the listener is
     * optional, but the EventCollector calls run either way.
     */
    private void dispatchItemClick(int position, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(view, position);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    private void applyHighlightStyle(TextView tvrow) {
        tvrow.setTextColor(highlightTextColor);
        tvrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, highlightTextSize);
    }

    private void applyNormalStyle(TextView tvrow) {
        tvrow.setTextColor(normalTextColor);
        tvrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
    }

    public void clear() {
        rows.clear();
    }

    /**
     * Skips the notify when there are no rows, or when the owning view's RecyclerView has no
     * adapter or that adapter has no items, so a refresh before rows arrive does nothing.
     */
    public void refresh() {
        if (rows.size() > 0 && lyricView.getRecyclerView() != null &&
                lyricView.getRecyclerView().getAdapter() != null && lyricView.getRecyclerView().getAdapter().getItemCount() > 0) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public LyricViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lyric_line_item, parent, false);
        itemView.setOnClickListener(this);
        return new LyricViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LyricViewHolder holder, int position) {
        LyricRowBean item = rows.get(position);
        holder.textView.setText(item.getText());

        // The cast requires the text view's parent in the item layout to be a FrameLayout; any
        // other parent throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.textView.getLayoutParams();
        if (highlightPosition == position) {
            applyHighlightStyle(holder.textView);
        } else {
            applyNormalStyle(holder.textView);
        }

        // Example: a height of 800 px and a line spacing of 20 gives 380, so row 0 gets a 380 px
        // top margin and the last row a 380 px bottom margin.
        int paddingSize = lyricView.getRecyclerView().getHeight() / 2 - (int) lineSpacing;
        // With a single row, only this branch runs, so that row gets the top padding and a bottom
        // margin of lineSpacing, not the end padding.
        if (position == 0) {
            params.setMargins(params.leftMargin, paddingSize, params.rightMargin, (int) lineSpacing);

        } else if (position == rows.size() - 1) {
            params.setMargins(params.leftMargin, 0, params.rightMargin, paddingSize);

        } else {
            params.setMargins(params.leftMargin, 0, params.rightMargin, (int) lineSpacing);
        }

        // This listener on the text view uses the position captured in the lambda, while the item
        // view's listener from onCreateViewHolder reads the tag set below.
        holder.textView.setOnClickListener(view -> {
            dispatchItemClick(position, view);
        });
        holder.textView.setLayoutParams(params);
        holder.textView.setTextAlignment(textAlignment);
        // onClick reads this tag back as an Integer, so it must be set on every bind.
        holder.itemView.setTag(position);
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public void onBindViewHolder(@NonNull LyricViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The super call delegates to the two-argument bind, so a payload bind does a full rebind
        // and reports to EventCollector from both overloads.
        super.onBindViewHolder(holder, position, payloads);
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Only a changed position rebinds and then forces the owning view to lay out again, so
     * repeated calls with the same index cost nothing.
     */
    public void setHighlightPosition(int position) {
        if (this.highlightPosition != position) {
            this.highlightPosition = position;
            refresh();
            lyricView.refreshLayout();
        }
    }

    /**
     * Does not refresh, so the new color shows only when rows are next rebound.
     */
    public void setHighlightColor(int color) {
        this.highlightTextColor = color;
    }

    public void setHighlightSize(float textSize) {
        this.highlightTextSize = textSize;
        refresh();
    }

    public void setRows(List<LyricRowBean> rows) {
        // A null or empty list clears the rows and notifies directly, since refresh() skips
        // empty lists.
        this.rows.clear();
        if (rows != null) {
            this.rows.addAll(rows);
        }
        if (this.rows.isEmpty()) {
            notifyDataSetChanged();
        } else {
            refresh();
        }
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        refresh();
    }

    /**
     * Handles clicks on the whole item view, taking the position from the tag set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(view, (Integer) view.getTag());
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Like the highlight color, this is applied on the next bind, not immediately.
     */
    public void setNormalColor(int color) {
        this.normalTextColor = color;
    }

    public void setNormalTextSize(float textSize) {
        this.normalTextSize = textSize;
        refresh();
    }

    public LyricAdapter setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * Stored only; rows pick the alignment up when they are next bound.
     */
    public void setTextAlignment(int alignment) {
        this.textAlignment = alignment;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the row's text view, which onBindViewHolder styles, sizes and positions with margins.
     */
    protected static class LyricViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public LyricViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.view_lyric_text);
        }
    }
}
