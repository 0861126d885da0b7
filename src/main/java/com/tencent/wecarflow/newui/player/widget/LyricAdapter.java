/*
 * Binds lyric rows into text items, styling the row at currentIndex with the current size and
 * color and every other row with the normal style. The first and last rows get extra outer margins
 * so either can sit at the list's vertical center. Setters that change size, spacing or index
 * rebind all rows through refreshLines, while color and alignment setters only store the value for
 * later binds. Taps on either the text or the item are forwarded to the LineClickListener with the
 * row position.
 */
package com.tencent.wecarflow.newui.player.widget;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

public class LyricAdapter extends RecyclerView.Adapter<LyricAdapter.LyricViewHolder> implements View.OnClickListener {

    private final FlowLyricView lyricView;
    private LineClickListener lineClickListener;
    private final List<LyricRowBean> lines = new ArrayList<>();

    /**
     * -1 means no row is highlighted until setCurrentIndex is called.
     */
    private int currentIndex = -1;

    private float normalTextSize;
    private float currentTextSize;
    private float lineSpaceSize;

    private int normalColor;
    private int currentColor;
    private int alignment = View.TEXT_ALIGNMENT_CENTER;

    public LyricAdapter(FlowLyricView view, float normalSize, int normalColor,
                 float playLineTextSize, int playLineTextColor, float lineSpaceSize) {
        this.lyricView = view;
        this.normalTextSize = normalSize;
        this.normalColor = normalColor;
        this.currentTextSize = playLineTextSize;
        this.currentColor = playLineTextColor;
        this.lineSpaceSize = lineSpaceSize;
    }

    protected static class LyricViewHolder extends RecyclerView.ViewHolder {
        public FlowTextView textView;

        public LyricViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.view_lyric_text);
        }
    }

    public void clearLines() {
        lines.clear();
    }

    public void refreshLines() {
        // Notifies only when there are lines and the RecyclerView's attached adapter has items;
        // setLines handles clearing to an empty list.
        if (lines.size() > 0 && lyricView.getRecyclerView() != null
                && lyricView.getRecyclerView().getAdapter() != null
                && lyricView.getRecyclerView().getAdapter().getItemCount() > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(LyricViewHolder holder, int position) {
        String text = lines.get(position).getText();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.textView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (currentIndex == position) {
            applyCurrentStyle(holder.textView);
        } else {
            applyNormalStyle(holder.textView);
        }
        // Half the RecyclerView height minus the line spacing pads the first row on top and the
        // last row below, so either can reach the center; for example, height 600 and spacing 48
        // give 252.
        int parentHalfHeight = lyricView.getRecyclerView().getHeight() / 2;
        int topPadding = parentHalfHeight - (int) lineSpaceSize;
        // With a single line, the position-0 branch wins and the last-row bottom padding is not
        // applied.
        if (position == 0) {
            layoutParams.setMargins(layoutParams.leftMargin, topPadding, layoutParams.rightMargin,
                    (int) lineSpaceSize);
        } else if (position == lines.size() -1) {
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin,
                    topPadding);
        } else {
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin,
                    (int) lineSpaceSize);
        }
        // The text view handles taps on the text with the bound position; taps elsewhere in the
        // item reach onClick through the tag.
        holder.textView.setOnClickListener((view) -> dispatchItemClick(position, view));
        holder.textView.setLayoutParams(layoutParams);
        holder.textView.setTextAlignment(alignment);
        holder.textView.setText(text);
        // Read back by onClick to know which row was tapped.
        holder.itemView.setTag(position);
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    private void applyCurrentStyle(FlowTextView textView) {
        textView.setTextColor(currentColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    private void applyNormalStyle(FlowTextView textView) {
        textView.setTextColor(normalColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LyricViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The default implementation calls the two-argument bind above, so payload updates still
        // rebind fully.
        super.onBindViewHolder(holder, position, payloads);
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
    }

    @NonNull
    @Override
    public LyricViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.flow_view_lyric_line_item, parent, false);
        itemView.setOnClickListener(this);
        LyricViewHolder viewHolder = new LyricViewHolder(itemView);
        return viewHolder;
    }

    public interface LineClickListener {
        void onLineClick(View view, int line);
    }

    /**
     * Refreshes only on change; refreshLines rebinds every row, restyling both the old and the new
     * current line.
     */
    public void setCurrentIndex(int index) {
        if (currentIndex != index) {
            currentIndex = index;
            refreshLines();
        }
    }

    public void setCurrentColor(int color) {
        // No refresh here; the color shows on the next bind.
        currentColor = color;
    }

    public void setCurrentTextSize(float textSize) {
        currentTextSize = textSize;
        refreshLines();
    }

    public void setLines(List<LyricRowBean> lyricRows) {
        lines.clear();
        // Rows are copied into this adapter's own list, so later adds or removals on the caller's
        // list are not seen.
        if (lyricRows != null) {
            lines.addAll(lyricRows);
            refreshLines();
        }
        // refreshLines skips empty lists, so an explicit notify is needed to remove rows already
        // on screen.
        if (lines.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    public void setLineSpaceSize(float lineSpaceSize) {
        this.lineSpaceSize = lineSpaceSize;
        refreshLines();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (lineClickListener != null)
            lineClickListener.onLineClick(v, (int) v.getTag());
        EventCollector.getInstance().onViewClicked(v);
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setNormalTextSize(float textSize) {
        normalTextSize = textSize;
        refreshLines();
    }

    public LyricAdapter setOnLineClickListener(LineClickListener lineClickListener) {
        this.lineClickListener = lineClickListener;
        return this;
    }

    public void setAlignment(int alignment) {
        // Applied to rows only on their next bind.
        this.alignment = alignment;
    }

    private void dispatchItemClick(int position, View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (lineClickListener != null) {
            lineClickListener.onLineClick(view, position);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

}
