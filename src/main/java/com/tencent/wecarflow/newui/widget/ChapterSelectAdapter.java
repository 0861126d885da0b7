/*
 * Adapter for a grid of chapter titles that highlights one selected row. The caller sets the
 * selection and a playing flag through setSelectedChapter, which rebinds the affected rows.
 * Binding draws a stroke on the selected card and, when showStroke is on, a wave icon that
 * animates only while playing. Taps go to the click listener as adapter positions.
 */
package com.tencent.wecarflow.newui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.google.android.material.card.MaterialCardView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.hippy.view.WaveAnimView;
import com.tencent.wecarflow.ui.R;

import java.util.List;

public class ChapterSelectAdapter extends RecyclerView.Adapter<ChapterSelectAdapter.ChapterViewHolder> {

    private List<String> chapters;
    /**
     * -1 means no chapter is selected.
     */
    private int selectedPosition = -1;
    private boolean playing = false;
    private boolean showStroke = false;
    private OnChapterClickListener listener;

    public ChapterSelectAdapter(List<String> chapters) {
        this.chapters = chapters;
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        holder.chapterTv.setText(chapters.get(position));

        // The stroke width follows selection alone, while the wave icon also needs showStroke;
        // with showStroke false the selected card still gets a stroke of width 3 but no icon.
        boolean isSelect = position == selectedPosition;
        ((MaterialCardView) holder.itemView).setStrokeWidth(isSelect ? 3 : 0);
        int visible = isSelect && showStroke ? View.VISIBLE : View.GONE;
        ((MaterialCardView) holder.itemView).setStrokeColor(
            SkinResources.getColor(R.color.flow_detail_podcast_waving_bg_color));
        holder.waveIcon.setVisibility(visible);
        // The wave stops when playing is false, so a selected but paused chapter shows a still
        // icon.
        holder.waveIcon.setStop(!playing);
        holder.waveIcon.setColor(SkinResources.getColor(R.color.flow_detail_podcast_waving_bg_color));
        // Lets the reporting library record which holder is bound at this position.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flow_detail_podcast_chapter_select_item, parent, false);
        return new ChapterViewHolder(view);
    }

    /**
     * Both the old and the new rows are rebound so that only one shows the selection; for example,
     * moving from 2 to 5 refreshes rows 2 and 5. The old row is skipped when it was -1.
     */
    public void setSelectedChapter(int chapterIndex, boolean playing) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = chapterIndex;
        this.playing = playing;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(this.selectedPosition);
    }

    public void setListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next bind only; rows already on screen are not refreshed.
     */
    public void setShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        WaveAnimView waveIcon;
        TextView chapterTv;

        ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // The binding position is NO_POSITION while the item is being removed or is
                    // not yet bound, so such taps are ignored.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(position);
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            waveIcon = itemView.findViewById(R.id.waveIcon);
            chapterTv = itemView.findViewById(R.id.chapterTv);
        }
    }

    public interface OnChapterClickListener {
        void onItemClick(int position);
    }
}
